/*
 * Shows three video tabs in a ViewPager and tells the host activity, and any parent TabFragment,
 * which tab is active. onCreate reads the bean from the arguments. onViewCreated then builds the
 * pager and its three pages, and after that builds a TabVideoHostAdapter over the tab layout and
 * the finished pager. The page order is reversed for Arabic users. Each page selection goes
 * through onPageSelected, including one direct call made during setup.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.view.adapters.TabVideoHostAdapter;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;

public class TabMainVideoFragment extends BaseListFragment
        implements ViewPager.OnPageChangeListener {
    private static final String TAG = TabMainVideoFragment.class.getSimpleName();
    private ViewPager viewPager;
    private TabsPagerAdapter mainPagerAdapter;
    private TabVideoHostAdapter tabVideoHostAdapter;
    private String chid;

    /**
     * Passed unchanged to each of the three tab pages.
     */
    private GeneralBean generalBean;

    public static TabMainVideoFragment newInstance(GeneralBean parcelable, String id) {
        TabMainVideoFragment fragment = new TabMainVideoFragment();
        Bundle args = new Bundle();
        args.putString("chid", id);
        args.putParcelable("parcelable", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    public TabMainVideoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_main_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViewPager must run first, because setupTabhost hands the viewPager field to
        // TabVideoHostAdapter and would otherwise pass null.
        setupViewPager();
        setupTabhost();
    }

    private void setupViewPager() {


        viewPager = (ViewPager) root.findViewById(R.id.video_pager_tabs);
        mainPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        // For "ar" the pages are added in reverse order so they read right to left.
        // ChannelsVideosFragment ends up at index 2 in that case and at index 0 otherwise, so both
        // branches start on the same tab. The TabVideoFragment page, added with the extra argument
        // 1, stays in the middle at index 1.
        if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
            mainPagerAdapter.addTabFragment(FavoriteVideosFragment.class, generalBean);
            mainPagerAdapter.addTabFragment(TabVideoFragment.class, generalBean, 1);
            mainPagerAdapter.addTabFragment(ChannelsVideosFragment.class, generalBean);
            viewPager.setAdapter(mainPagerAdapter);
            // The limit equals the page count (3), so every page is kept alive while swiping
            // between tabs.
            viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());
            viewPager.setCurrentItem(mainPagerAdapter.getCount() - 1);
            // The listener is added only on the next line, so setCurrentItem does not reach
            // onPageSelected. This direct call reports the starting page to the activity.
            onPageSelected(mainPagerAdapter.getCount() - 1);
            viewPager.addOnPageChangeListener(this);
        } else {
            mainPagerAdapter.addTabFragment(ChannelsVideosFragment.class, generalBean);
            mainPagerAdapter.addTabFragment(TabVideoFragment.class, generalBean, 1);
            mainPagerAdapter.addTabFragment(FavoriteVideosFragment.class, generalBean);
            viewPager.setAdapter(mainPagerAdapter);
            viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());
            viewPager.setCurrentItem(0);
            onPageSelected(0);
            viewPager.addOnPageChangeListener(this);
        }


    }

    /**
     * Depends on viewPager already being set by setupViewPager.
     */
    private void setupTabhost() {
        LinearLayout tabsLayout = (LinearLayout) root.findViewById(R.id.layout_tabs);
        tabVideoHostAdapter = new TabVideoHostAdapter(tabsLayout, viewPager, getActivity());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Nothing is reported unless the page is a TabFragment and the host activity is a
        // FragmentStackManager. The parent fragment is updated only when it is also a TabFragment.
        if (mainPagerAdapter.get(position) instanceof TabFragment
                && getActivity() instanceof FragmentStackManager) {
            FragmentStackManager fragmentStackManager = (FragmentStackManager) getActivity();
            fragmentStackManager.setCurrentTabFragment(mainPagerAdapter.get(position));
            Fragment vp = getParentFragment();
            if (vp != null && (vp instanceof TabFragment)) {
                ((TabFragment) vp).setActivePage(mainPagerAdapter.get(position));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabVideoHostAdapter getTabVideoHostAdapter() {
        return tabVideoHostAdapter;
    }
}
