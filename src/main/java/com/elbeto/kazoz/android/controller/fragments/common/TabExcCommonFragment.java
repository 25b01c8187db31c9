/*
 * Shows one channel's items as a three-column grid under a full-width header row, fetched from the
 * server by country and channel id, and lets the user reorder the items or narrow them to one
 * category. A RestWebserviceTask response is stored in channelItems, filtered by a fixed uploader
 * name, and handed to generalListAdapter as a list whose first element is always a
 * CommonRecyclerHeader. That header carries two toggles: the left one opens a side list of
 * categories fetched on first use, and the right one opens a three-choice sort panel; the handlers
 * clear one panel's flags and views before opening the other, so at most one is open. Scrolling,
 * pull-to-refresh, picking a category and picking a sort all close the panels, and tapping an item
 * opens a detail fragment as a child. The adapters live in fields that outlast the view, so a
 * recreated view reattaches the existing grid adapter instead of fetching again.
 */
package com.elbeto.kazoz.android.controller.fragments.common;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ArcItemCommon;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.Response;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.CommonRecyclerHeader;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid screen for one channel; the shared state is the item list, the two adapters and the two
 * panel flags, all read and written on the main thread by view callbacks and task callbacks.
 */
public class TabExcCommonFragment extends BaseListFragment {

    private static final String TAG = TabExcCommonFragment.class.getSimpleName();
    /**
     * Read from the fragment arguments; its getCountry() is the first argument of both channel
     * requests, and it travels with a clicked item into the detail fragment.
     */
    private GeneralBean generalBean;
    /**
     * Channel id from the arguments, sent with both the item request and the category request.
     */
    private String chid;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Full list from the last successful response, before uploader filtering; the sort entries
     * reorder it in place and every grid rebuild reads it in its current order.
     */
    private List<ChannelItem> channelItems;
    private RecyclerView recyclerView_sub;
    /**
     * Stays null until the first successful category response, so the left toggle uses it to
     * choose between fetching categories and reshowing them.
     */
    private GeneralListAdapter categoriesListAdapter;
    /**
     * Held so drawNavMenu can remove this exact decoration before adding it again, which leaves
     * rv_sub with a single divider.
     */
    private DividerItemDecoration subDivider;
    /**
     * Stays null until a response with at least one item arrives; onViewCreated uses it to choose
     * between reattaching and fetching, and its item 0 is the CommonRecyclerHeader whose flags
     * hold the toggle states.
     */
    private GeneralListAdapter generalListAdapter;
    private ImageView img_arc;
    private LinearLayout arc_one, arc_tow, arc_three, sub_menu;
    private RelativeLayout arcRelative;
    private ImageView arrow;
    private FragmentActivity fragmentActivity;
    /**
     * Mirror the checked state of the left (nav) and right (arc) header toggles; each handler
     * reads the other flag to close that panel before opening its own.
     */
    private boolean isFlag_nav_menu = false, isFlag_arc_menu = false;
    private List<ChannelCategory> channelCategories;
    private List<ChannelItem> categoryChannelItems;
    private Response.Status musicRequestStatus;

    public TabExcCommonFragment() {
    }

