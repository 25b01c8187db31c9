/*
 * Loads the games screen from the GET_HTML_GAMES web service and shows it as one recycler list.
 * Each load appends rows to the items field: a built-in subscription header first, then, for each
 * returned tab that has entries, that tab's header and the tab itself. The rows go to a
 * GeneralListAdapter that is created on the first response and refilled on later ones.
 * Swipe-to-refresh resets items and repeats the load. Item clicks push a detail or full-preview
 * fragment into R.id.container and pass along the GeneralBean taken from the "parcelable"
 * argument.
 */
package com.elbeto.kazoz.android.controller.fragments.games;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.common.FullItemsPreviewFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.CommonRecyclerHeader;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.TabCommonResponse;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HtmlGamesFragment extends BaseListFragment {

    /**
     * Read from the "parcelable" argument in onCreate and stays null when no arguments were set;
     * it is forwarded unchanged to every fragment opened from a click.
     */
    private GeneralBean generalBean;
    private GeneralListAdapter generalListAdapter;
    /**
     * Rows for the adapter; loadView only appends to this list, so each caller must reset it
     * first.
     */
    private List<Listable> items;
    private List<TabCommonResponse> tabCommonResponse;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Clears the rows before reloading so that the new response does not add its header and tabs
     * after the old ones.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            items = new ArrayList<>();
            loadView();
            refreshLayout.setRefreshing(false);
        }
    };

    public HtmlGamesFragment() {
        // Required empty public constructor
    }

    /**
     * Routes clicks by row type. A ChannelItem opens its detail page, and a Header opens the full
     * preview of its category only when the tapped view is the seeMore button; any other row or
     * view is ignored.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View v, Listable listableItem, int position) {
            if (listableItem instanceof ChannelItem) {
                Fragment fragment;
                ChannelItem channelItem = (ChannelItem) listableItem;
                Parcelable[] parcelables = new Parcelable[]{channelItem, generalBean};
                fragment = ItemChannelDetailsFragment.newInstance(parcelables);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof Header) {
                if (v.getId() == R.id.seeMore) {
                    // click on seeMore
                    Header header = (Header) listableItem;
                    String categoryId = header.chid;
                    Fragment fragment;
                    // The category comes from the header's chid, while the channel is always the
                    // games channel.
                    fragment = FullItemsPreviewFragment.newInstance(generalBean, ChannelType.GAMES.chid, categoryId, "1");

                    moveToChildFragment(fragment, R.id.container, true);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            generalBean = getArguments().getParcelable("parcelable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channels_videos, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupView must run before loadView, because the response callback uses refreshLayout.
        setupView();
        items = new ArrayList<>();
        loadView();
    }


    private void setupView() {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
    }

    /**
     * Shows the loading dialog and then runs the request asynchronously, so all later work happens
     * in onResponseReady. A null response shows the NO_DATA state and leaves any existing list as
     * it is.
     */
    private void loadView() {
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.GET_HTML_GAMES) {
            @Override
            public void onResponseReady(Object response, int requestCode, boolean hasRemoteFailed, boolean isOnline) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);

                if (response == null) {

                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);

                } else {
                    //----------- Built in header
                    CommonRecyclerHeader commonRecyclerHeader = new CommonRecyclerHeader();
                    commonRecyclerHeader.isSubscribed = SubscribeManager.isSubscribed(ChannelType.GAMES, getContext());
                    commonRecyclerHeader.setChild(ChannelType.GAMES.chid);
                    items.add(commonRecyclerHeader);

                    // The response is cast to a list of TabCommonResponse, and each tab is tagged
                    // with the games channel id before it is checked. Example: three tabs where
                    // the second has no items give five rows: the built-in header, header 1, tab
                    // 1, header 3 and tab 3.
                    tabCommonResponse = (List<TabCommonResponse>) response;
                    for (TabCommonResponse channel : tabCommonResponse) {
                        channel.setChild(ChannelType.GAMES.chid);
                        if (channel.items != null && channel.items.size() > 0) {
                            items.add(channel.getHeader());
                            items.add(channel);
                        }

                    }
                    // The first response creates the adapter and sets up the recycler view; later
                    // responses reuse the adapter by clearing it and adding the new rows.
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(getActivity(), items, onItemClickCallback, HtmlGamesFragment.this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(generalListAdapter);
                        generalListAdapter.notifyDataSetChanged();


                    } else {
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the existing adapter when the user returns to this fragment, for example
        // after a pushed child fragment is popped; before the first response there is no adapter
        // to attach.
        if (generalListAdapter != null)
            recyclerView.setAdapter(generalListAdapter);
    }
}
