/*
 * Shows the user's playlists for one channel as a three-column grid whose first cell is a
 * full-width header, and handles the subscription flow started from that screen. The user id comes
 * from the "parcelable" argument and the channel id from "chid", both read in onCreate and then
 * used by every request. Lists are fetched through RestWebserviceTask callbacks, which sort the
 * playlists, put a PlayListRecyclerHeader first and bind them to the shared RecyclerView. Clicking
 * a playlist opens AddTracksPlayListFragment, and the header's middle button opens playlist
 * creation, whose result comes back through onReceiveResult and triggers a reload. The
 * subscription chain runs subscribe, then mobile lookup, then verification, and ends in
 * SubMsisdnFragment or VerifyMsisdnFragment inside R.id.tempContainer.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.elbeto.kazoz.android.controller.enums.ArcItem;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.fragments.islamic.CreateNewIslamicPlayListFragment;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Receiver;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.PlayListRecyclerHeader;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyPlayListFragment extends BaseListFragment implements Receiver {

    private static final String TAG = MyPlayListFragment.class.getSimpleName();
    /**
     * Channel id from the "chid" argument; used for the category request, the subscribe prompt's
     * channel type and the child fragments.
     */
    private String chid;
    /**
     * Holds the user id for every request and is passed on to child fragments; must be supplied,
     * because onViewCreated, refresh and clicks dereference it without a null check.
     */
    private GeneralBean generalBean;
    private FragmentActivity fragmentActivity;
    /**
     * Receives results from CreateNewIslamicPlayListFragment and routes them to onReceiveResult on
     * this fragment.
     */
    private PlayListResultReceiver mReceiver;
    private GeneralListAdapter generalListAdapter;
    private GeneralListAdapter categoriesListAdapter;
    /**
     * Latest sorted playlist response; each entry is marked insideMyPlaylist before it is shown.
     */
    private List<PlayListItem> playListItems;
    /**
     * Last non-null category response; a null response leaves the previous value in place.
     */
    private List<ChannelCategory> channelCategories;
    private SwipeRefreshLayout refreshLayout;

    public MyPlayListFragment() {
    }

    private RecyclerView recyclerView_sub;
    private LinearLayout sub_menu;
    private ImageView img_arc, arrow;
    private RelativeLayout arcRelative;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = getActivity();
        // Handler() binds to the looper of the thread running onCreate, so receiver results are
        // posted back to that thread.
        mReceiver = new PlayListResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        // Without arguments, chid and generalBean stay null and later user-id lookups would fail.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
        // Playlist and category requests are independent; the grid is built only from the playlist
        // response.
        requestPlayList(generalBean.getUserid());
        requestChannelCategory(chid);
    }

    /**
     * Wires the pull-to-refresh spinner and the three arc menu items; ArcItem must declare at
     * least three constants, because indexes 0 to 2 are read directly.
     */
    private void setupView(View view) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
        arcRelative = (RelativeLayout) view.findViewById(R.id.arc_relative);
        recyclerView_sub = (RecyclerView) view.findViewById(R.id.rv_sub);
        img_arc = (ImageView) view.findViewById(R.id.img_arc);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        sub_menu = (LinearLayout) view.findViewById(R.id.sub_menu);
        // Arc item N takes its image and title from the ArcItem constant at index N-1, in
        // declaration order.
        ArcItem[] arcItems = ArcItem.values();
        arc_one = (LinearLayout) view.findViewById(R.id.menuItemArc_1);
        arc_one.setOnClickListener(arcFunction);
        ImageView arc_one_img = (ImageView) view.findViewById(R.id.menu_img_arc_1);
        arc_one_img.setImageResource(arcItems[0].imgId);
        TextView arc_one_txt_down = (TextView) view.findViewById(R.id.menu_title_arc_1);
        arc_one_txt_down.setText(arcItems[0].title);
        arc_tow = (LinearLayout) view.findViewById(R.id.menuItemArc_2);
        arc_tow.setOnClickListener(arcFunction);
        ImageView arc_tow_img = (ImageView) view.findViewById(R.id.menu_img_arc_2);
        arc_tow_img.setImageResource(arcItems[1].imgId);
        TextView arc_tow_txt_down = (TextView) view.findViewById(R.id.menu_title_arc_2);
        arc_tow_txt_down.setText(arcItems[1].title);
        arc_three = (LinearLayout) view.findViewById(R.id.menuItemArc_3);
        arc_three.setOnClickListener(arcFunction);
        ImageView arc_three_img = (ImageView) view.findViewById(R.id.menu_img_arc_3);
        arc_three_img.setImageResource(arcItems[2].imgId);
        TextView arc_three_txt_down = (TextView) view.findViewById(R.id.menu_title_arc_3);
        arc_three_txt_down.setText(arcItems[2].title);
    }
    /**
     * Swipe-to-refresh reloads the playlists through the path that reuses the existing adapter.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestPlayListRefresh(generalBean.getUserid());
        }
    };

    private LinearLayout arc_one, arc_tow, arc_three;

    /**
     * Refresh variant: builds the adapter and layout only on first use and later swaps the
     * adapter's contents, so scroll position and listeners stay in place.
     */
    private void requestPlayListRefresh(String userid) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PLAY_LIST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached,
                                        boolean isNew) {
                // Both branches stop the spinner; a null response leaves the current list
                // untouched.
                if (response == null) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setRefreshing(false);
                    playListItems = (List<PlayListItem>) response;
                    // Sorts with PlayListItem's natural ordering, so the grid order does not
                    // depend on server order.
                    Collections.sort(playListItems);
                    List<Listable> items = new ArrayList<>();
                    // The header must be at index 0: the span lookup and rvScroll both treat
                    // position 0 as the header.
                    items.add(new PlayListRecyclerHeader());
                    for (PlayListItem playListItem : playListItems) {
                        playListItem.insideMyPlaylist = true;
                        items.add(playListItem);
                    }
                    if (generalListAdapter == null) {
                        // Arabic users get RtlGridLayoutManager so cells fill right to left; the
                        // other branch is the same setup with the standard grid.
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items,
                                    onItemClickCallback);
                            final GridLayoutManager linearLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                            linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // Position 0 spans all three columns and each playlist takes
                                    // one, so seven playlists give a header row followed by rows
                                    // of 3, 3 and 1.
                                    return (position == 0) ? linearLayoutManager.getSpanCount() : 1;
                                }
                            });
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setAdapter(generalListAdapter);
                        } else {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items,
                                    onItemClickCallback);
                            final GridLayoutManager linearLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                            linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return (position == 0) ? linearLayoutManager.getSpanCount() : 1;
                                }
                            });
                            recyclerView.setLayoutManager(linearLayoutManager);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                    } else {
                        // Reusing the adapter keeps the layout manager and listeners already
                        // attached to recyclerView.
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }

                }
            }
        }.execute(userid);
    }

    /**
     * Full load: always builds a fresh adapter and grid layout, replacing whatever recyclerView
     * showed; a null response changes nothing.
     */
    private void requestPlayList(String userid) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PLAY_LIST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached,
                                        boolean isNew) {
                if (response != null) {
                    playListItems = (List<PlayListItem>) response;
                    Collections.sort(playListItems);
                    List<Listable> items = new ArrayList<>();
                    items.add(new PlayListRecyclerHeader());
                    for (PlayListItem playListItem : playListItems) {
                        playListItem.insideMyPlaylist = true;
                        items.add(playListItem);
                    }
                    if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items,
                                onItemClickCallback);
                        final GridLayoutManager linearLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return (position == 0) ? linearLayoutManager.getSpanCount() : 1;
                            }
                        });
                        recyclerView.setLayoutManager(linearLayoutManager);
                        // Removing rvScroll before adding it keeps a single registration when this
                        // runs again after creation or a subscribe result.
                        recyclerView.removeOnScrollListener(rvScroll);
                        recyclerView.addOnScrollListener(rvScroll);
                        recyclerView.setAdapter(generalListAdapter);
                    } else {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items,
                                onItemClickCallback);
                        final GridLayoutManager linearLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return (position == 0) ? linearLayoutManager.getSpanCount() : 1;
                            }
                        });
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.removeOnScrollListener(rvScroll);
                        recyclerView.addOnScrollListener(rvScroll);
                        recyclerView.setAdapter(generalListAdapter);
                    }

                }
            }
        }.execute(userid);
    }

    /**
     * Only caches the categories; drawNavMenu is what displays such a list.
     */
    private void requestChannelCategory(String channelId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.CHANNEL_CAT) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached,
                                        boolean isNew) {
                if (response != null) {
                    channelCategories = (List<ChannelCategory>) response;
                }
            }
        }.execute(channelId);
    }

    /**
     * When either flag is true, a click on the header's middle button first collapses the arc and
     * category menus.
     */
    boolean isFlag_nav_menu = false, isFlag_arc_menu = false;


    /**
     * Shows the arrow and the vertical category list, building the adapter on the first call and
     * replacing its contents on later calls; an empty list shows an empty menu.
     */
    private void drawNavMenu(List<ChannelCategory> listCat) {
        arrow.setVisibility(View.VISIBLE);
        recyclerView_sub.setVisibility(View.VISIBLE);
        List<Listable> items = new ArrayList<>();
        for (ChannelCategory channelCategory : listCat) {
            items.add(channelCategory);
        }
        if (categoriesListAdapter == null) {
            categoriesListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
            recyclerView_sub.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView_sub.setAdapter(categoriesListAdapter);
        } else {
            categoriesListAdapter.clear();
            categoriesListAdapter.addAll(items);
            categoriesListAdapter.notifyDataSetChanged();
        }
    }

    // add to music channel
    private void subToMusicChannel(GeneralBean generalBean) {
        // The loading dialog is dismissed on both outcomes; only a non-null response is examined
        // further.
        new RestWebserviceTask(fragmentActivity, WebserviceType.SUBSCRIBE_CHANNELS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached,
                                        boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        }.execute(generalBean.getUserid(), "1");
    }

    /**
     * Any GeneralResult first posts a PointEvent on the default EventBus, whatever its errorType;
     * other response types are ignored.
     */
    private void checkResponse(Object response) {
        if (response instanceof GeneralResult) {
            EventBus.getDefault().post(new PointEvent());
            GeneralResult generalResult = (GeneralResult) response;
            // errorType is cast to int, so a fractional value is truncated before matching; values
            // outside 0 to 4 get only the event.
            switch ((int) generalResult.errorType) {
                // Success continues the chain by looking up the user's mobile number, with a
                // loading dialog that requestGetMobile dismisses.
                case 0:
                    showLoadingDialog();
                    requestGetMobile(generalBean);
                    break;
                case 1:
                    getToast(getActivity(), generalResult.message).show();
                    break;
                case 2:
                    getToast(getActivity(), generalResult.message).show();
                    break;
                // Case 3 shows the message and then reloads the playlists with a fresh adapter.
                case 3:
                    getToast(getActivity(), generalResult.message).show();
                    requestPlayList(generalBean.getUserid());
                    break;
                case 4:
                    getToast(getActivity(), generalResult.message).show();
                    break;
            }
        }
    }

    /**
     * The dialog is dismissed before the response is checked, so each branch of
     * checkGetMobileResponse starts with no dialog showing.
     */
    private void requestGetMobile(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached,
                                        boolean isNew) {
                dismissLoadingDialog();
                checkGetMobileResponse(response);
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * A null response sends the user to SubMsisdnFragment to enter a number, and a non-empty list
     * is decided by its first entry; an empty list does nothing.
     */
    private void checkGetMobileResponse(Object response) {
        if (response == null) {
            Parcelable[] parcelables = {generalBean};
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces the content of R.id.tempContainer and adds it to the back stack, so Back
            // returns to this screen.
            fragmentTransaction.replace(R.id.tempContainer, SubMsisdnFragment.newInstance
                    (parcelables));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            List<GetMobile> getMobiles = (List<GetMobile>) response;
            if (getMobiles.size() > 0) {
                // An already verified number ends the flow with a toast; an unverified one goes on
                // to verification with a new loading dialog.
                if (getMobiles.get(0).verified) {
                    getToast(fragmentActivity, getString(R.string.already_sub)).show();
                } else {
                    showLoadingDialog();
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    // Verify mobile number

    private void requestVerifyMobile(final GetMobile getMobile) {
        // getMobile is final so the anonymous task can pass it on to checkVerify along with its
        // mobileId.
        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached,
                                        boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkVerify(response, getMobile);
                }
            }
        }.execute(generalBean.getUserid(), getMobile.mobileId);
    }

    /**
     * Status 1 opens VerifyMsisdnFragment with the bean, the mobile entry and its id; any other
     * status shows the server message, and a response that is not a GeneralResult is ignored.
     */
    private void checkVerify(Object response, GetMobile getMobile) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                Parcelable[] parcelables = {generalBean, getMobile};
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer, VerifyMsisdnFragment
                        .newInstance(parcelables, getMobile.mobileId));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                getToast(fragmentActivity, generalResult.message).show();
            }
        }
    }

    /**
     * When a drag starts and the user has a music subscription, collapses the arc and category
     * menus and clears both header toggles, so open menus do not stay on screen while the grid
     * scrolls.
     */
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (SubscribeManager.isMusicSubscribed(getContext())) {
                    img_arc.setVisibility(View.GONE);
                    ((PlayListRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    arrow.setVisibility(View.GONE);
                    ((PlayListRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    // The header flags are changed on the bound model, so the header must be
                    // rebound at position 0 before the change shows.
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Click callback from the adapter
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        // Playlist clicks open the track editor; header clicks are told apart by the id of the
        // clicked view, and only R.id.middle is handled.
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof PlayListItem) {
                PlayListItem playListItem = (PlayListItem) listableItem;
                // Stores the clicked adapter position in the shared bean so the next fragment
                // receives it with the playlist.
                generalBean.setPosition(position);
                Parcelable[] parcelables = {playListItem, generalBean};
                Fragment fragment = AddTracksPlayListFragment.newInstance(parcelables, chid);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof PlayListRecyclerHeader) {
                switch (view.getId()) {
                    case R.id.middle:
                        // Closes any open menu and unchecks both header toggles before moving on,
                        // so neither stays open behind the next screen.
                        if (isFlag_arc_menu || isFlag_nav_menu) {
                            ((PlayListRecyclerHeader) generalListAdapter.getItem(0))
                                    .isRightChecked = false;
                            img_arc.setVisibility(View.GONE);
                            arrow.setVisibility(View.GONE);
                            ((PlayListRecyclerHeader) generalListAdapter.getItem(0))
                                    .isLeftChecked = false;
                            generalListAdapter.notifyItemChanged(0);
                            recyclerView_sub.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);

                        }
                        // Subscribers open CreateNewIslamicPlayListFragment with mReceiver, so its
                        // outcome comes back through onReceiveResult. Others get the subscribe
                        // prompt for chid's channel type.
                        if (SubscribeManager.isMusicSubscribed(getContext())) {
                            Fragment fragment = CreateNewIslamicPlayListFragment.newInstance(
                                    chid, mReceiver, generalBean
                            );
                            moveToChildFragment(fragment, R.id.container, true);
                        } else {
                            SubscribeManager.showSubMessage(fragmentActivity,
                                    ChannelType.getType(chid));
                        }
                        break;
                }
            }

        }
    };


    /**
     * Result from playlist creation: code 0 with "create" true reloads playlists and categories,
     * code 1 shows a toast, and other codes do nothing.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Bundle.getBoolean returns false when "create" is missing, so a result without it
        // triggers no reload.
        boolean result = resultData.getBoolean("create");
        switch (resultCode) {
            case 0:
                if (result) {
                    requestPlayList(generalBean.getUserid());
                    requestChannelCategory(chid);
                }
                break;
            case 1:
                getToast(fragmentActivity, "user not subsicribe").show();
                break;
        }

    }

    View.OnClickListener arcFunction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
