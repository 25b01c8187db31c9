/*
 * Builds a tabbed screen: a ViewPager whose pages and tabs come from subclasses through addPages
 * and addTabs, plus a CardsScrollView whose horizontal scroll position drives two fading hint
 * images. onViewCreated sets up the hints and then calls setupViewPager, which creates or clones
 * the pager adapter, builds the tab host, selects the stored tab and registers this fragment as
 * the page listener. When a page becomes selected, selectedTab is updated. If that page is a
 * TabFragment and the activity is a FragmentStackManager, the activity is told which fragment is
 * now current. onPageSelectedFromHome does the same from outside the pager and can also move a
 * nested video or radio pager to a given inner page.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.MenuType;
import com.elbeto.kazoz.android.controller.fragments.radio.TabMainRadioFragment;
import com.elbeto.kazoz.android.controller.fragments.video.TabMainVideoFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.view.adapters.TabhostAdapter;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;
import com.elbeto.kazoz.android.view.custom.CardsScrollView;

import java.util.List;

public abstract class BaseTabsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    protected CardsScrollView scrollView;
    protected ViewPager viewPager;
    protected TabsPagerAdapter mainPagerAdapter;
    protected TabhostAdapter tabhostAdapter;
    /**
     * Index of the current outer page. It is kept across setupViewPager calls, so a cloned adapter
     * reopens on the same page.
     */
    protected int selectedTab;
    private ImageView mRightSideHintImageView;
    private ImageView mLeftSideHintImageView;
    /**
     * Loaded on each onViewCreated and shared by both hint images.
     */
    private Animation animationFadeOut = null;


    /**
     * Child classes should add their pages here
     */
    protected abstract void addPages();


    /**
     * Child classes should add their tabs here
     */
    protected abstract void addTabs();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up through root after the super call, so root must be set by the time
        // that call returns.
        scrollView = (CardsScrollView) root.findViewById(R.id.main_scroll);
        mLeftSideHintImageView = (ImageView) root.findViewById(R.id.left_side_hint);
        mRightSideHintImageView = (ImageView) root.findViewById(R.id.right_side_hint);
        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        // English shows only the right hint at first and hides the left one; every other language
        // does the opposite.
        if (PreferencesManager.getUserLang(getContext()).equals("en")) {
            mLeftSideHintImageView.setVisibility(View.GONE);
            mRightSideHintImageView.startAnimation(animationFadeOut);
        } else {
            mRightSideHintImageView.setVisibility(View.GONE);
            mLeftSideHintImageView.startAnimation(animationFadeOut);
        }
        scrollView.setMyScrollViewListener(new CardsScrollView.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // s is the largest horizontal scroll offset, the content width minus the viewport
                // width. For example, content 1200 px wide in an 800 px view gives s = 400, so x
                // == 400 means the strip is scrolled to its far end.
                final int s = scrollView.getChildAt(0).getMeasuredWidth() - scrollView.getMeasuredWidth();
                // At the start edge only one hint stays visible. The other one has its animation
                // cleared before it is set to GONE, so a fade still running on it stops as well.
                if (x == 0) {
                    if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                        mRightSideHintImageView.setVisibility(View.VISIBLE);
                        mRightSideHintImageView.startAnimation(animationFadeOut);
                        mLeftSideHintImageView.clearAnimation();
                        mLeftSideHintImageView.setVisibility(View.GONE);
                    } else {
                        mLeftSideHintImageView.setVisibility(View.VISIBLE);
                        mLeftSideHintImageView.startAnimation(animationFadeOut);
                        mRightSideHintImageView.clearAnimation();
                        mRightSideHintImageView.setVisibility(View.GONE);
                    }
                } else if (x == s) {
                    if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                        mLeftSideHintImageView.setVisibility(View.VISIBLE);
                        mLeftSideHintImageView.startAnimation(animationFadeOut);
                        mRightSideHintImageView.clearAnimation();
                        mRightSideHintImageView.setVisibility(View.GONE);
                    } else {
                        mRightSideHintImageView.setVisibility(View.VISIBLE);
                        mRightSideHintImageView.startAnimation(animationFadeOut);
                        mLeftSideHintImageView.clearAnimation();
                        mLeftSideHintImageView.setVisibility(View.GONE);
                    }
                } else {
                    // Anywhere between the two edges, both hints are shown and fade together.
                    mLeftSideHintImageView.setVisibility(View.VISIBLE);
                    mRightSideHintImageView.setVisibility(View.VISIBLE);
                    mLeftSideHintImageView.startAnimation(animationFadeOut);
                    mRightSideHintImageView.startAnimation(animationFadeOut);
                }
            }
        });
        setupViewPager();

    }


    private void setupViewPager() {

        viewPager = (ViewPager) root.findViewById(R.id.pager_tabs);

        // The first call builds a fresh adapter and asks the subclass for its pages. A later call
        // already holds an adapter, so it clones that adapter onto the current child
        // FragmentManager and leaves selectedTab unchanged.
        if (mainPagerAdapter == null) {

            mainPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());

            addPages();

            /**
             * Select the last tab in case of scrollable menu and Arabic language.
             */
            if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar") &&
                    AppUtils.getAppType().menuType == MenuType.SCROLL) {
                // For example, with 4 pages in Arabic and a SCROLL menu, selectedTab becomes 3.
                selectedTab = mainPagerAdapter.getCount() - 1;
            } else {
                selectedTab = 0;
            }
        } else {
            mainPagerAdapter = mainPagerAdapter.clone(getChildFragmentManager());
        }

        // The tab host is rebuilt before the adapter is attached, and it is linked to the pager
        // only after the adapter and the current item are set.
        setupTabhost();

        viewPager.setAdapter(mainPagerAdapter);
        // The offscreen limit equals the page count, so every page stays alive while the pager is
        // shown; with 5 pages, all 5 are kept.
        viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());

        viewPager.setCurrentItem(selectedTab);

        tabhostAdapter.setViewPager(viewPager);

        // Removes the listeners already on the pager so that, after setup, this fragment is the
        // only page listener and a repeated setup does not register it twice.
        viewPager.clearOnPageChangeListeners();

        // Call onPageSelected for the current tab once the pager is set up.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // selectedTab is read when the runnable runs, 100 ms after posting, not when it is
                // posted.
                onPageSelected(selectedTab);
            }
        }, 100);

        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageSelected(int position) {
        // Records the page and, for a TabFragment page, tells a FragmentStackManager activity
        // which fragment is current.
        selectedTab = position;
        if (mainPagerAdapter.get(position) instanceof TabFragment) {
            if (getActivity() instanceof FragmentStackManager) {
                TabFragment fragment = (TabFragment) mainPagerAdapter.get(position);
                FragmentStackManager fm = (FragmentStackManager) getActivity();
                // A tab with its own inner pager reports that pager's active page rather than
                // itself.
                if (fragment.hasPager())
                    fm.setCurrentTabFragment(fragment.getActivePage());
                else
                    fm.setCurrentTabFragment(fragment);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * position selects the outer page. index is used only for a radio page, where it moves that
     * page's inner pager and tab host to the inner page at index.
     */
    public void onPageSelectedFromHome(int position, int index) {
        selectedTab = position;
        if (mainPagerAdapter.get(position) instanceof TabFragment) {
            if (getActivity() instanceof FragmentStackManager) {
                TabFragment fragment = (TabFragment) mainPagerAdapter.get(position);
                Fragment fragments = fragment.getFragment();
                FragmentStackManager fm = (FragmentStackManager) getActivity();
                if (fragment.hasPager()) {
                    fm.setCurrentTabFragment(fragment.getActivePage());
                    // A "videos" see-more click opens inner page 1 of the video tab.
                    if (fragment.getCurrentSeeMoreClicked().equalsIgnoreCase("videos")) {
                        ((TabMainVideoFragment) fragments).onPageSelected(1);
                        ((TabMainVideoFragment) fragments).getViewPager().setCurrentItem(1);
                        ((TabMainVideoFragment) fragments).getTabVideoHostAdapter().setSelectedIndex(1);
                    } else {
                        // Otherwise the video tab opens on inner page 2 in Arabic and on page 0 in
                        // any other language; each of the three calls uses the same value.
                        if (fragments instanceof TabMainVideoFragment) {
                            ((TabMainVideoFragment) fragments).onPageSelected
                                    (PreferencesManager.getUserLang(getContext()).equalsIgnoreCase("ar") ? 2 : 0);
                            ((TabMainVideoFragment) fragments).getViewPager().setCurrentItem
                                    (PreferencesManager.getUserLang(getContext()).equalsIgnoreCase("ar") ? 2 : 0);
                            ((TabMainVideoFragment) fragments).getTabVideoHostAdapter().
                                    setSelectedIndex
                                            (PreferencesManager.getUserLang(getContext()).equalsIgnoreCase("ar") ? 2 : 0);
                        }
                    }
                } else
                    fm.setCurrentTabFragment(fragment);
            }
        } else if (mainPagerAdapter.get(position) instanceof TabMainRadioFragment) {
            ((TabMainRadioFragment) mainPagerAdapter.get(position)).onPageSelected(index);
            ((TabMainRadioFragment) mainPagerAdapter.get(position)).getViewPager().setCurrentItem(index);
            ((TabMainRadioFragment) mainPagerAdapter.get(position)).getTabVideoHostAdapter().setSelectedIndex(index);
        }
    }

    /**
     * Creates a new TabhostAdapter over layout_tabs on every call, then lets the subclass add its
     * tabs to it.
     */
    private void setupTabhost() {

        LinearLayout tabsLayout = (LinearLayout) root.findViewById(R.id.layout_tabs);
        tabhostAdapter = new TabhostAdapter(tabsLayout, getActivity());

        addTabs();
    }

    /**
     * Applies the flags by index to TabFragment pages and skips any other page. Only the first
     * min(flags, pages) entries are used; for example, 3 flags and 5 pages set pages 0 to 2.
     * mainPagerAdapter must already exist, so this is called after setupViewPager.
     */
    public void setHasPager(List<Boolean> hasPager) {
        int pagerCount = Math.min(hasPager.size(), mainPagerAdapter.getCount());

        for (int i = 0; i < pagerCount; i++) {
            if (mainPagerAdapter.get(i) instanceof TabFragment) {
                TabFragment fragment = (TabFragment) mainPagerAdapter.get(i);
                fragment.setHasPager(hasPager.get(i));
            }
        }
    }

}
