/*
 * Shows a pager of four child pages with a tab row for the music part of this section. newInstance
 * stores a GeneralBean and a chid in the fragment arguments, and onCreate reads them back.
 * onViewCreated first builds the pager, then hands it to TabMusicHostAdapter together with the
 * bean, the activity and the tab layout. Once the view exists, the pager and that adapter are
 * reachable through getters.
 */
package com.elbeto.kazoz.android.controller.fragments.Exclusive;

import android.os.Bundle;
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
import com.elbeto.kazoz.android.controller.fragments.music.FavouriteTracksFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MyPlayListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlayerFragment;
import com.elbeto.kazoz.android.controller.fragments.music.TabExcTrendingFragment;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.view.adapters.TabMusicHostAdapter;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;

public class TabExcMusicFragment extends BaseListFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = TabExcMusicFragment.class.getSimpleName();

    private TabsPagerAdapter mainPagerAdapter;
    private TabMusicHostAdapter tabMusicHostAdapter;
    private ViewPager viewPager;
    private GeneralBean generalBean;
    private String chid;
    private LinearLayout tabsLayout;

    private FragmentActivity fragmentActivity;

    /**
     * Both values go into the arguments bundle under "chid" and "parcelable", the same keys
     * onCreate reads. Android keeps arguments when it recreates the fragment, so these values
     * outlive a rotation where plain fields would not.
     */
    public static TabExcMusicFragment newInstance(GeneralBean generalBean, String chid) {
        TabExcMusicFragment fragment = new TabExcMusicFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so setupTabhost can pass the activity to TabMusicHostAdapter.
        fragmentActivity = getActivity();
        // Without arguments, chid and generalBean stay null, and every tab is then built with a
        // null bean.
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_exc_main_music, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the tab adapter is given viewPager, which is only assigned inside
        // setupViewPager.
        setupViewPager();
        setupTabhost();

    }

    private void setupViewPager() {
        viewPager = (ViewPager) root.findViewById(R.id.music_pager_tabs);
        mainPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        // Each page gets ChannelType.MUSIC.chid rather than the chid argument, along with the same
        // bean.
        mainPagerAdapter.addTabFragment(TabExcTrendingFragment.class, ChannelType.MUSIC.chid, generalBean);
        mainPagerAdapter.addTabFragment(MyPlayListFragment.class, ChannelType.MUSIC.chid, generalBean);
        mainPagerAdapter.addTabFragment(PlayerFragment.class, ChannelType.MUSIC.chid, generalBean);
        mainPagerAdapter.addTabFragment(FavouriteTracksFragment.class, ChannelType.MUSIC.chid, generalBean);

        viewPager.setAdapter(mainPagerAdapter);

        // With four pages the limit is 4, so every page stays in range of whichever one is shown,
        // and none is torn down and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());

        viewPager.setCurrentItem(0);
        // The listener is attached only after the start position is set, so the first selection is
        // passed to onPageSelected by hand.
        onPageSelected(0);
        viewPager.addOnPageChangeListener(this);

    }

    private void setupTabhost() {
        tabsLayout = (LinearLayout) root.findViewById(R.id.layout_tabs);
        tabMusicHostAdapter = new TabMusicHostAdapter(generalBean,fragmentActivity,tabsLayout, viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Null until onViewCreated has run setupViewPager.
     */
    public ViewPager getViewPager() {
        return this.viewPager;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Returns null until onViewCreated has run setupTabhost.
     */
    public TabMusicHostAdapter getTabVideoHostAdapter() {
        return tabMusicHostAdapter;
    }
}
