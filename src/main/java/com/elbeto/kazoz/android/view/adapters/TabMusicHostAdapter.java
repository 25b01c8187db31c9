/*
 * Builds a selectable strip out of the SecondaryTab children already inside a layout and keeps it
 * in step with a ViewPager. Clicking a tab selects it, and a long click on the first tab also
 * posts a TrendingEvent on the default EventBus. Two web requests fetch random track lists,
 * dismiss a lazily created loading dialog when they answer, and post the tracks as a TrackEvent
 * with channel id "37". The adapter listens to its own dialog's cancel and dismiss callbacks.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.listeners.event.TrackEvent;
import com.elbeto.kazoz.android.controller.listeners.event.TrendingEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.view.custom.SecondaryTab;
import com.elbeto.kazoz.android.view.dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabMusicHostAdapter implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private LinearLayout tabsLayout;
    private FragmentActivity context;
    /**
     * Overwritten by each non-null web response before it is posted.
     */
    private List<Track> tracks;
    private GeneralBean generalBean;
    private LoadingDialog progressDialog;

    /**
     * SecondaryTab children in layout order, so a tab's position here equals its tag and the pager
     * page it selects.
     */
    private List<SecondaryTab> tabHost;

    private ViewPager viewPager;

    public TabMusicHostAdapter(GeneralBean bean, FragmentActivity context, LinearLayout tabsLayout, ViewPager viewPager) {
        this.tabsLayout = tabsLayout;
        this.viewPager = viewPager;
        this.context = context;
        this.generalBean = bean;
        init();
    }

    private void init() {
        tabHost = new ArrayList<>();
        int i = 0;
        // tags count only the SecondaryTab children; only the first one handles long clicks
        int itemIndex = 0;
        // With a null layout, tabHost stays empty and selection can only move the pager.
        if (tabsLayout != null) {
            for(i = 0; i < tabsLayout.getChildCount(); i++) {
                View tab = tabsLayout.getChildAt(i);
                if (tab instanceof SecondaryTab) {
                    tabHost.add((SecondaryTab) tab);
                    if(itemIndex == 0){
                    tab.setTag(itemIndex);
                    tab.setOnClickListener(onTabClick);
                    tab.setOnLongClickListener(onLongTabClick);
                }else {
                        tab.setTag(itemIndex);
                        tab.setOnClickListener(onTabClick);
                    }
                    // Only SecondaryTabs advance itemIndex, so for children [divider, tab,
                    // divider, tab] the two tabs get tags 0 and 1.
                    itemIndex++;
                }
            }

        }
        // A non-null viewPager must already have its adapter, because setSelectedIndex reads its
        // page count here.
        setSelectedIndex(0);

    }

    private View.OnClickListener onTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer stored in init, unboxed back to the tab's position.
            int index = (int) view.getTag();

            setSelectedIndex(index);

        }
    };
    private View.OnLongClickListener onLongTabClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int index = (int) v.getTag();

            setSelectedIndex(index);

            TrendingEvent event = new TrendingEvent();
            EventBus.getDefault().post(event);

            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            return true;
        }
    };


    /**
     * Negative indexes are ignored. The pager moves only when the index is below its page count,
     * but the tab highlight is always recomputed. With 3 tabs, index 5 leaves the pager where it
     * is and makes every tab inactive.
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


    private int index;

    private void requestKazozDjLogin(GeneralBean bean) {
        new RestWebserviceTask(context, WebserviceType.GET_RANDOM_TRACKS_LOGIN) {
            @Override
            public void onResponseReady(Object result, int statusCode, boolean isFromCache, boolean success) {
                // A null result only closes the dialog and posts no event.
                if (result == null) {
                    TabMusicHostAdapter.this.dismissLoadingDialog();
                } else {

                    TabMusicHostAdapter.this.dismissLoadingDialog();
                    // The result is assumed to be a List of Track. The cast is unchecked, so
                    // another type would fail only when the list's elements are used.
                    tracks = (List<Track>) result;
                    TrackEvent event = new TrackEvent();
                    event.setChannelId("37");
                    event.setTracksDj(tracks);
                    EventBus.getDefault().post(event);
                    Log.d("DJ", tracks.toString());

                }
            }

        }.execute(bean.getCountry(), bean.getUserid());

    }


    /**
     * Same flow as the login request, but it sends only the country, not the user id.
     */
    private void requestKazozDj(GeneralBean bean) {
        new RestWebserviceTask(context, WebserviceType.GET_RANDOM_TRACKS) {
            @Override
            public void onResponseReady(Object result, int statusCode, boolean isFromCache, boolean success) {
                if (result == null) {
                    TabMusicHostAdapter.this.dismissLoadingDialog();
                } else {

                    TabMusicHostAdapter.this.dismissLoadingDialog();
                    tracks = (List<Track>) result;
                    TrackEvent event = new TrackEvent();
                    event.setTracksDj(tracks);
                    event.setChannelId("37");
                    EventBus.getDefault().post(event);
                    Log.d("DJ", tracks.toString());
                }
            }

        }.execute(bean.getCountry());

    }


    /**
     * Creates the dialog on first use and shows it only if it is hidden, so repeated calls do not
     * stack dialogs.
     */
    protected void showLoadingDialog() {
        initLoadingDialog();

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Built once. Because it is not cancelable, the Back key cannot close it; only
     * dismissLoadingDialog does.
     */
    private void initLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setOnCancelListener(this);
            progressDialog.setOnDismissListener(this);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so both response branches
     * can call it unconditionally.
     */
    protected void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismiss and cancel of the loading dialog trigger no action.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
