/*
 * Hosts a five-page ViewPager of Islamic-channel screens with a row of tab controls bound to it.
 * newInstance packs a GeneralBean and a channel id into the arguments, and onCreate unpacks them.
 * onViewCreated builds the pager first and then the tab row, which is handed the finished pager.
 * Every page is created with the ISLAMIC channel id and the same GeneralBean. When a page is
 * selected, and once for page 0 during setup, a TabFragment page is reported to a
 * FragmentStackManager activity and to a TabFragment parent, so both learn which tab is active.
 */
package com.elbeto.kazoz.android.controller.fragments.islamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.OfflineListFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlayerFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.view.adapters.TabIslamicHostAdapter;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;

public class TabMainIslamicFragment extends BaseListFragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TabsPagerAdapter mainPagerAdapter;
    private LinearLayout tabsLayout;
    private TabIslamicHostAdapter tabIslamicHostAdapter;
    /**
     * Channel id read from the "chid" argument; the pages built in setupViewPager use
     * ChannelType.ISLAMIC.chid rather than this value.
     */
    private String child;
    private FragmentActivity fragmentActivity;
    private GeneralBean generalBean;

    public TabMainIslamicFragment() {
    }

    /**
     * The keys "chid" and "parcelable" must match the ones read back in onCreate.
     */
    public static TabMainIslamicFragment newInstance(GeneralBean generalBean, String chid) {
        TabMainIslamicFragment fragment = new TabMainIslamicFragment();
        Bundle args = new Bundle();


        args.putString("chid", chid);
        args.putParcelable("parcelable", generalBean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that setupTabhost can pass the activity to the tab adapter once the view exists.
        fragmentActivity = getActivity();
        if (getArguments() != null) {
            child = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_main_islamic, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupTabhost hands viewPager to TabIslamicHostAdapter, so calling it
        // first would pass null.
        setupViewPager();
        setupTabhost();

    }


    private void setupViewPager() {
        viewPager = (ViewPager) root.findViewById(R.id.music_pager_tabs);
        mainPagerAdapter = new TabsPagerAdapter(
                getChildFragmentManager());

        // The order of these calls is the page order: trending at 0, playlist at 1, player at 2,
        // favourites at 3 and offline at 4.
        mainPagerAdapter.addTabFragment(TabTrendingIslamicFragment.class, ChannelType.ISLAMIC.chid, generalBean);
        mainPagerAdapter.addTabFragment(MyPlayListIslamicFragment.class, ChannelType.ISLAMIC.chid, generalBean);
        mainPagerAdapter.addTabFragment(PlayerFragment.class, ChannelType.ISLAMIC.chid, generalBean);
        mainPagerAdapter.addTabFragment(FavouriteIslamicTracksFragment.class, ChannelType.ISLAMIC.chid, generalBean);
        mainPagerAdapter.addTabFragment(OfflineListFragment.class, ChannelType.ISLAMIC.chid, generalBean);
        viewPager.setAdapter(mainPagerAdapter);
        // The limit equals the page count (5) and no page is more than 4 away from another, so the
        // pager keeps every page's fragment alive instead of destroying distant ones.
        viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());
        viewPager.setCurrentItem(0);
        // ViewPager does not report the initial page to listeners, and this listener is only added
        // on the next line, so page 0 is announced by hand.
        onPageSelected(0);
        viewPager.addOnPageChangeListener(this);
    }


    private void setupTabhost() {
        tabsLayout = (LinearLayout) root.findViewById(R.id.layout_tabs);
        tabIslamicHostAdapter = new TabIslamicHostAdapter(generalBean, fragmentActivity, tabsLayout, viewPager);
    }


    @Override
    public void onPageSelected(int position) {
        // Pages that are not TabFragment instances are not reported at all.
        if (mainPagerAdapter.get(position) instanceof TabFragment) {
            if (getActivity() instanceof FragmentStackManager) {
                FragmentStackManager fragmentStackManager = ((FragmentStackManager) getActivity());
                fragmentStackManager
                        .setCurrentTabFragment(mainPagerAdapter
                                .get(position));
                // The parent is updated only inside the FragmentStackManager branch, so a
                // TabFragment parent is not told when the activity lacks that interface.
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null
                        && parentFragment instanceof TabFragment) {
                    ((TabFragment) parentFragment).setActivePage(mainPagerAdapter.get(position));
                }
            }
        }

    }


    /**
     * Required by the interface; only completed selections are handled.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Null until onViewCreated has run setupViewPager.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns the Islamic tab adapter built in setupTabhost, or null before onViewCreated.
     */
    public TabIslamicHostAdapter getTabVideoHostAdapter() {
        return tabIslamicHostAdapter;
    }
}
