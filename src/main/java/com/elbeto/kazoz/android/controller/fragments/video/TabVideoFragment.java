/*
 * Shows a three-column grid of videos for the bean's country, fetched page by page from the
 * GET_VIDEOS service. The first load starts in onViewCreated. Swipe-to-refresh reloads the
 * starting page and the user's balance, and each fling of the list appends the next page until the
 * server's total page count is reached. The adapter outlives the view, so a rebuilt view
 * reattaches it instead of fetching again. All three fetch paths share videoItems, videoChannels,
 * pageCounter and the adapter, and each uses an RTL grid for Arabic users.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsPagerFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;
import com.elbeto.kazoz.android.model.beans.server.VideoChannels;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabVideoFragment extends BaseListFragment {
    public static String TAG = TabVideoFragment.class.getSimpleName();
    /**
     * Holds the last response received, overwritten by every fetch including the paging ones.
     */
    private VideoChannels videoChannels;
    /**
     * Items of the first load or the latest refresh; callOtherPage appends later pages to this
     * list.
     */
    private List<VideoItem> videoItems;
    /**
     * Created on the first non-empty response and kept when the view is rebuilt. onViewCreated
     * checks it for null to decide whether to fetch or just reattach.
     */
    private GeneralListAdapter generalListAdapter;
    private GeneralBean generalBean;
    private FragmentActivity fragmentActivity;
    /**
     * The page number used by the first load and by every refresh. Both factories store it, so it
     * stays 1 only when there are no arguments.
     */
    private int page = 1;
    /**
     * The last page fetched by scrolling. It starts at 1, grows with each fling and is set back
     * to 1 on refresh.
     */
    private int pageNum = 1;
    /**
     * Set from totalPages of each first-load or refresh response; it is the upper bound for scroll
     * paging.
     */
    private long pageCounter = 1;
    private SwipeRefreshLayout refreshLayout;

    public static TabVideoFragment newInstance(GeneralBean parcelable, String id, int page) {
        TabVideoFragment fragment = new TabVideoFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putString("chid", id);
        args.putParcelable("parcelable", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory but without a "chid" entry; onCreate reads only "page" and
     * "parcelable", so both give the same state.
     */
    public static TabVideoFragment newInstance(GeneralBean parcelable, int page) {
        TabVideoFragment fragment = new TabVideoFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putParcelable("parcelable", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = getArguments().getInt("page");
            generalBean = getArguments().getParcelable("parcelable");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        setUpView();
        // On a first view there is no adapter, so the list is fetched. On a rebuilt view the kept
        // adapter gets a new grid layout manager and the scroll listener again, with no network
        // call.
        if (generalListAdapter == null)
            requestVideo(generalBean.getCountry(), page);
        else {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                // 3 is the column count; RtlGridLayoutManager is used only when the user language
                // is "ar".
                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            }
            recyclerView.addOnScrollListener(rvScroll);
        }

    }

    private void setUpView() {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
    }

    /**
     * Resets pageNum so that, after the list is replaced, scroll paging starts again with page 2.
     */
    private void refreshItems() {
        pageNum = 1;
        requestVideoRefresh(generalBean.getCountry(), page);
    }

    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshItems();
            // The balance request runs separately from the video refresh; neither waits for the
            // other.
            updateUserPoint();
        }
    };

    /**
     * Same handling as requestVideo, except it stops the swipe spinner instead of dismissing a
     * loading dialog.
     */
    private void requestVideoRefresh(String countryId, int pageNum) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity,
                WebserviceType.GET_VIDEOS) {
            @Override
            public void onResponseReady(Object response, int resultCode, boolean fromCache,
                                        boolean stale) {
                // A null response is handled as a failed request; the spinner is stopped in both
                // branches so it never stays visible.
                if (response == null) {
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    refreshLayout.setRefreshing(false);
                    videoChannels = (VideoChannels) response;
                    pageCounter = videoChannels.totalPages;
                    videoItems = videoChannels.videoItems;
                    if (videoItems.size() < 1)
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        // The adapter takes a List of Listable, and a List of VideoItem cannot be
                        // passed as one, so the items are copied into a new list.
                        List<Listable> items = new ArrayList<Listable>();
                        for (VideoItem item : videoItems) {
                            items.add(item);
                        }
                        // The adapter is still null if the first load found nothing. In that case
                        // the refresh creates it and attaches the scroll listener for the first
                        // time.
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new
                                        RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new
                                        GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            // Otherwise the whole content is replaced, because a refresh starts
                            // the list over.
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        };
        // execute takes the country id and the page number as a string.
        restWebserviceTask.execute(countryId, "" + pageNum);
    }


    /**
     * First load of the list; on both outcomes it dismisses the loading dialog shown by the base
     * class.
     */
    private void requestVideo(final String countryId, int pageNum) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity,
                WebserviceType.GET_VIDEOS) {
            @Override
            public void onResponseReady(Object response, int resultCode, boolean fromCache,
                                        boolean stale) {
                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    videoChannels = (VideoChannels) response;
                    pageCounter = videoChannels.totalPages;
                    videoItems = videoChannels.videoItems;
                    // An empty list shows NO_DATA and leaves the adapter unset, so no scroll
                    // listener is attached and paging cannot start.
                    if (videoItems.size() < 1)
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        List<Listable> items = new ArrayList<Listable>();
                        for (VideoItem item : videoItems) {
                            items.add(item);
                        }
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity)
                                    .equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items
                                        , onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new
                                        RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                // The scroll listener is attached only when the adapter is first
                                // created here. Paging therefore runs only after videoItems has
                                // been filled.
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items
                                        , onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new
                                        GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        };
        restWebserviceTask.execute(countryId, "" + pageNum);
    }


    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Worked example: with totalPages 3, the first fling fetches page 2 and the next
            // fetches page 3, after which 3 < 3 fails and flings do nothing. pageNum is raised
            // before the request, so a failed page is not requested again.
            if (pageNum < pageCounter) {
                // 2 == RecyclerView.SCROLL_STATE_SETTLING: load the next page on fling
                if (newState == 2) {
                    pageNum++;
                    callOtherPage(generalBean.getCountry(), pageNum);
                }
            }

        }
    };

    /**
     * Opens the details screen for a tapped video. Channel categories are only logged.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof VideoItem) {
                Log.d(TAG, "Click VideoItem");
                // The details fragment receives the tapped item first and the bean second.
                Parcelable[] parcelables = {(VideoItem) listableItem, generalBean};
                Fragment video = VideoDetailsPagerFragment.newInstance(
                        VideoDetailsPagerFragment.class, parcelables);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Replaces the content of the activity's tempContainer. Because the transaction is
                // added to the back stack, Back returns to this grid.
                ft.replace(R.id.tempContainer, video);
                ft.addToBackStack(null);

                ft.commit();

            } else if (listableItem instanceof ChannelCategory) {
                Log.d(TAG, "Click ChannelCategory");
            }
        }
    };

    /**
     * Appends one page to the existing list. A null response or an empty page is ignored without
     * any UI change.
     */
    private void callOtherPage(String countryCode, int pageNum) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity,
                WebserviceType.GET_VIDEOS) {
            @Override
            public void onResponseReady(Object response, int resultCode, boolean fromCache,
                                        boolean stale) {
                if (response != null) {
                    videoChannels = (VideoChannels) response;
                    List<VideoItem> tmpArtists = videoChannels.videoItems;
                    if (tmpArtists.size() >= 1) {
                        for (int i = 0; i < videoChannels.videoItems.size(); i++) {
                            // videoItems grows with each page, so it holds every item loaded since
                            // the last first load or refresh.
                            videoItems.add(videoChannels.videoItems.get(i));
                        }
                        List<Listable> items = new ArrayList<Listable>();
                        for (VideoItem item : tmpArtists)
                            items.add(item);
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity)
                                    .equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items
                                        , onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new
                                        RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items
                                        , onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new
                                        GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            // start is the item count before the append. With 30 items shown and
                            // 15 arriving, this gives notifyItemRangeInserted(30, 15), so only the
                            // new cells are bound.
                            int start = generalListAdapter.getItemCount();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyItemRangeInserted(start, items.size());
                        }
                    }
                }
            }
        };
        restWebserviceTask.execute(countryCode, "" + pageNum);
    }

    /**
     * Fetches the user's balance with the user id from the bean and stores it in preferences.
     */
    private void updateUserPoint() {
        RestWebserviceTask updateUserPoint = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int resultCode, boolean fromCache, boolean stale) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    if (response instanceof Balance) {
                        Balance balance = (Balance) response;
                        // The balance is stored in preferences as a string.
                        PreferencesManager.setUserPoint(fragmentActivity, "" + balance.userBalance);
                        PointEvent pointEvent = new PointEvent();
                        // The event is posted after the preference is written, so subscribers that
                        // handle it can already read the new value.
                        EventBus.getDefault().post(pointEvent);
                    }
                }
            }
        };
        updateUserPoint.execute(generalBean.getUserid());
    }
}
