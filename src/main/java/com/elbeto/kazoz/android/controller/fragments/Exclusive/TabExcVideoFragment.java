/*
 * Shows a pager of four video pages with a tab row, choosing the page order from the user's
 * language. newInstance stores a GeneralBean and a chid in the arguments, and onCreate reads them
 * back. onViewCreated caches the activity, builds the pager, then hands the pager, the tab layout
 * and the activity to TabVideoHostAdapter. For "ar" the pages are added in reverse and the pager
 * opens on the last one; otherwise it opens on the first.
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
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.video.ChannelsVideosFragment;
import com.elbeto.kazoz.android.controller.fragments.video.FavoriteVideosFragment;
import com.elbeto.kazoz.android.controller.fragments.video.MyChannelsVideosFragment;
import com.elbeto.kazoz.android.controller.fragments.video.TabExcVideosFragment;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.view.adapters.TabVideoHostAdapter;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;

public class TabExcVideoFragment extends BaseListFragment implements ViewPager.OnPageChangeListener{
    private static final String TAG = TabExcVideoFragment.class.getSimpleName();

    private TabsPagerAdapter mainPagerAdapter;
    private TabVideoHostAdapter tabVideoHostAdapter;
    private ViewPager viewPager;
    private GeneralBean generalBean;
    private String chid;

    private FragmentActivity fragmentActivity;

    /**
     * The keys "chid" and "parcelable" must match those read in onCreate. Arguments survive
     * fragment recreation, unlike fields set through a constructor.
     */
    public static TabExcVideoFragment newInstance(GeneralBean generalBean, String chid) {
        TabExcVideoFragment fragment = new TabExcVideoFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, both fields stay null and the pages receive a null bean.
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

        return inflater.inflate(R.layout.fragment_exc_main_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Must come before setupViewPager, which reads the user language through this activity
        // reference, and before setupTabhost, which passes it on.
        this.fragmentActivity = getActivity();
        setupViewPager();
        // Runs after setupViewPager because TabVideoHostAdapter is given viewPager, which is null
        // before then.
        setupTabhost();

    }

    private void setupViewPager() {
        viewPager = (ViewPager) root.findViewById(R.id.video_pager_tabs);
        mainPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());

        // Arabic lists the tabs in reverse order and starts on the last one
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
            mainPagerAdapter.addTabFragment(ChannelsVideosFragment.class, generalBean);
            mainPagerAdapter.addTabFragment(FavoriteVideosFragment.class, generalBean);
            mainPagerAdapter.addTabFragment(MyChannelsVideosFragment.class, generalBean);
            mainPagerAdapter.addTabFragment(TabExcVideosFragment.class, generalBean, 1);

            viewPager.setAdapter(mainPagerAdapter);

            // Keeps all four pages alive: a limit equal to the page count covers every other page
            // from any position, so swiping never rebuilds one.
            viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());

            // With four pages this is index 3, which holds TabExcVideosFragment. Both branches
            // therefore open on the same page, which sits at the far end of the reversed "ar"
            // order.
            viewPager.setCurrentItem(mainPagerAdapter.getCount() - 1);
            onPageSelected(mainPagerAdapter.getCount() - 1);
            // Registered after the start position is set, so that first move does not reach the
            // listener; onPageSelected is called by hand instead.
            viewPager.addOnPageChangeListener(this);

        } else {
            mainPagerAdapter.addTabFragment(TabExcVideosFragment.class, generalBean, 1);
            mainPagerAdapter.addTabFragment(MyChannelsVideosFragment.class, generalBean);
            mainPagerAdapter.addTabFragment(FavoriteVideosFragment.class, generalBean);
            mainPagerAdapter.addTabFragment(ChannelsVideosFragment.class, generalBean);


            viewPager.setAdapter(mainPagerAdapter);

            viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());

            viewPager.setCurrentItem(0);
            onPageSelected(0);
            viewPager.addOnPageChangeListener(this);
        }
    }

    private void setupTabhost() {
        LinearLayout tabsLayout = (LinearLayout) root.findViewById(R.id.layout_tabs);
        tabVideoHostAdapter = new TabVideoHostAdapter(tabsLayout, viewPager,fragmentActivity);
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

    /**
     * Returns null until onViewCreated has run setupTabhost.
     */
    public TabVideoHostAdapter getTabVideoHostAdapter() {
        return tabVideoHostAdapter;
    }
}