    /**
     * Stores the id under "chid" and the bean under "parcelable"; onCreate reads the same two keys
     * back, so both places must change together.
     */
    public static TabExcCommonFragment newInstance(Parcelable generalBeanKz, String chid) {
        TabExcCommonFragment fragment = new TabExcCommonFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", generalBeanKz);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached activity used as the Context for adapters, layout managers, the language lookup
        // and every RestWebserviceTask.
        fragmentActivity = getActivity();
        // Arguments come from newInstance; the first onViewCreated calls generalBean.getCountry(),
        // so the bean has to be present by then.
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_common, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // Runs on both paths so the panel views and their listeners are bound to the newly
        // inflated hierarchy before anything touches them.
        setupView(view);
        // With no adapter yet the data is fetched behind a loading dialog; with an adapter already
        // built (the view was recreated while the fragment lived) the grid is rebuilt around the
        // items it already holds, with no request.
        if (generalListAdapter == null) {
            showLoadingDialog();
            requestChannel(generalBean.getCountry(), chid);
        } else {
            // Both branches build a three-span grid and differ only in the manager class:
            // RtlGridLayoutManager when the stored user language is "ar", GridLayoutManager
            // otherwise.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The header at position 0 spans all three columns and every other
                        // position takes one; for a header plus 7 items this gives a header row
                        // and then rows of 3, 3 and 1.
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
                // Called after reattaching so the header shows both toggles unchecked and both
                // panels start hidden.
                initHeaderItem();
            } else {
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
                initHeaderItem();
            }
        }
    }

    /**
     * Unchecks both header flags and hides the arrow, category list, arc image and arc panel; it
     * does nothing while no adapter exists. The cast of item 0 relies on every list built here
     * starting with a CommonRecyclerHeader.
     */
    private void initHeaderItem() {
        if (generalListAdapter != null) {
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            img_arc.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
            // Rebinding position 0 makes the header view show the flags just cleared.
            generalListAdapter.notifyItemChanged(0);
            recyclerView_sub.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
        }
    }

    private void setupView(View view) {
        // The swipe layout is looked up through root from BaseListFragment, while every other view
        // comes from the view argument.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);

        //Sub Menu
        arcRelative = (RelativeLayout) view.findViewById(R.id.arc_relative);

        recyclerView_sub = (RecyclerView) view.findViewById(R.id.rv_sub);
        img_arc = (ImageView) view.findViewById(R.id.img_arc);

        arrow = (ImageView) view.findViewById(R.id.arrow);
        sub_menu = (LinearLayout) view.findViewById(R.id.sub_menu);

        // ArcItemCommon needs at least three constants; the first three, in declaration order,
        // give the icon and title of menuItemArc_1 to menuItemArc_3, which arcFunction maps to
        // posted time, download count and rating.
        ArcItemCommon[] arcItems = ArcItemCommon.values();

        //Arc_one
        arc_one = (LinearLayout) view.findViewById(R.id.menuItemArc_1);
        // All three entries share arcFunction, which picks the sort by the clicked view's id.
        arc_one.setOnClickListener(arcFunction);
        ImageView arc_one_img = (ImageView) view.findViewById(R.id.menu_img_arc_1);
        arc_one_img.setImageResource(arcItems[0].imgId);
        TextView arc_one_txt_up = (TextView) view.findViewById(R.id.menu_title_arc_1);
        arc_one_txt_up.setText(arcItems[0].title);

        //Arc_two
        arc_tow = (LinearLayout) view.findViewById(R.id.menuItemArc_2);
        arc_tow.setOnClickListener(arcFunction);
        ImageView arc_tow_img = (ImageView) view.findViewById(R.id.menu_img_arc_2);
        arc_tow_img.setImageResource(arcItems[1].imgId);
        TextView arc_tow_txt_up = (TextView) view.findViewById(R.id.menu_title_arc_2);
        arc_tow_txt_up.setText(arcItems[1].title);

        //Arc_three
        arc_three = (LinearLayout) view.findViewById(R.id.menuItemArc_3);
        arc_three.setOnClickListener(arcFunction);
        ImageView arc_three_img = (ImageView) view.findViewById(R.id.menu_img_arc_3);
        arc_three_img.setImageResource(arcItems[2].imgId);
        TextView arc_three_txt_up = (TextView) view.findViewById(R.id.menu_title_arc_3);
        arc_three_txt_up.setText(arcItems[2].title);
    }

    /**
     * Clears the header toggles and panels before refetching; requestChannelRefresh's callback
     * stops the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            initHeaderItem();
            refreshItems();
        }
    };

    void refreshItems() {
        // A refresh repeats the first load's country and channel id.
        requestChannelRefresh(generalBean.getCountry(), chid);
    }

    /**
     * When a drag starts, both header toggles are unchecked and both panels hidden, the same steps
     * as initHeaderItem. It is attached only when generalListAdapter is set on the grid, so
     * getItem(0) is the header.
     */
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                img_arc.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                generalListAdapter.notifyItemChanged(0);
                recyclerView_sub.setVisibility(View.GONE);
                arcRelative.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Header clicks are dispatched by the id of the toggle view that was tapped; a channel item
     * click opens its detail screen.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof CommonRecyclerHeader) {
                switch (view.getId()) {
                    case R.id.nav_menu:
                        // The toggle flips first, then its new state is copied into the header
                        // item, so a later rebind shows the same state, and into isFlag_nav_menu.
                        CheckableImageView checkableImageView_left = (CheckableImageView) view;
                        checkableImageView_left.toggle();
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = checkableImageView_left.isChecked();
                        isFlag_nav_menu = checkableImageView_left.isChecked();
                        if (isFlag_nav_menu) {
                            // The first opening fetches categories asynchronously behind a loading
                            // dialog and drawNavMenu shows them when they arrive; later openings
                            // reuse categoriesListAdapter with no request.
                            if (categoriesListAdapter == null) {
                                showLoadingDialog();
                                requestChannelCategory(chid);
                            } else {
                                // Opening the category list first closes an open sort panel and
                                // rebinds the header, so only one panel shows.
                                if (isFlag_arc_menu) {
                                    ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                                    generalListAdapter.notifyItemChanged(0);
                                    img_arc.setVisibility(View.GONE);
                                    arcRelative.setVisibility(View.GONE);
                                    isFlag_arc_menu = false;
                                }
                                arrow.setVisibility(View.VISIBLE);
                                recyclerView_sub.setVisibility(View.VISIBLE);
                                // A new LinearLayoutManager and the same adapter are set each time
                                // the list is reopened.
                                recyclerView_sub.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                                recyclerView_sub.setAdapter(categoriesListAdapter);
                            }
                        } else {
                            isFlag_nav_menu = false;
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.arc_menu:
                        // This runs before the toggle flips, so an open category list is closed
                        // both when the sort panel is being opened and when it is being closed.
                        if (isFlag_nav_menu) {
                            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                            generalListAdapter.notifyItemChanged(0);
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                            isFlag_nav_menu = false;
                        }
                        CheckableImageView checkableImageView_right = (CheckableImageView) view;
                        checkableImageView_right.toggle();
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = checkableImageView_right.isChecked();
                        isFlag_arc_menu = checkableImageView_right.isChecked();
                        if (isFlag_arc_menu) {
                            img_arc.setVisibility(View.VISIBLE);
                            arcRelative.setVisibility(View.VISIBLE);
                        } else {
                            isFlag_arc_menu = false;
                            img_arc.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);
                        }
                        break;
                }
            } else if (listableItem instanceof ChannelItem) {
                Log.d(TAG, "Click Item");
                ChannelItem channelItemClick = (ChannelItem) listableItem;
                // The detail fragment gets a two-element array: the clicked item first, then
                // generalBean.
                Parcelable[] args = new Parcelable[]{channelItemClick, generalBean};

                Fragment fragment = ItemChannelDetailsFragment.newInstance(args);
                // The detail fragment goes to moveToChildFragment with R.id.container and true as
                // its remaining arguments.
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    };

    /**
     * A category row click unchecks both toggles, hides both panels, clears both flags, and then
     * refills the grid with that category's items.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback_Sub = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof ChannelCategory) {
                ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                generalListAdapter.notifyItemChanged(0);
                arcRelative.setVisibility(View.GONE);
                arrow.setVisibility(View.GONE);
                recyclerView_sub.setVisibility(View.GONE);
                isFlag_arc_menu = false;
                isFlag_nav_menu = false;
                ChannelCategory channelCategory = (ChannelCategory) listableItem;
                // The categoryChannelItems field is passed along, but filterChannelItem selects
                // from this.channelItems.
                filterChannelItem(channelCategory, categoryChannelItems);
            }
        }
    };


    /**
     * Each sort entry closes the arc panel, sorts channelItems ascending by one key in place, and
     * then rebuilds the grid from the sorted list.
     */
    private View.OnClickListener arcFunction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menuItemArc_1: {
                    isFlag_arc_menu = false;
                    img_arc.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);

                    // postedTime values are turned into longs with Long.valueOf and ordered
                    // ascending; values 300, 100 and 200 become 100, 200, 300.
                    Collections.sort(channelItems, new Comparator<ChannelItem>() {

                        public int compare(ChannelItem item1, ChannelItem item2) {
                            return Long.valueOf(item1.postedTime) < Long.valueOf(item2.postedTime) ?
                                    -1 : Long.valueOf(item1.postedTime) > Long.valueOf(item2.postedTime) ?
                                    1 : 0;
                        }
                    });
                    // This call keeps the list's current order and does not sort, so the sort
                    // above must run first.
                    sortChannelItemByPostedTime();
                }
                break;
                case R.id.menuItemArc_2: {
                    isFlag_arc_menu = false;
                    img_arc.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);

                    // Ascending by download count: 10, 2 and 7 become 2, 7, 10, so the item with
                    // the fewest downloads comes right after the header.
                    Collections.sort(channelItems, new Comparator<ChannelItem>() {

                        public int compare(ChannelItem item1, ChannelItem item2) {
                            return item1.downloadTimes < item2.downloadTimes ?
                                    -1 : item1.downloadTimes > item2.downloadTimes ?
                                    1 : 0;
                        }
                    });
                    sortChannelItemByDownloadTimes();
                }
                break;
                case R.id.menuItemArc_3: {
                    isFlag_arc_menu = false;
                    img_arc.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);

                    Collections.sort(channelItems, new Comparator<ChannelItem>() {

                        public int compare(ChannelItem item1, ChannelItem item2) {
                            // Equal ratings compare as 0, and Collections.sort is stable, so items
                            // with equal ratings keep their earlier relative order.
                            return item1.ratingAvg < item2.ratingAvg ?
                                    -1 : item1.ratingAvg > item2.ratingAvg ?
                                    1 : 0;
                        }
                    });
                    // Rebuilds the grid from the list as just sorted; it keeps that order and does
                    // not sort again.
                    sortChannelItemByRatingAvg();
                }
                break;
            }
        }
    };


    /**
     * The pull-to-refresh request. Both outcomes stop the spinner; a null or empty response sets
     * NO_DATA and a non-empty one sets DONE, replaces channelItems and rebuilds the grid. No
     * loading dialog is shown on this path, so none is dismissed.
     */
    private void requestChannelRefresh(final String country, final String channelId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.CHANNEL_ID) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    refreshLayout.setRefreshing(false);
                    // The response is cast to a list of ChannelItem without a check; a response of
                    // another runtime type would throw ClassCastException where an element is read
                    // as a ChannelItem.
                    channelItems = (List<ChannelItem>) response;
                    if (channelItems.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        // The new list is the header followed by the items whose uploadedBy equals
                        // the fixed uploader name, ignoring case, in server order. If none match,
                        // only the header is shown while the state is DONE. Each item needs a
                        // non-null uploadedBy.
                        List<Listable> items = new ArrayList<>();
                        CommonRecyclerHeader header = new CommonRecyclerHeader();
                        items.add(header);
                        for (ChannelItem channelItem : channelItems) {
                            if (channelItem.uploadedBy.equalsIgnoreCase("zain"))
                                items.add(channelItem);
                        }
                        // If the first load produced no adapter, the refresh builds the grid here;
                        // otherwise the existing adapter's contents are swapped.
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                                    }
                                });
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                                    }
                                });
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            // Keeping the same adapter instance keeps the layout manager, scroll
                            // listener and scroll position attached while the contents change.
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute(country, channelId);
    }

    /**
     * The first load. The loading dialog shown by onViewCreated is dismissed before the response
     * is checked, so it closes on every outcome.
     */
    private void requestChannel(final String country, final String channelId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.CHANNEL_ID) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    channelItems = (List<ChannelItem>) response;
                    // For an empty or null response generalListAdapter stays null, so the next
                    // onViewCreated fetches again.
                    if (channelItems.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        // Built the same way as in the refresh path: header first, then the items
                        // from the fixed uploader in server order.
                        List<Listable> items = new ArrayList<>();
                        CommonRecyclerHeader header = new CommonRecyclerHeader();
                        items.add(header);
                        for (ChannelItem channelItem : channelItems) {
                            if (channelItem.uploadedBy.equalsIgnoreCase("zain"))
                                items.add(channelItem);
                        }


                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                                    }
                                });
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                                    }
                                });
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            // Only reached if an adapter was built while this request was in
                            // flight.
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute(country, channelId);
    }


    /**
     * Fetches the category list for the channel. On a null response only the dialog closes: the
     * left toggle stays checked with no list shown, and categoriesListAdapter stays null, so the
     * next time the toggle turns on it fetches again.
     */
    private void requestChannelCategory(final String chId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.CHANNEL_CAT) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    // The user may have opened the sort panel while waiting, so it is closed here
                    // as well before the categories are drawn.
                    if (isFlag_arc_menu) {
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                        generalListAdapter.notifyItemChanged(0);
                        img_arc.setVisibility(View.GONE);
                        arcRelative.setVisibility(View.GONE);
                        isFlag_arc_menu = false;
                    }
                    dismissLoadingDialog();
                    channelCategories = (List<ChannelCategory>) response;
                    drawNavMenu(channelCategories);

                }
            }
        }.execute(chId);
    }

    /**
     * Shows the category list, with a ChannelCategory("0") row placed before the server's
     * categories; filterChannelItem treats id "0" as show-all. A response of 4 categories gives 5
     * rows.
     */
    private void drawNavMenu(List<ChannelCategory> listCat) {
        if (isFlag_arc_menu) {
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            generalListAdapter.notifyItemChanged(0);
            img_arc.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
            isFlag_arc_menu = false;
        }
        arrow.setVisibility(View.VISIBLE);
        recyclerView_sub.setVisibility(View.VISIBLE);
        List<Listable> items = new ArrayList<>();
        items.add(new ChannelCategory("0"));
        items.addAll(listCat);

        // The first call creates the adapter, the divider and the layout manager; later calls
        // reattach them and swap the rows.
        if (categoriesListAdapter == null) {
            categoriesListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback_Sub);
            subDivider = new DividerItemDecoration(
                    fragmentActivity.getResources().getDrawable(R.drawable.content_list_sep), false, false);
            recyclerView_sub.addItemDecoration(subDivider);
            recyclerView_sub.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView_sub.setAdapter(categoriesListAdapter);
        } else {
            // RecyclerView draws every added decoration, so removing this one before adding it
            // again keeps a single divider.
            recyclerView_sub.removeItemDecoration(subDivider);
            recyclerView_sub.addItemDecoration(subDivider);
            recyclerView_sub.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView_sub.setAdapter(categoriesListAdapter);
            categoriesListAdapter.clear();
            categoriesListAdapter.addAll(items);
            categoriesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Despite its name this does not sort: it rebuilds the header-first grid list from
     * channelItems in their current order. The posted-time sort entry sorts first, and the
     * show-all category calls it directly, which keeps whatever order the last sort left.
     */
    private void sortChannelItemByPostedTime() {

        List<Listable> items = new ArrayList<>();
        CommonRecyclerHeader header = new CommonRecyclerHeader();
        items.add(header);
        for (ChannelItem channelItem : channelItems) {
            if (channelItem.uploadedBy.equalsIgnoreCase("zain"))
                items.add(channelItem);
        }
        // Builds the grid here if no adapter exists yet, the same way the requests do; otherwise
        // only the contents are replaced.
        if (generalListAdapter == null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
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

    /**
     * Same rebuild as sortChannelItemByPostedTime; the order comes from the download-count sort
     * that arcFunction runs just before.
     */
    private void sortChannelItemByDownloadTimes() {
        List<Listable> items = new ArrayList<>();
        CommonRecyclerHeader header = new CommonRecyclerHeader();
        items.add(header);
        for (ChannelItem channelItem : channelItems) {
            if (channelItem.uploadedBy.equalsIgnoreCase("zain"))
                items.add(channelItem);
        }
        // The null branch builds the same three-span grid as the requests; the other branch swaps
        // contents in place.
        if (generalListAdapter == null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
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

    /**
     * Same rebuild again, relying on the rating sort that arcFunction runs just before.
     */
    private void sortChannelItemByRatingAvg() {
        List<Listable> items = new ArrayList<>();
        CommonRecyclerHeader header = new CommonRecyclerHeader();
        items.add(header);
        for (ChannelItem channelItem : channelItems) {
            if (channelItem.uploadedBy.equalsIgnoreCase("zain"))
                items.add(channelItem);
        }
        // The same adapter setup as the two rebuilds above.
        if (generalListAdapter == null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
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

    /**
     * Category "0" restores every item from the fixed uploader, in the current order of
     * channelItems. Any other id keeps the items whose postCategoryList equals the id as a whole
     * string, ignoring case, so id "3" matches "3" but not "3,5". With A("3"), B("5") and C("3"),
     * picking "3" shows the header, A and C.
     */
    private void filterChannelItem(ChannelCategory channelCategory, List<ChannelItem> channelItems) {
        if (channelCategory.categoryId.equalsIgnoreCase("0")) {
            sortChannelItemByPostedTime();
        } else {
            // This local list is separate from the field of the same name and is rebuilt on each
            // pick.
            List<ChannelItem> categoryChannelItems = new ArrayList<>();
            for (ChannelItem channelItem : this.channelItems) {
                if (channelCategory.categoryId.equalsIgnoreCase(channelItem.postCategoryList))
                    if (channelItem.uploadedBy.equalsIgnoreCase("zain"))
                        categoryChannelItems.add(channelItem);
            }
            List<Listable> items = new ArrayList<>();
            CommonRecyclerHeader header = new CommonRecyclerHeader();
            items.add(header);
            // Every item here already passed the uploader check above, so all of them are added
            // after the header.
            for (ChannelItem channelItem : categoryChannelItems) {
                if (channelItem.uploadedBy.equalsIgnoreCase("zain"))
                    items.add(channelItem);
            }
            // The grid is built or its contents swapped the same way as in the rebuild methods.
            if (generalListAdapter == null) {
                if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                    final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.addOnScrollListener(rvScroll);
                    recyclerView.setAdapter(generalListAdapter);
                } else {
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.addOnScrollListener(rvScroll);
                    recyclerView.setAdapter(generalListAdapter);
                }
            } else {
                generalListAdapter.clear();
                generalListAdapter.addAll(items);
                generalListAdapter.notifyDataSetChanged();
            }

            // The toast follows the grid update, so with no matches the grid already shows only
            // the header when the message appears.
            if (categoryChannelItems.size() <= 0) {
                getToast(fragmentActivity, getString(R.string.no_data_avalible)).show();
            }
        }

    }

}
