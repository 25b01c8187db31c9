/*
 * Loads the user's Islamic playlists from the GET_ISLAMIC_PLAY_LIST web service, sorts them and
 * shows them in a three-column grid under a full-width header row. onViewCreated looks up the
 * views and then requests the list. Pull-to-refresh requests it again and reuses the adapter if
 * there is one. Tapping the header's middle control collapses any open menus and opens the
 * create-playlist screen, or shows the subscribe message. That screen reports back through a
 * PlayListResultReceiver to onReceiveResult, which reloads the list. Tapping a playlist opens its
 * track screen, and dragging the list collapses the header menus for subscribed users.
 */
package com.elbeto.kazoz.android.controller.fragments.islamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ArcItem;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.AddTracksPlayListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Receiver;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.PlayListRecyclerHeader;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements Receiver so that results from the create-playlist screen arrive in onReceiveResult.
 */
public class MyPlayListIslamicFragment extends BaseListFragment implements Receiver {
    /**
     * Once a response has loaded, item 0 of this adapter is always the PlayListRecyclerHeader,
     * which the click and scroll handlers cast without checking.
     */
    private  GeneralListAdapter generalListAdapter;
    private  String chid;
    /**
     * The user id of this bean is sent with every playlist request, so the fragment expects the
     * "parcelable" argument to be set.
     */
    private  GeneralBean generalBean;
    private PlayListResultReceiver mReceiver;
    private FragmentActivity fragmentActivity;
    /**
     * Holds the last loaded response, sorted in place before the grid items are built from it.
     */
    private List<PlayListItem> playListItems;
    private LinearLayout sub_menu,arc_one,arc_tow,arc_three;
    private  ImageView img_arc,arrow;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read by the middle-control handler to decide whether open menus must be collapsed before
     * leaving the screen.
     */
    private  boolean isFlag_nav_menu=false,isFlag_arc_menu=false;
    private RecyclerView recyclerView_sub;

