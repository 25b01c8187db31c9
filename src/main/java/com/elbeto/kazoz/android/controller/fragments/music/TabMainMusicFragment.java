/*
 * Hosts the music section as a ViewPager of five child fragments, each built with the music
 * channel id and the GeneralBean from the arguments, plus a tab strip run by TabMusicHostAdapter
 * over the same pager. onCreate reads the arguments, then onViewCreated builds the pager before
 * the tab host, because the tab adapter is given the pager. Each page selection is reported to the
 * activity when it is a FragmentStackManager and to a TabFragment parent, so both know the current
 * tab fragment.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.OfflineListFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.view.adapters.TabMusicHostAdapter;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;

public class TabMainMusicFragment extends BaseListFragment implements ViewPager.OnPageChangeListener {
    /********************************************************************
     * Variables
     ********************************************************************/
    private TabsPagerAdapter mainPagerAdapter;
    private static final String TAG = TabMainMusicFragment.class.getSimpleName();
    private String chid;
    private FragmentActivity fragmentActivity;
    private GeneralBean generalBean;
    private LinearLayout tabsLayout;
    private ViewPager viewPager;
    private TabMusicHostAdapter tabMusicHostAdapter;

    /********************************************************************
     * Constructor
     ********************************************************************/

    public static TabMainMusicFragment newInstance(GeneralBean generalBean, String chid) {
        // onCreate reads the arguments back under the same keys, chid and parcelable.
        TabMainMusicFragment f = new TabMainMusicFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", generalBean);
        f.setArguments(args);
        return f;
    }

    /********************************************************************
     * Lifecycle methods
     ********************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity reference is later passed to TabMusicHostAdapter.
        fragmentActivity = getActivity();

        // Without arguments chid and generalBean stay null, and the child tabs are then built with
        // a null bean.
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_main_music, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewPager();
        setupTabhost();
    }

    private void setupViewPager() {
        viewPager = root.findViewById(R.id.music_pager_tabs);
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        mainPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());

        // The order of these calls fixes page positions 0 to 4, which onPageSelected relies on
        // through get(position).
        mainPagerAdapter.addTabFragment(TabTrendingFragment.class, ChannelType.MUSIC.chid,generalBean);
        mainPagerAdapter.addTabFragment(MyPlayListFragment.class, ChannelType.MUSIC.chid,generalBean);
        mainPagerAdapter.addTabFragment(PlayerFragment.class, ChannelType.MUSIC.chid,generalBean);
        mainPagerAdapter.addTabFragment(FavouriteTracksFragment.class, ChannelType.MUSIC.chid,generalBean);
        mainPagerAdapter.addTabFragment(OfflineListFragment.class, ChannelType.MUSIC.chid,generalBean);
        viewPager.setAdapter(mainPagerAdapter);
        // A limit equal to the page count keeps all five pages alive once created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());

        viewPager.setCurrentItem(0);
        // The listener is added only on the next line, so the first page is reported by this
        // direct call.
        onPageSelected(0);

        viewPager.addOnPageChangeListener(this);
    }

    private void setupTabhost() {
        tabsLayout = root.findViewById(R.id.layout_tabs);
        // Built after setupViewPager because it needs the pager.
        tabMusicHostAdapter = new TabMusicHostAdapter(generalBean, fragmentActivity, tabsLayout, viewPager);
    }


    /********************************************************************
     * Callback
     ********************************************************************/

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Notify the activity and the parent tab of the currently displayed fragment.
        if (mainPagerAdapter.get(position) instanceof TabFragment && getActivity() instanceof FragmentStackManager) {
            // Reached only when the page is a TabFragment and the activity a FragmentStackManager;
            // otherwise neither the activity nor the parent is told. It runs for each selection
            // and once from setupViewPager for page 0.
            FragmentStackManager fragmentStackManager = (FragmentStackManager) getActivity();
            fragmentStackManager.setCurrentTabFragment(mainPagerAdapter.get(position));

            Fragment parentFragment = getParentFragment();
            // A fragment with no parent, or a parent that is not a TabFragment, is skipped.
            if (parentFragment != null && parentFragment instanceof TabFragment)
                ((TabFragment) parentFragment).setActivePage(mainPagerAdapter.get(position));
        }
    }

    /**
     * Null until onViewCreated has run.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns the music tab host adapter, also null until onViewCreated.
     */
    public TabMusicHostAdapter getTabVideoHostAdapter() {
        return tabMusicHostAdapter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
