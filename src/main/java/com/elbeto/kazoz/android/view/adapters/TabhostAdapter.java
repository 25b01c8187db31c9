/*
 * Manages the main bottom tab bar. Tab views come either from a prefilled layout in init or from
 * addTab, which creates them at runtime, and each tab's tag holds the index it selects. A click
 * updates the highlight and the optional ViewPager, may open the favourite-music-style screen, and
 * records the chosen index in TabsFragment statics. Tabs on channel "106" open an external link
 * instead of being recorded. setViewPager attaches the pager after construction and syncs the
 * highlight to its current page.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.fragments.TabsFragment;
import com.elbeto.kazoz.android.controller.fragments.music.FavouriteMusicStyleFragment;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.view.custom.Tab;

import java.util.ArrayList;
import java.util.List;

public class TabhostAdapter {

    private LinearLayout tabsLayout;
    private FragmentActivity context;
    private GeneralBean generalBean;
    private int mIndex;
    private List<Tab> tabHost;
    /**
     * Stays null until setViewPager, so selections made before that only change the highlight.
     */
    private ViewPager viewPager;

    public TabhostAdapter(LinearLayout tabsLayout, FragmentActivity context) {
        this.tabsLayout = tabsLayout;
        this.context = context;
        init();
    }

    /**
     * The tag is the list size before adding, so tabs added to an empty bar get tags 0, 1, 2,
     * matching their positions in tabHost.
     */
    public void addTab(int icon, int title, boolean checked,boolean haslogic,String chan) {
        Tab tab = new Tab(tabsLayout.getContext(), haslogic,chan);
        tab.set(icon, title, checked);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        tab.setLayoutParams(param);
        tab.setOnClickListener(onTabClick);
        tab.setTag(tabHost.size());
        tabHost.add(tab);
        tabsLayout.addView(tab);
    }

    /**
     * Same as the other overload, but it also stores the bean that the click handler reads for its
     * preference check. The most recent call's bean wins.
     */
    public void addTab(int icon, int title, boolean checked,boolean haslogic, GeneralBean bean ,String channelId) {
        generalBean = bean;
        Tab tab = new Tab(tabsLayout.getContext(), haslogic,channelId);
        tab.set(icon, title, checked);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        tab.setLayoutParams(param);
        tab.setOnClickListener(onTabClick);
        tab.setTag(tabHost.size());
        tabHost.add(tab);
        tabsLayout.addView(tab);
    }

    /**
     * A 6-pixel-wide separator image. It is not put in tabHost, so it does not shift the tags of
     * the tabs added after it.
     */
    public void addImageView(int icon) {

        ImageView imageView = new ImageView(tabsLayout.getContext());
        imageView.setImageResource(icon);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(6, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(param);
        imageView.setAdjustViewBounds(true);
        tabsLayout.addView(imageView);
    }



    private View.OnClickListener onTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view instanceof Tab) {
                Tab tab = (Tab) view;
                int index = (int) view.getTag();

                setSelectedIndex(index);

                // Opens the favourite-music-style screen only for a logic tab on channel "37",
                // when a user id is stored and neither the bean nor the preferences report a saved
                // preference. The bean read here is the one set by the six-argument addTab.
                if (tab.haveLogic && tab.channelId.equals("37") && PreferencesManager.getUserId(context) != null && !generalBean.isHavePrefered() && !PreferencesManager.getHavePreffered(context)) {
                    FragmentManager fm = context.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.tempContainer,FavouriteMusicStyleFragment.newInstance(ChannelType.MUSIC.chid,generalBean));
                    // Adding to the back stack lets Back return from the style screen to the tabs.
                    ft.addToBackStack(null);
                    ft.commit();
                }
                // Channel "106" is not recorded in TabsFragment, so the remembered index stays at
                // the previous tab even though the highlight has moved.
                if (!tab.channelId.equals("106")) {
                    TabsFragment.lastIndex = index;
                    TabsFragment.isReset = true;
                }

                if (tab.channelId.equals("106")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mag.example"));
                    context.startActivity(i);

                }
            }


        }
    };

    /**
     * Removes separators as well as tabs. Tags from later addTab calls restart at 0.
     */
    public void clear() {
        tabHost.clear();
        tabsLayout.removeAllViews();
    }

    private void init() {
        tabHost = new ArrayList<>();
        int i = 0;
        if (tabsLayout != null) {
            // For Arabic the children are walked from last to first, so tabHost lists the
            // rightmost child first.
            if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {

                for (i = tabsLayout.getChildCount()-1; i >=0; i--) {
                    View tab = tabsLayout.getChildAt(i);
                    if (tab instanceof Tab) {
                        tabHost.add((Tab) tab);
                        // The tag is the child's index in the layout, so any non-Tab child before
                        // a tab makes the tag differ from the tab's list position.
                        tab.setTag(i);
                        tab.setOnClickListener(onTabClick);
                    }
                }
            } else {

                for (i = 0; i < tabsLayout.getChildCount(); i++) {
                    View tab = tabsLayout.getChildAt(i);
                    if (tab instanceof Tab) {
                        tabHost.add((Tab) tab);
                        tab.setTag(i);
                        tab.setOnClickListener(onTabClick);
                    }
                }
            }

            // The contains check keeps a Tab from being added twice.
            for (i = 0; i < tabsLayout.getChildCount(); i++) {
                View tab = tabsLayout.getChildAt(i);
                if (tab instanceof Tab && !tabHost.contains(tab)) {
                    tabHost.add((Tab) tab);
                    tab.setTag(i);
                    tab.setOnClickListener(onTabClick);
                }
            }
        }
        // With children [A, B, C] in Arabic, tabHost is [C, B, A] and index 2 makes A, the
        // leftmost child, the active tab.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")) {
            setSelectedIndex(tabHost.size() - 1);
        } else {
            setSelectedIndex(0);
        }

    }


    public void setSelectedIndex(int index) {

        if (index >= 0) {
            // Unlike the other tab adapters, this checks for a missing pager adapter and animates
            // the page change.
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > index)
                viewPager.setCurrentItem(index, true);

            mIndex = index;
            for (int i = 0; i < tabHost.size(); i++) {
                tabHost.get(i).setActive(i == mIndex ? true : false);
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect selection and clicks.
     */
    public List<Tab> getTabHost() {
        return tabHost;
    }

    public void setTabHost(List<Tab> tabHost) {
        this.tabHost = tabHost;
    }


    /**
     * The pager must not be null, since its current item is read at once to sync the highlight.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        setSelectedIndex(viewPager.getCurrentItem());
    }

}
