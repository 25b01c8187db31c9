/*
 * Hosts a two-page ViewPager that pairs a TabCommonFragment with a PlayerFragment for one channel,
 * and keeps the host activity and parent fragment informed of which page is active. The bean,
 * channel id and channel list travel from newInstance through the argument bundle into onCreate,
 * then into both pages when the view is built. The pager is built before the tab strip, because
 * TabVideoHostAdapter is handed the already-adapted pager. Page changes reach onPageSelected,
 * which reports only pages that are TabFragments.
 */
package com.elbeto.kazoz.android.controller.fragments.radio;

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
import com.elbeto.kazoz.android.controller.fragments.music.PlayerFragment;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Channel;
import com.elbeto.kazoz.android.view.adapters.TabVideoHostAdapter;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabMainRadioFragment extends BaseListFragment implements ViewPager.OnPageChangeListener{

    private ViewPager viewPager;
    private TabsPagerAdapter mainPagerAdapter;

    private String chid;
    private GeneralBean generalBean;
    private List<Channel> items;
    private TabVideoHostAdapter tabVideoHostAdapter;

    /**
     * Keys written here must match those read in onCreate, or the fields stay null.
     */
    public static TabMainRadioFragment newInstance(GeneralBean bean, String chid, ArrayList<Channel> items) {
        TabMainRadioFragment mainRadioFragment = new TabMainRadioFragment();
        Bundle args = new Bundle();
        args.putString("chid",chid);
        args.putParcelable("parcelable", bean);
        args.putParcelableArrayList("array_parcelable", items);
        mainRadioFragment.setArguments(args);
        return mainRadioFragment;
    }

    public TabMainRadioFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, chid, generalBean and items remain null and are passed on as null to
        // both pages.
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
        return inflater.inflate(R.layout.fragment_tab_main_radio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: setupTabhost reads viewPager, which setupViewPager assigns.
        setupViewPager();
        setupTabhost();
    }


    /**
     * Both branches add the same two pages and differ only in order and start page.
     */
    private void setupViewPager() {
        viewPager = (ViewPager) root.findViewById(R.id.radio_pager_tabs);
        mainPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        
        // Arabic (right-to-left) puts the player first and opens on the last tab
        if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
            mainPagerAdapter.addTabFragment(PlayerFragment.class, chid, generalBean);
            mainPagerAdapter.addFragment(TabCommonFragment.newInstance(generalBean, chid, (ArrayList) items));
            viewPager.setAdapter(mainPagerAdapter);
            // The limit equals the page count (two here), so neither page is destroyed when it
            // scrolls off screen.
            viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());
            // With two pages this selects index 1, the PlayerFragment, which sits last in this
            // order.
            viewPager.setCurrentItem(mainPagerAdapter.getCount() - 1);
            // Called by hand because the listener is only added on the next line, so the initial
            // selection would otherwise never be reported.
            onPageSelected(mainPagerAdapter.getCount() - 1);
            viewPager.addOnPageChangeListener(this);
        } else {
            mainPagerAdapter.addFragment(TabCommonFragment.newInstance(generalBean, chid, (ArrayList) items));
            mainPagerAdapter.addTabFragment(PlayerFragment.class, chid, generalBean);
            viewPager.setAdapter(mainPagerAdapter);
            viewPager.setOffscreenPageLimit(mainPagerAdapter.getCount());
            // Index 0 is the TabCommonFragment in this order.
            viewPager.setCurrentItem(0);
            onPageSelected(0);
            viewPager.addOnPageChangeListener(this);
        }

    }

    /**
     * The tab strip layout, pager and activity go into TabVideoHostAdapter.
     */
    private void setupTabhost() {
        LinearLayout tabsLayout = (LinearLayout) root.findViewById(R.id.layout_tabs);
        tabVideoHostAdapter = new TabVideoHostAdapter(tabsLayout, viewPager, getActivity());
    }

    /**
     * Required by OnPageChangeListener; scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages that are not TabFragments are skipped, so the last reported tab stays current.
        if (mainPagerAdapter.get(position) instanceof TabFragment) {
            // The parent fragment is updated only inside this check, so if the activity is not a
            // FragmentStackManager neither is told.
            if (getActivity() instanceof FragmentStackManager) {
                FragmentStackManager manager = (FragmentStackManager) getActivity();
                manager.setCurrentTabFragment(mainPagerAdapter.get(position));

                Fragment fragment = getParentFragment();
                if (fragment != null && fragment instanceof TabFragment) {
                    ((TabFragment) fragment).setActivePage(mainPagerAdapter.get(position));
                }
            }
        }
    }

    /**
     * Required by the interface; scroll state changes are ignored.
     */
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
     * Null until onViewCreated has run setupTabhost.
     */
    public TabVideoHostAdapter getTabVideoHostAdapter() {
        return tabVideoHostAdapter;
    }

}
