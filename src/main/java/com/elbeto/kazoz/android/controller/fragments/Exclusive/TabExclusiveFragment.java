/*
 * Shows a swipe-refreshable list of exclusive content for the user's country: a banner block, then
 * a header and a channel row for each channel that has items. On first view it fetches the page
 * behind a loading dialog; later views reuse the kept adapter without refetching, and a swipe
 * refetches the page and the user's point balance together. Clicks on items and "see more" headers
 * are routed by channel id to detail or channel-list fragments. Every request reads generalBean,
 * so it must be supplied in the arguments. When the view is destroyed, action 1 is sent to the
 * banner block's listener.
 */
package com.elbeto.kazoz.android.controller.fragments.Exclusive;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.fragments.common.TabCommonFragment;
import com.elbeto.kazoz.android.controller.fragments.common.TabExcCommonFragment;
import com.elbeto.kazoz.android.controller.fragments.home.ItemHomeDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsPagerFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.Banner;
import com.elbeto.kazoz.android.model.beans.server.Banners;
import com.elbeto.kazoz.android.model.beans.server.Channel;
import com.elbeto.kazoz.android.model.beans.server.ExclusivePage;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.HeaderChannelVideo;
import com.elbeto.kazoz.android.model.beans.server.HomeVideoChannel;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabExclusiveFragment extends BaseListFragment {


    private final static String TAG = TabExclusiveFragment.class.getSimpleName();

    private static final String ARG_GENERAL = "general";

    /**
     * Set in onViewCreated and used as the context for every request, adapter and fragment lookup,
     * so nothing here may run before the view exists.
     */
    private FragmentActivity fragmentActivity;
    private GeneralBean generalBean;
    /**
     * Kept on the fragment, not the view, so it survives view recreation; a non-null value tells
     * onViewCreated to reattach it instead of fetching again.
     */
    private GeneralListAdapter generalListAdapter;
    /**
     * Latest page response; the "see more" route for channel 29 reads its channels. Headers only
     * appear after a load, so it is set by the time such a click arrives.
     */
    private ExclusivePage exclusivePage;

    private String chid;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Latest banner list and the wrapper that becomes item 0 of the list.
     */
    private List<Banner> bannersList;
    private Banners banners;


    public TabExclusiveFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null. Each request then dereferences generalBean, so
        // callers pass it under the key "parcelable".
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
        return inflater.inflate(R.layout.fragment_tab_exclusive, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        setUpView();
        // Null only before the first successful load. Otherwise the fragment is coming back with
        // its old adapter, and only a new layout manager and the adapter are attached to the new
        // RecyclerView.
        if (generalListAdapter == null) {
            showLoadingDialog(true);
            requestExclusive(generalBean.getCountry());
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        }
    }

    private void setUpView() {

        // The refresh callback later stops this spinner through the field, so setUpView must run
        // before any refresh can start.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);

    }


    /**
     * Fetches the balance for generalBean's user id. It stores the balance as a string in
     * preferences and posts a PointEvent so subscribers can re-read it. The dialog is dismissed on
     * every response, and a result that is not a Balance is ignored.
     */
    private void updateUserPoint() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_BALANCE) {

            @Override
            public void onResponseReady(Object result, int responseCode, boolean isCached, boolean forceCancel) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();

                    if (result instanceof Balance) {
                        Balance balance = (Balance) result;
                        // Appending "" turns the number into its text form, e.g. 150 becomes
                        // "150".
                        PreferencesManager.setUserPoint(fragmentActivity, balance.userBalance + "");
                        PointEvent pointEvent = new PointEvent();
                        EventBus.getDefault().post(pointEvent);
                    }
                }
            }

        }.execute(generalBean.getUserid());
    }

    /**
     * A swipe starts two independent requests; they may complete in either order, and each updates
     * only its own part of the screen.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            refreshItems();
            updateUserPoint();

        }
    };

    void refreshItems() {
        requestExclusiveRefresh(generalBean.getCountry());
    }

    /**
     * Same list building as requestExclusive, but it ends the swipe spinner instead of the dialog.
     * On first creation of the adapter it also disables nested scrolling and declares a fixed
     * size. A null result sets NO_DATA and leaves the current list untouched.
     */
    private void requestExclusiveRefresh(String country) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.ZAIN_EXCLUSIVE) {

            @Override
            public void onResponseReady(Object result, int responseCode, boolean isCached, boolean forceCancel) {
                if (result == null) {
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.DONE);
                    exclusivePage = (ExclusivePage) result;
                    List<Listable> items = new ArrayList<>();
                    int pagesCount = Math.min(BANNER_PAGES_MAX_COUNT, exclusivePage.banners.size());
                    bannersList = getBannerGroups(exclusivePage.banners, pagesCount);
                    banners = new Banners(bannersList);
                    // The Banners entry is always item 0, even when it holds no banners;
                    // doPagerAction depends on that position.
                    items.add(banners);
                    // Channels whose items are null or empty are left out entirely. Two filled
                    // channels give [Banners, header1, channel1, header2, channel2].
                    for (Channel channel : exclusivePage.channels) {

                        if (channel.items != null && channel.items.size() > 0) {
                            items.add(channel.getHeader());

                            items.add(channel);
                        }
                    }

                    // The first success creates and attaches the adapter. Later successes replace
                    // its contents in place and redraw through notifyDataSetChanged.
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, TabExclusiveFragment.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(generalListAdapter);
                    } else {
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }

                }


            }

        }.execute(country);

    }

    /**
     * Initial load, paired with the showLoadingDialog call in onViewCreated. The dialog is
     * dismissed whether or not data arrives, and a null result shows the NO_DATA state.
     */
    private void requestExclusive(String country) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.ZAIN_EXCLUSIVE) {

            @Override
            public void onResponseReady(Object result, int responseCode, boolean isCached, boolean forceCancel) {
                if (result == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.DONE);
                    exclusivePage = (ExclusivePage) result;
                    List<Listable> items = new ArrayList<>();
                    int pagesCount = Math.min(BANNER_PAGES_MAX_COUNT, exclusivePage.banners.size());
                    bannersList = getBannerGroups(exclusivePage.banners, pagesCount);
                    banners = new Banners(bannersList);
                    items.add(banners);
                    for (Channel channel : exclusivePage.channels) {

                        if (channel.items != null && channel.items.size() > 0) {
                            items.add(channel.getHeader());

                            items.add(channel);
                        }
                    }

                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, TabExclusiveFragment.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                        recyclerView.setAdapter(generalListAdapter);
                    } else {
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }

                }


            }

        }.execute(country);

    }

    /**
     * Routes clicks by the type of the clicked entry: items open detail screens, and "see more" on
     * headers opens a channel list. Video channel headers switch the parent tab page.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {

        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG, "Click Item");
            Fragment fragment;
            if (listableItem instanceof Item) {
                Item item = (Item) listableItem;
                // String switch on the item's channel. "37" opens the music item screen, "29"
                // opens the video pager, and anything else opens generic details. A null channelId
                // throws NullPointerException here.
                switch (item.channelId) {
                    case "37":
                        // Each detail screen receives the clicked item first and generalBean
                        // second.
                        Parcelable[] parcelables = {item, generalBean};
                        fragment = MusicChannelItemFragment.newInstance(parcelables);
                        moveToChildFragment(fragment, R.id.container, true);
                        break;

                    case "29":

                        Parcelable[] parcelables2 = {item, generalBean};
                        Fragment videoPagerFragment = VideoDetailsPagerFragment.newInstance(VideoDetailsPagerFragment.class, parcelables2);

                        // Unlike the other routes, this uses the activity's fragment manager and
                        // tempContainer. It adds the transaction to the back stack so Back returns
                        // to this list.
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.replace(R.id.tempContainer, videoPagerFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                        break;

                    default:

                        Parcelable[] parcelables3 = {item, generalBean};
                        fragment = ItemHomeDetailsFragment.newInstance(parcelables3);
                        moveToChildFragment(fragment, R.id.container, true);
                        break;
                }

            } else if (listableItem instanceof Header) {

                // Only taps on the seeMore view react; other taps on a header do nothing.
                if (view.getId() == R.id.seeMore) {
                    TabFragment parentFragment = (TabFragment) fragmentActivity.getSupportFragmentManager()
                            .findFragmentById(R.id.container);

                    String chid = ((Header) listableItem).chid;
                    // Header chid selects the list screen: 36 the exclusive common list, 29
                    // videos, 37 music, and 39, 38, 35 and 31 the common list. Any other id does
                    // nothing.
                    switch (chid) {
                        case "36":
                            fragment = TabExcCommonFragment.newInstance(generalBean, chid);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;

                        case "29":

                            // Hands channel 29's items to the video tab through generalBean. If
                            // several channels match, the last one wins; if none match, the
                            // previously set list remains.
                            for (Channel channel : exclusivePage.channels) {
                                if (channel.channelId.equals("29")) {

                                    generalBean.setVideosList(channel.items);
                                }
                            }

                            fragment = TabExcVideoFragment.newInstance(generalBean, chid);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;
                        case "37":

                            fragment = TabExcMusicFragment.newInstance(generalBean, chid);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;

                        case "39":
                            fragment = TabCommonFragment.newInstance(generalBean, chid);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;

                        case "38":
                            fragment = TabCommonFragment.newInstance(generalBean, chid);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;
                        case "35":
                            fragment = TabCommonFragment.newInstance(generalBean, chid);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;

                        case "31":
                            fragment = TabCommonFragment.newInstance(generalBean, chid);
                            moveToChildFragment(fragment, R.id.container, true);
                            break;

                    }
                }
            } else if (listableItem instanceof HomeVideoChannel) {
                // Channel video entries are only logged.
                Log.d(TAG, " Click Channel Video Item ");
            } else if (listableItem instanceof HeaderChannelVideo) {

                // Assumes R.id.container holds a TabFragment, else the cast throws; it then
                // selects the page for channel "29".
                TabFragment parentFragment = (TabFragment) fragmentActivity.getSupportFragmentManager()
                        .findFragmentById(R.id.container);
                parentFragment.setSelectedIndexPage("29", true);

            }

        }
    };

    private static final int BANNER_PAGES_MAX_COUNT = 5;

    /**
     * Returns a new ArrayList holding every banner in order, so the Banners wrapper does not share
     * the response's list.
     */
    private List<Banner> getBannerGroups(List<Banner> list, int pagesCount) {
        List<Banner> output = new ArrayList<>();
        output.addAll(list);

        return output;
    }

    /**
     * Sends action 1 to the banner block while its view still exists, before the superclass tears
     * the view down.
     */
    @Override
    public void onDestroyView() {
        doPagerAction(1);
        super.onDestroyView();
    }

    /**
     * Does nothing unless an adapter exists, is non-empty, has a Banners entry at position 0 and
     * that entry has a listener set.
     */
    private void doPagerAction(int action) {
        if (generalListAdapter != null && generalListAdapter.getItemCount() > 0 && generalListAdapter.getItem(0) instanceof Banners) {
            Banners banners = (Banners) generalListAdapter.getItem(0);
            if (banners.actionListener != null)
                banners.actionListener.onAction(action);
        }
    }

}
