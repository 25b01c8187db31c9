/*
 * Shows one category's items as a paged grid, fetched from the CHANNEL_ID_REQUEST web service, and
 * opens a detail fragment when an item is tapped. Factory arguments are read in onCreate.
 * onViewCreated then either starts the first-page request or reattaches an adapter kept from an
 * earlier view. The first response builds the adapter and a three-column grid, and rvScroll
 * fetches more pages until counter reaches the page count from that response, appending each page.
 * Swipe-to-refresh resets paging, reloads page one and refreshes the user's balance, which posts a
 * PointEvent on the default EventBus.
 */
package com.elbeto.kazoz.android.controller.fragments.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.video.VideoChannelItemTempFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.FullCategoryResponse;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FullItemsPreviewFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;

    private String child;
    private String categoryId;
    private GeneralBean generalBean;

    /**
     * All items loaded so far, in page order. Each first-page load replaces it with a fresh list,
     * each further page is appended, and the adapter is refilled from it.
     */
    private List<Listable> items;

    private GeneralListAdapter generalListAdapter;

    private FullCategoryResponse tabCommonResponse;

    /**
     * Page count taken from the first-page response only; the scroll listener stops requesting
     * once counter reaches it.
     */
    private long pageCounter;
    /**
     * Number of the page to request, starting at 1 and sent as the second request parameter.
     */
    private int counter = 1;

    private boolean isLoading;
    /**
     * Items left below the last visible position that start the next page load.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * Sent as the last request parameter; stays "0" unless the four-argument factory supplies a
     * value.
     */
    private String isHtml="0";

    public static final String CATEGORY_ID = "cat_id";
    public static final String IS_HTML = "IS_HTML";

    /**
     * Stores the bean, child and category id under the keys onCreate reads, with no IS_HTML entry.
     */
    public static FullItemsPreviewFragment newInstance(Parcelable parcelable, String child,String categoryId) {

        FullItemsPreviewFragment fragment = new FullItemsPreviewFragment();
        Bundle args = new Bundle();
        args.putString("chid", child);
        args.putString(CATEGORY_ID, categoryId);
        args.putParcelable("parcelable", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the three-argument factory, but also stores isHtml for the request's last parameter.
     */
    public static FullItemsPreviewFragment newInstance(Parcelable parcelable,String child, String categoryId,String isHtml) {
        FullItemsPreviewFragment fragment = new FullItemsPreviewFragment();
        Bundle args = new Bundle();
        args.putString("chid", child);
        args.putString(CATEGORY_ID, categoryId);
        args.putString(IS_HTML, isHtml);
        args.putParcelable("parcelable", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    public FullItemsPreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, child, categoryId and generalBean stay null, and isHtml keeps "0".
        if (getArguments() != null) {
            child = getArguments().getString("chid");
            categoryId = getArguments().getString(CATEGORY_ID);
            generalBean = getArguments().getParcelable("parcelable");
            // The three-argument factory stores no IS_HTML key, so the "0" default is kept
            // in that case.
            isHtml     = getArguments().getString(IS_HTML, isHtml);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_item_prev, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshLayout must be set here, before any response arrives, since every response
        // callback calls setRefreshing on it.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(this);
        // The adapter field outlives the view, so when the view is rebuilt the loaded items are
        // reattached without a new request. Only the first view triggers a fetch.
        if (generalListAdapter == null) {
            getRequestChannel();
        } else {
            // The grid is mirrored when the saved user language is "ar", matching the choice in
            // getRequestChannel.
            GridLayoutManager gridLayoutManager = PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")
                    ? new RtlGridLayoutManager(getActivity(), 3) : new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addOnScrollListener(rvScroll);
            recyclerView.setAdapter(generalListAdapter);
        }
    }

    /**
     * Fetches the balance for the bean's user id. A Balance response is stored in preferences as a
     * string, and a PointEvent is posted so subscribers can refresh. A null or non-Balance
     * response only hides the loading dialog.
     */
    private void updateUserPoint(final Activity activity) {
        new RestWebserviceTask(activity, WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean cachedResponse, boolean isResponseSaved) {

                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    if (response instanceof Balance) {
                        Balance userPoint = (Balance) response;
                        PreferencesManager.setUserPoint(activity, userPoint.userBalance+"");
                        PointEvent pointEvent = new PointEvent();
                        EventBus.getDefault().post(pointEvent);

                    }


                }
            }
        }.execute(generalBean.getUserid());
    }
    /**
     * Loads page counter, which is 1 on first load and after a refresh. A null response shows the
     * NO_DATA state. An empty item list leaves the current grid untouched.
     */
    private void getRequestChannel() {
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.CHANNEL_ID_REQUEST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean cachedResponse, boolean isResponseSaved) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    tabCommonResponse = (FullCategoryResponse) response;
                    // Only a non-empty page replaces items and updates pageCounter, so an empty
                    // response keeps the earlier page count.
                    if (tabCommonResponse.items.size() >= 1) {
                        pageCounter = tabCommonResponse.pages;
                        items = new ArrayList<>();
                        items.addAll(tabCommonResponse.items);
                        // The adapter, layout manager and scroll listener are set up once. Later
                        // loads only refill the existing adapter, so rvScroll is not registered
                        // twice here.
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(getActivity(), items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(getActivity(), 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(getActivity(), items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            // Clearing before adding makes a refresh show page one alone, dropping
                            // any pages appended by scrolling.
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute(
                child,
                String.valueOf(counter),
                AppUtils.getAppType().oneOperator ? AppUtils.getAppType().countryId : generalBean.getCountryId(),
                categoryId,
                isHtml
        );
    }

    /**
     * Requests the next page when the user scrolls near the end. Example: 30 items with last
     * visible position 25 gives 30 <= 25 + 5, so page counter + 1 is fetched if counter is below
     * pageCounter; at position 24, 30 <= 29 fails and nothing happens.
     */
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast holds because every layout manager set in this class is a GridLayoutManager
            // or an RtlGridLayoutManager.
            GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            totalItemCount = linearLayoutManager.getItemCount();
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                if (counter < pageCounter) {
                    counter++;
                    getCommonLoadMore();
                }
                // This flag is set whether or not a page request went out, so once the last page
                // is reached no more requests are made. A non-null response in
                // getCommonLoadMore or a refresh clears it.
                isLoading = true;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Fetches page counter with the same parameters as the first load and appends it to items. The
     * adapter is then cleared and refilled with the whole list rather than just the new page. A
     * null response shows NO_DATA and leaves isLoading true, so no more pages load until a
     * refresh.
     */
    private void getCommonLoadMore() {
        new RestWebserviceTask(getActivity(), WebserviceType.CHANNEL_ID_REQUEST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean cachedResponse, boolean isResponseSaved) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);

                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {

                    tabCommonResponse = (FullCategoryResponse) response;
                    items.addAll(tabCommonResponse.items);
                    generalListAdapter.clear();
                    // Removing before adding keeps rvScroll registered exactly once.
                    recyclerView.removeOnScrollListener(rvScroll);
                    recyclerView.addOnScrollListener(rvScroll);
                    generalListAdapter.addAll(items);
                    generalListAdapter.notifyDataSetChanged();
                    // Clearing the flag only after the new items are in lets the next scroll near
                    // the end ask for the following page.
                    isLoading = false;

                }
            }
        }.execute(child, String.valueOf(counter),
                AppUtils.getAppType().oneOperator ? AppUtils.getAppType().countryId : generalBean.getCountryId(),
                categoryId,
                isHtml);
    }


    /**
     * Resets paging so the reload starts at page 1 and scrolling can request pages again. The
     * first-page reload and balance update run only when getAvailableActivity passes an activity
     * to the listener.
     */
    @Override
    public void onRefresh() {
        counter = 1;
        isLoading = false;
        getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {

                getRequestChannel();
                updateUserPoint(activity);

            }
        });

    }

    /**
     * Only ChannelItem entries respond to taps. The fragment to open is chosen by the item's
     * channelId string, and each gets a two-element array holding the item and the bean. The new
     * fragment is placed in R.id.container through moveToChildFragment.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {

            Fragment fragment = null;
            if (listableItem instanceof ChannelItem) {
                ChannelItem channelItem = (ChannelItem) listableItem;

                // Channel id "35" opens ItemChannelsTabDetails, with the item first and the bean
                // second.
                if (channelItem.channelId.equals("35")) {
                    Parcelable parcelable[] = new Parcelable[2];
                    parcelable[0] = channelItem;
                    parcelable[1] = generalBean;
                    fragment = ItemChannelsTabDetails.newInstance(parcelable);
                    moveToChildFragment(fragment, R.id.container, true);
                } else if (channelItem.channelId.equals("29")) {

                    // Channel id "29" opens VideoChannelItemTempFragment, with the same
                    // item-then-bean order.
                    ChannelItem item = (ChannelItem) listableItem;

                    Parcelable parcelable[] = new Parcelable[2];
                    parcelable[0] = item;
                    parcelable[1] = generalBean;
                    fragment = VideoChannelItemTempFragment.newInstance(parcelable);
                    moveToChildFragment(fragment, R.id.container, true);

                } else if (channelItem.channelId.equals("37")) {
                    // The music fragment expects the bean first
                    Parcelable parcelable[] = new Parcelable[2];
                    parcelable[0] = generalBean;
                    parcelable[1] = channelItem;
                    fragment = MusicChannelItemFragment.newInstance(parcelable);
                    moveToChildFragment(fragment, R.id.container, true);
                } else {
                    Parcelable parcelable[] = new Parcelable[2];
                    parcelable[0] = channelItem;
                    parcelable[1] = generalBean;
                    fragment = ItemChannelDetailsFragment.newInstance(parcelable);
                    moveToChildFragment(fragment, R.id.container, true);
                }

            }
        }
    };

}
