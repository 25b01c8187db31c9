/*
 * Turns the SecondaryTab children of a layout into a tab strip tied to a ViewPager. Each tab is
 * tagged with its position among the SecondaryTabs, and a click selects that position. The initial
 * selection depends on the stored user language.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.view.custom.SecondaryTab;

import java.util.ArrayList;
import java.util.List;

public class TabVideoHostAdapter {
    private LinearLayout tabsLayout;
    private FragmentActivity context;

    private int index;

    private List<SecondaryTab> tabHost;

    private ViewPager viewPager;

    public TabVideoHostAdapter(LinearLayout tabsLayout, ViewPager viewPager, FragmentActivity context) {
        this.tabsLayout = tabsLayout;
        this.viewPager = viewPager;
        this.context = context;
        init();
    }

    private void init() {
        tabHost = new ArrayList<>();
        int i = 0;
        // tags count only the SecondaryTab children
        int itemIndex = 0;
        if (tabsLayout != null) {
            for(i = 0; i < tabsLayout.getChildCount(); i++) {
                View tab = tabsLayout.getChildAt(i);
                if (tab instanceof SecondaryTab) {
                    tabHost.add((SecondaryTab) tab);
                    tab.setTag(itemIndex);
                    tab.setOnClickListener(onTabClick);
                    itemIndex++;

                }
            }

        }

        // For Arabic the last tab starts selected. With no tabs this becomes -1, which
        // setSelectedIndex ignores.
        if (PreferencesManager.getUserLang(context).equalsIgnoreCase("ar")){
            setSelectedIndex(tabHost.size()-1);
        }else {
            setSelectedIndex(0);
        }


    }

    private View.OnClickListener onTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();

            setSelectedIndex(index);

        }
    };



    /**
     * Moves the pager only when the index is below its page count, and marks as active only the
     * tab whose list position equals the index.
     */
    public void setSelectedIndex(int index) {

        if (index >= 0) {
            if (viewPager != null && viewPager.getAdapter().getCount() > index) {
                viewPager.setCurrentItem(index);
            }

            this.index = index;
            for (int i = 0; i < tabHost.size(); i++) {
                tabHost.get(i).setActive(i == this.index ? true : false);
            }
        }
    }

}