    private List<ChannelCategory> channelCategories;
     private RelativeLayout arcRelative;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used as the context for web tasks, preferences and the
        // subscription checks.
        fragmentActivity = getActivity();
        // Receives results from the create-playlist screen
        mReceiver = new PlayListResultReceiver(new Handler());
        // Without this call the receiver would have no target, and a new playlist would not
        // trigger a reload.
        mReceiver.setReceiver(this);
        // Arguments are optional here, so chid and generalBean stay null when none were supplied.
        if (getArguments() != null) {
            chid=getArguments().getString("chid");
            generalBean=getArguments().getParcelable("parcelable");
        }


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before the request, because the handlers enabled by the loaded
        // list hide and redraw them.
        setupView(view);
        requestPlayList();
    }
    private void setupView(View view) {
        refreshLayout =  root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);

        arcRelative=view.findViewById(R.id.arc_relative);
        recyclerView_sub = view.findViewById(R.id.rv_sub);
        img_arc=view.findViewById(R.id.img_arc);
        arrow=view.findViewById(R.id.arrow);
        sub_menu=view.findViewById(R.id.sub_menu);

        // The values come in declaration order, and only the first three fill the three arc slots,
        // so ArcItem needs at least three constants or indexing throws.
        ArcItem[] arcItems=ArcItem.values();
        arc_one=view.findViewById(R.id.menuItemArc_1);
        ImageView arc_one_img=view.findViewById(R.id.menu_img_arc_1);
        arc_one_img.setImageResource(arcItems[0].imgId);
        TextView arc_one_txt_down=view.findViewById(R.id.menu_title_arc_1);
        arc_one_txt_down.setText(arcItems[0].title);

        arc_tow=view.findViewById(R.id.menuItemArc_2);
        ImageView arc_tow_img=view.findViewById(R.id.menu_img_arc_2);
        arc_tow_img.setImageResource(arcItems[1].imgId);
        TextView arc_tow_txt_down=view.findViewById(R.id.menu_title_arc_2);
        arc_tow_txt_down.setText(arcItems[1].title);

        arc_three=view.findViewById(R.id.menuItemArc_3);
        ImageView arc_three_img=view.findViewById(R.id.menu_img_arc_3);
        arc_three_img.setImageResource(arcItems[2].imgId);
        TextView arc_three_txt_down=view.findViewById(R.id.menu_title_arc_3);
        arc_three_txt_down.setText(arcItems[2].title);

    }
    /**
     * A pull-to-refresh reloads the list for the same user id that the first load used.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestPlayListRefresh(generalBean.getUserid());
        }
    };

    /**
     * The spinner stops on every response. A null response leaves the current list as it is. The
     * first successful load builds the grid; later loads only replace the adapter contents, so the
     * layout manager and scroll listener stay in place.
     */
    private void requestPlayListRefresh(String userid){
    new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ISLAMIC_PLAY_LIST) {
        @Override
        public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
            if (response == null) {
                refreshLayout.setRefreshing(false);
            }
            else {
                refreshLayout.setRefreshing(false);
                playListItems = (List<PlayListItem>) response;
                // Sorting uses PlayListItem's natural ordering, which decides the grid order.
                Collections.sort(playListItems);
                List<Listable> items = new ArrayList<>();
                // The header goes first so that it sits at position 0, where the span lookup and
                // the handlers expect it.
                PlayListRecyclerHeader playListRecyclerHeader = new PlayListRecyclerHeader();
                items.add(playListRecyclerHeader);
                for (PlayListItem playListItem : playListItems) {
                    // Marks every item as shown inside the user's own playlist, before it goes to
                    // the adapter.
                    playListItem.insideMyPlaylist=true;
                    items.add(playListItem);
                }
                if (generalListAdapter==null){
                    // A user language of "ar", in any case, selects the RTL grid; every other
                    // language gets the plain grid. Both use 3 columns.
                    if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")){
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                        final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // The header spans all columns and each playlist takes one. For
                                // example, 7 playlists give a header row and then rows of 3, 3 and
                                // 1.
                                if (position == 0) return gridLayoutManager.getSpanCount();
                                return 1;
                            }
                        });
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.addOnScrollListener(rvScroll);
                        recyclerView.setAdapter(generalListAdapter);
                    }else {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                        final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (position == 0) return gridLayoutManager.getSpanCount();
                                return 1;
                            }
                        });
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.addOnScrollListener(rvScroll);
                        recyclerView.setAdapter(generalListAdapter);
                    }
                }else {
                    // Replacing the contents and notifying the adapter redraws the list without
                    // rebuilding the grid.
                    generalListAdapter.clear();
                    generalListAdapter.addAll(items);
                    generalListAdapter.notifyDataSetChanged();
                }
            }
        }
    }.execute(userid);
    }


    /**
     * Unlike the refresh, each successful response builds a new adapter and layout manager. It
     * runs at start and again after a playlist has been created; a null response changes nothing.
     */
    private void requestPlayList() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ISLAMIC_PLAY_LIST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response != null) {
                    playListItems = (List<PlayListItem>) response;
                    Collections.sort(playListItems);
                    List<Listable> items = new ArrayList<>();
                    PlayListRecyclerHeader playListRecyclerHeader = new PlayListRecyclerHeader();
                    items.add(playListRecyclerHeader);
                    for (PlayListItem playListItem : playListItems) {
                        playListItem.insideMyPlaylist=true;
                        items.add(playListItem);
                    }
                    if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")){
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                        final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (position == 0) return gridLayoutManager.getSpanCount();
                                return 1;
                            }
                        });
                        recyclerView.setLayoutManager(gridLayoutManager);
                        // Removing before adding keeps the scroll listener from being registered
                        // twice when this runs again after a playlist is created.
                        recyclerView.removeOnScrollListener(rvScroll);
                        recyclerView.addOnScrollListener(rvScroll);
                        recyclerView.setAdapter(generalListAdapter);
                    }else {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                        final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                if (position == 0) return gridLayoutManager.getSpanCount();
                                return 1;
                            }
                        });
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.removeOnScrollListener(rvScroll);
                        recyclerView.addOnScrollListener(rvScroll);
                        recyclerView.setAdapter(generalListAdapter);
                    }
                }
            }
        }.execute(generalBean.getUserid());

    }

    /**
     * Routes taps by item type: header controls go to the switch, and playlist cards open the
     * track screen.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof PlayListRecyclerHeader) {
                switch (view.getId()) {
                    // Any open menu is collapsed first: both header checks are cleared, the arc
                    // image, arrow, sub list and arc layout are hidden, and item 0 is redrawn.
                    case R.id.middle:
                        if (isFlag_arc_menu||isFlag_nav_menu){
                            ((PlayListRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked=false;
                            img_arc.setVisibility(View.GONE);
                            arrow.setVisibility(View.GONE);

                            ((PlayListRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked=false;
                            generalListAdapter.notifyItemChanged(0);
                            recyclerView_sub.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);
                        }
                        // Only subscribed users reach the create screen. mReceiver is handed to it
                        // so that its result comes back here.
                        if (SubscribeManager.isIslamicSubscribed(fragmentActivity)) {
                        Fragment createPlayListFragment = CreateNewIslamicPlayListFragment.newInstance(chid,mReceiver,generalBean);
                        moveToChildFragment(createPlayListFragment, R.id.container, true);
                    }
                        else {
                            SubscribeManager.showSubMessage(fragmentActivity,ChannelType.ISLAMIC);
                        }
                    break;

                }
            }
            else if(listableItem instanceof PlayListItem) {
                final PlayListItem playListItem = (PlayListItem) listableItem;
                // The tapped position is stored on the shared bean, which is passed together with
                // the playlist in the order playlist, bean.
                generalBean.setPosition(position);
                Parcelable[] parcelables =new Parcelable[]{playListItem,generalBean};
                Fragment addTracksPlayListFragment=AddTracksPlayListFragment.newInstance(parcelables,chid);
                moveToChildFragment(addTracksPlayListFragment, R.id.container, true);
            }
        }
    };
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Bundle.getBoolean returns false if "create" is missing. Code 0 reloads only when it is
        // true, code 1 shows a toast, and any other code is ignored.
        boolean result = resultData.getBoolean("create");
        switch (resultCode) {
            case 0:
                if (result){
                    requestPlayList();
                }
                break;
            case 1:
                getToast(fragmentActivity, "user not subscribe to islamic").show();
                break;
        }
    }
    /**
     * When a drag starts and the user is subscribed, this collapses the same menus as the middle
     * control. It is only registered after the adapter is set, so item 0 exists when it fires.
     */
    private RecyclerView.OnScrollListener rvScroll=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState== RecyclerView.SCROLL_STATE_DRAGGING){
                if (SubscribeManager.isIslamicSubscribed(fragmentActivity)) {
                    img_arc.setVisibility(View.GONE);
                    ((PlayListRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    arrow.setVisibility(View.GONE);
                    ((PlayListRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                }

            }
        }
    } ;
}
