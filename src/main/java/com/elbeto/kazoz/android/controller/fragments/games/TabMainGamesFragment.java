/*
 * Hosts the games section as a two-page ViewPager. Both pages are TabCommonFragment built for the
 * same chid and GeneralBean, and one of them also gets the extra "1" argument. For Arabic the page
 * order is reversed and the last page is selected, so in both layouts the page without the extra
 * argument is the one shown first. A TabVideoHostAdapter binds the tab strip in layout_tabs to the
 * pager, and selecting a page reports it to the activity and to a parent TabFragment.
 * setupViewPager must run before setupTabhost, which reads viewPager.
 */
package com.elbeto.kazoz.android.controller.fragments.games;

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
import com.elbeto.kazoz.android.controller.fragments.common.TabCommonFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Channel;
import com.elbeto.kazoz.android.view.adapters.TabVideoHostAdapter;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabMainGamesFragment extends BaseListFragment implements ViewPager.OnPageChangeListener {

    private TabVideoHostAdapter tabVideoHostAdapter;
    private ViewPager viewPager;
    private TabsPagerAdapter mainPagerAdapter;
    private String chid;
    private GeneralBean generalBean;
    private List<Channel> items;

    public TabMainGamesFragment() {

    }

    /**
     * Packs the GeneralBean, chid and channel list into the arguments under the keys that onCreate
     * reads back: "chid", "parcelable" and "array_parcelable".
     */
    public static TabMainGamesFragment newInstance(GeneralBean generalBean, String chid, ArrayList<Channel> items) {
        TabMainGamesFragment myFragment = new TabMainGamesFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", generalBean);
        args.putParcelableArrayList("array_parcelable", items);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");
            items = getArguments().getParcelableArrayList("array_parcelable");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_main_games, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
        setupTabhost();
    }

    private void setupViewPager() {
        viewPager = (ViewPager) root.findViewById(R.id.radio_pager_tabs);
        mainPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        // The language comparison ignores case. Example with two pages: for "ar" the order is
        // [extra "1", plain] and the selected index is 2 - 1 = 1, the plain page; otherwise the
        // order is [plain, extra "1"] and the index is 0, again the plain page.
        if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
            mainPagerAdapter.addTabFragment(TabCommonFragment.class, chid, generalBean, "1");
            mainPagerAdapter.addTabFragment(TabCommonFragment.class, chid, generalBean);
            viewPager.setAdapter(mainPagerAdapter);
            // The offscreen limit equals the page count, so both pages stay created while the
            // other one is visible.
            viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());
            viewPager.setCurrentItem(mainPagerAdapter.getCount() - 1);
            // Called by hand because the listener is only added on the next line, so
            // setCurrentItem does not report the initial page to this fragment.
            onPageSelected(mainPagerAdapter.getCount() - 1);
            viewPager.addOnPageChangeListener(this);
        } else {

            mainPagerAdapter.addTabFragment(TabCommonFragment.class, chid, generalBean);
            mainPagerAdapter.addTabFragment(TabCommonFragment.class, chid, generalBean, "1");
            viewPager.setAdapter(mainPagerAdapter);
            viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());
            viewPager.setCurrentItem(0);
            onPageSelected(0);
            viewPager.addOnPageChangeListener(this);
        }
    }

    private void setupTabhost() {
        LinearLayout layout_tabs = (LinearLayout) root.findViewById(R.id.layout_tabs);
        tabVideoHostAdapter = new TabVideoHostAdapter(layout_tabs, viewPager, getActivity());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Acts only when the page is a TabFragment and the host activity implements
        // FragmentStackManager; otherwise a selection changes nothing outside the pager.
        if (mainPagerAdapter.get(position) instanceof TabFragment) {
            if (getActivity() instanceof FragmentStackManager) {
                FragmentStackManager fragmentStackManager = (FragmentStackManager) this.getActivity();
                // Set current tab fragment
                fragmentStackManager.setCurrentTabFragment(mainPagerAdapter.get(position));

                // When this fragment is nested inside a TabFragment, that parent is also told
                // which page is active.
                Fragment parentFragment = getParentFragment();
                // If this fragment is child of a tab fragment
                if (parentFragment != null && parentFragment instanceof TabFragment) {
                    TabFragment tabFragment = (TabFragment) parentFragment;
                    // Set active page
                    tabFragment.setActivePage(mainPagerAdapter.get(position));
                }
            }
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabVideoHostAdapter getTabVideoHostAdapter() {
        return tabVideoHostAdapter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
