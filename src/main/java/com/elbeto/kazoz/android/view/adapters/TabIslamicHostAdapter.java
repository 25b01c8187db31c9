/*
 * Turns the SecondaryTab children of a LinearLayout into a tab bar that drives a ViewPager. init
 * collects the tabs in layout order, tags each with its index, wires the click listeners and then
 * selects tab 0. A click selects that index, moving the pager when it has a page there and marking
 * only the matching tab active, and a long click on the first tab also posts a TrendingEvent on
 * the default EventBus. The class also owns a loading dialog that is created on first use, cannot
 * be cancelled, and reports back to this class as its listener.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.controller.listeners.event.TrendingEvent;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.view.custom.SecondaryTab;
import com.elbeto.kazoz.android.view.dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabIslamicHostAdapter implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {

    /**
     * Holds the last index given to setSelectedIndex.
     */
    private int index;
    private List<SecondaryTab> tabHost;
    private LoadingDialog progressDialog;

    private ViewPager viewPager;

    private FragmentActivity context;

    private GeneralBean generalBean;

    private LinearLayout tabsLayout;


    public TabIslamicHostAdapter(GeneralBean generalBean, FragmentActivity context, LinearLayout tabsLayout, ViewPager viewPager) {
        this.tabsLayout = tabsLayout;
        this.viewPager = viewPager;
        this.context = context;
        this.generalBean = generalBean;
        init();
    }

    private void init() {
        tabHost = new ArrayList<>();

        if (tabsLayout != null) {
            // count advances only on SecondaryTab children, so tags are positions among tabs, not
            // among all children; children [divider, tabA, tabB] give tabA tag 0 and tabB tag 1,
            // matching their order in tabHost.
            int count = 0;
            for (int i = 0; i < tabsLayout.getChildCount(); i++) {
                View childView = tabsLayout.getChildAt(i);
                if (childView instanceof SecondaryTab) {
                    tabHost.add(((SecondaryTab) childView));
                    // only the first tab reacts to long clicks
                    if (count == 0) {
                        childView.setTag(count++);
                        childView.setOnClickListener(onTabClick);
                        childView.setOnLongClickListener(onLongTabClick);
                    } else {

                        childView.setTag(count++);
                        childView.setOnClickListener(onTabClick);
                    }
                }
            }
        }

        // Makes the first tab active from the start; this still runs when tabsLayout is null, with
        // tabHost left empty.
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int index) {
        // Negative indexes are ignored outright: neither the pager nor the tab states change.
        if (index < 0) return;

        // Moves the pager only when it has a page at this index; with 3 pages, index 3 leaves the
        // pager where it was, yet the loop below still marks tab 3 active if such a tab exists.
        if (viewPager != null && viewPager.getAdapter().getCount() > index) {
            this.viewPager.setCurrentItem(index);
        }

        this.index = index;
        // Marks exactly one tab active, or none when the index is past the last tab.
        for (int i = 0; i < tabHost.size(); i++) {
            tabHost.get(i).setActive(i == index);
        }

    }


    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Creates the dialog on first use and shows it only if it is not already showing, so repeated
     * calls show a single dialog.
     */
    protected void showLoadingDialog() {
        initLoadingDialog();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void initLoadingDialog() {
        // Built once and then reused; setCancelable(false) keeps the back key from closing it, so
        // dismissLoadingDialog is the way to hide it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setOnCancelListener(this);
            progressDialog.setOnDismissListener(this);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    protected void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private View.OnClickListener onTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in init is a boxed Integer giving the tab's position among the
            // SecondaryTab children.
            int index = ((int) v.getTag());

            setSelectedIndex(index);
        }
    };

    private View.OnLongClickListener onLongTabClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int index = ((int) v.getTag());

            setSelectedIndex(index);

            // Posted after the selection changes, so subscribers see the first tab already
            // selected; returning true consumes the long click so no normal click follows.
            TrendingEvent trendingEvent = new TrendingEvent();
            EventBus.getDefault().post(trendingEvent);
            return true;
        }
    };

}
