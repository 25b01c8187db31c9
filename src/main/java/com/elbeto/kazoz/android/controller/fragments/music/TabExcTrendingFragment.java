/*
 * Shows a channel's content as a three-column grid with a full-width header row on top, and
 * switches that grid between channel items, suggested playlists, new singles and new albums. Each
 * network call is a RestWebserviceTask whose onResponseReady builds a Listable list, header first,
 * then either creates generalListAdapter with a fresh grid layout manager or refills the one it
 * has. The header class follows sub_music_flag: 1 gives UnsubRecyclerHeader, 0 or 2 give
 * SubRecyclerHeader, and each handler that casts item 0 depends on that match. Header taps open a
 * category list or a three-button arc panel, one at a time, and drive a subscribe, mobile lookup
 * and verify chain whose results swap the header and reload the channel. EventBus events,
 * registered in onViewCreated and dropped in onDestroyView, also trigger reloads.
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
import android.widget.Toast;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ArcItem;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.FavouriteEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubUnsubEvent;
import com.elbeto.kazoz.android.controller.listeners.event.TrendingEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Album;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.Single;
import com.elbeto.kazoz.android.model.beans.server.Singles;
import com.elbeto.kazoz.android.model.beans.server.SubRecyclerHeader;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.UnsubRecyclerHeader;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The grid widget recyclerView, the root view, the loading dialog, getToast and
 * moveToChildFragment are inherited from BaseListFragment and used throughout.
 */
public class TabExcTrendingFragment extends BaseListFragment {

    private static final String TAG = TabExcTrendingFragment.class.getSimpleName();
    /**
     * Set from getActivity() in onViewCreated; every request, preference read and fragment
     * transaction below goes through it, so none of them may run before the view has been created.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Read from the "parcelable" argument in onCreate. Its country feeds the channel, refresh and
     * singles requests and its user id the subscription calls, so a fragment built without
     * newInstance arguments fails on its first request in onViewCreated.
     */
    private GeneralBean generalBean;

    /**
     * Adapter of the main grid. The header handlers cast item 0 to a header class, so every list
     * built for it puts the header first. The playlist, singles and albums loaders set it to null
     * first so a new adapter and layout manager are made.
     */
    private GeneralListAdapter generalListAdapter;
    /**
     * Adapter of the category list in recyclerView_sub, created once by drawNavMenu. While it is
     * null, opening the nav menu fetches categories from the server; after that the cached list is
     * shown again without a request.
     */
    private GeneralListAdapter categoriesListAdapter;
    private RecyclerView recyclerView_sub;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Channel id from the arguments; sent with channel and category requests, used by
     * pull-to-refresh, and handed to the album and playlist screens.
     */
    private String chid;
    /**
     * Last CHANNEL_ID response, kept unfiltered; sortChannelItem and filterChannelItem rebuild the
     * grid from it without asking the server again.
     */
    private List<ChannelItem> channelItems;
    private List<ChannelCategory> channelCategories;
    private List<ChannelItem> categoryChannelItems;
    private List<PlayListItem> playListItems;
    private List<Album> albums;
    /**
     * Items of singles page 1; callOtherNewSingles appends each later page to it.
     */
    private List<Single> singleList;
    /**
     * Latest NEW_SINGLES response; on page 1 its totalPages is copied into pageCounter.
     */
    private Singles singlesBean;
    /**
     * Channel code sent with both subscription requests. Subscribe passes it second, after the
     * user id, and unsubscribe passes it first, so keep each call's argument order when editing.
     */
    private static final String MUSIC_CODE = "1";

    /**
     * Track whether the category list (nav) and the arc panel are open. Opening either one closes
     * the other first, so at most one of them is true after any header tap.
     */
    private boolean isFlag_nav_menu = false;
    private boolean isFlag_arc_menu = false;
    private boolean verify_mobile_flag = false;
    private boolean new_single_req = false;
    /**
     * Subscription state read from PreferencesManager in onViewCreated. A subscribe result with
     * errorType 2 or 3 sets it to 1 and a successful unsubscribe to 0, writing the preference as
     * well; 1 selects UnsubRecyclerHeader and 0 or 2 select SubRecyclerHeader.
     */
    private long sub_music_flag = 0;
    private long pageCounter;

    private RelativeLayout arcRelative;
    private LinearLayout arc_one;
    private LinearLayout arc_tow;
    private LinearLayout arc_three;
    private LinearLayout sub_menu;
    private ImageView img_arc;
    private ImageView arrow;
    /**
     * Static and public, so one list is shared by every instance of this class and readable from
     * any other class.
     */
    public static List<Track> tracks;

    /**
     * Page number of the last singles page requested. The singles shortcut resets it to 1 because
     * requestNewSingles loads page 1, and rvScrollNewSingles raises it before asking for each
     * further page.
     */
    private int counter = 1;

    public TabExcTrendingFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the channel id and the bean under the keys onCreate reads back. The Parcelable must
     * be a GeneralBean, since onCreate assigns it to a GeneralBean field and the implicit cast
     * fails at run time for any other type.
     */
    public static TabExcTrendingFragment newInstance(String chid, Parcelable param) {
        TabExcTrendingFragment fragment = new TabExcTrendingFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Events
     */

    @Subscribe
    public void onFavouriteEvent(FavouriteEvent favouriteEvent) {
        // Reloads with the country and channel id carried by the event, held in locals that shadow
        // the fields. The chid field is left as it was, so a later pull-to-refresh goes back to
        // this fragment's own channel.
        Log.i("EB", "FavouriteEvent received");
        GeneralBean generalBean = favouriteEvent.getGeneralBean();
        String chid = favouriteEvent.getChid();
        showLoadingDialog();
        requestChannel(generalBean.getCountry(), chid);
    }

    @Subscribe
    public void onTrendingEvent(TrendingEvent trendingEvent) {
        // Uses the user's stored country rather than the bean's, and falls back to the music
        // channel id when the fragment was created without a chid.
        Log.i("EB", "TrendingEvent received");
        showLoadingDialog();
        if (chid != null) {
            requestChannel(PreferencesManager.getUserCountry(fragmentActivity), chid);
        } else {
            requestChannel(PreferencesManager.getUserCountry(fragmentActivity), ChannelType.MUSIC.chid);
        }

    }

    /**
     * Views Click Listeners
     */

    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Closes any open panel and unchecks the header only when an adapter exists, because
            // initHeaderItem casts item 0; the reload itself is scheduled by refreshItems either
            // way.
            if (generalListAdapter != null && (sub_music_flag == 0 || sub_music_flag == 2)) {
                initHeaderItem(sub_music_flag);
            } else if (generalListAdapter != null) {
                initHeaderItem(sub_music_flag);
            }
            refreshItems();
        }
    };
    /**
     * Attached to channel-item grids. As soon as the user starts dragging, both header toggles are
     * unchecked, the row is rebound, and the category list, arrow and arc panel are hidden so no
     * panel stays over scrolling content. The header class is picked from sub_music_flag to match
     * the cast.
     */
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (sub_music_flag == 0 || sub_music_flag == 2) {
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                } else {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                }


            }
        }
    };

    /**
     * Same drag-to-close behaviour as rvScroll, plus paging for the new singles grid.
     */
    private RecyclerView.OnScrollListener rvScrollNewSingles = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (sub_music_flag == 0 || sub_music_flag == 2) {
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                } else {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                }

            }

            // Load the next page of singles, up to page 11
            if (counter < 11) {
                // Paging: counter is 1 after requestNewSingles, and each settle raises it and
                // requests that page. The test runs before the increment, so pages 2 to 11 are
                // fetched: at counter 10 the test passes, page 11 is requested and counter becomes
                // 11, after which no more requests go out. Each settling fling asks for a page,
                // however far the list is from its end.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    counter = counter + 1;
                    callOtherNewSingles(generalBean.getCountry(), counter);
                }
            }
        }
    };

    /**
     * Drag-to-close only; the albums grid fetches no further pages.
     */
    private RecyclerView.OnScrollListener rvScrollNewAlbums = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (sub_music_flag == 0 || sub_music_flag == 2) {
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                } else {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                }

            }
        }

    };
    /**
     * Same drag-to-close behaviour for the suggested playlist grid.
     */
    private RecyclerView.OnScrollListener rvScrollPlaylist = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (sub_music_flag == 0 || sub_music_flag == 2) {
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                } else {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                }

            }
        }

    };

    /**
     * Click handler of the main grid. For header rows the tapped view id picks the action and the
     * header's class picks which branch runs; content clicks open a detail screen as a child
     * fragment in R.id.container, passing generalBean along with the item.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof SubRecyclerHeader) {
                switch (view.getId()) {
                    case R.id.nav_menu:
                        // The toggled state of the tapped view is copied into the header, so a
                        // rebind shows the same state, and into isFlag_nav_menu.
                        CheckableImageView navMenuCheckableImageView = (CheckableImageView) view;
                        navMenuCheckableImageView.toggle();
                        ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = navMenuCheckableImageView.isChecked();
                        isFlag_nav_menu = navMenuCheckableImageView.isChecked();
                        if (isFlag_nav_menu) {
                            // First open fetches the categories and drawNavMenu shows them. Later
                            // opens reuse categoriesListAdapter, closing the arc panel first so
                            // only one panel is open.
                            if (categoriesListAdapter == null) {
                                showLoadingDialog();
                                requestChannelCategory(chid);
                            } else {
                                if (isFlag_arc_menu) {
                                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                                    generalListAdapter.notifyItemChanged(0);
                                    img_arc.setVisibility(View.GONE);
                                    arcRelative.setVisibility(View.GONE);
                                    isFlag_arc_menu = false;
                                }
                                arrow.setVisibility(View.VISIBLE);
                                recyclerView_sub.setVisibility(View.VISIBLE);
                                recyclerView_sub.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                                // set adapter who have all categories list come with response
                                recyclerView_sub.setAdapter(categoriesListAdapter);
                            }
                        } else {
                            isFlag_nav_menu = false;
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.middle:

                        // Closes any open panel and unchecks the header before leaving this
                        // screen, so the header is clean when the user comes back.
                        if (isFlag_arc_menu || isFlag_nav_menu) {

                            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                            img_arc.setVisibility(View.GONE);
                            arrow.setVisibility(View.GONE);
                            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                            generalListAdapter.notifyItemChanged(0);
                            recyclerView_sub.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);


                            isFlag_arc_menu = false;
                            isFlag_nav_menu = false;
                        }


                        // With a stored user id the subscribe screen replaces R.id.tempContainer;
                        // without one the login prompt does. Both are added to the back stack, so
                        // Back returns here.
                        if (PreferencesManager.getUserId(fragmentActivity) != null) {
                            Parcelable[] params = new Parcelable[]{};
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.tempContainer, SubscribeMusic.newInstance(params));
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else {
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }


                        break;
                    case R.id.arc_menu:
                        // Closes the category list first so only one panel is open, then toggles
                        // the arc panel and copies its state into the header and isFlag_arc_menu.
                        if (isFlag_nav_menu) {
                            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                            generalListAdapter.notifyItemChanged(0);
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                            isFlag_nav_menu = false;

                        }
                        CheckableImageView arcCheckableImageView = (CheckableImageView) view;
                        arcCheckableImageView.toggle();
                        ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = arcCheckableImageView.isChecked();
                        isFlag_arc_menu = arcCheckableImageView.isChecked();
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
            } else if (listableItem instanceof UnsubRecyclerHeader) {
                // Same handling as the SubRecyclerHeader branch with the UnsubRecyclerHeader cast;
                // only the middle button behaves differently.
                switch (view.getId()) {
                    case R.id.nav_menu:
                        CheckableImageView navMenuCheckableImageView = (CheckableImageView) view;
                        navMenuCheckableImageView.toggle();
                        ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = navMenuCheckableImageView.isChecked();
                        isFlag_nav_menu = navMenuCheckableImageView.isChecked();
                        if (isFlag_nav_menu) {
                            if (categoriesListAdapter == null) {
                                showLoadingDialog();
                                requestChannelCategory(chid);
                            } else {
                                if (isFlag_arc_menu) {
                                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                                    generalListAdapter.notifyItemChanged(0);
                                    img_arc.setVisibility(View.GONE);
                                    arcRelative.setVisibility(View.GONE);
                                    isFlag_arc_menu = false;
                                }
                                arrow.setVisibility(View.VISIBLE);
                                recyclerView_sub.setVisibility(View.VISIBLE);
                                recyclerView_sub.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                                // set adapter who have all categories list come with response
                                recyclerView_sub.setAdapter(categoriesListAdapter);
                            }
                        } else {
                            isFlag_nav_menu = false;
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.middle:


                        if (isFlag_arc_menu || isFlag_nav_menu) {

                            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                            img_arc.setVisibility(View.GONE);
                            arrow.setVisibility(View.GONE);
                            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                            generalListAdapter.notifyItemChanged(0);
                            recyclerView_sub.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);


                            isFlag_arc_menu = false;
                            isFlag_nav_menu = false;
                        }

                        // For this header the middle button sends the unsubscribe request
                        // directly; the loading dialog stays open until checkResponseUnsub closes
                        // it.
                        if (PreferencesManager.getUserId(fragmentActivity) != null) {
                            showLoadingDialog();
                            UnsubToMusicChannel(generalBean);
                        } else {
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }


                        break;
                    case R.id.arc_menu:
                        if (isFlag_nav_menu) {
                            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                            generalListAdapter.notifyItemChanged(0);
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                            isFlag_nav_menu = false;

                        }
                        CheckableImageView arcCheckableImageView = (CheckableImageView) view;
                        arcCheckableImageView.toggle();
                        ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = arcCheckableImageView.isChecked();
                        isFlag_arc_menu = arcCheckableImageView.isChecked();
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
                // Content clicks: channel items and singles both open MusicChannelItemFragment,
                // albums open AlbumFragment with chid, and playlists open
                // AddTracksPlayListFragment with chid. Listable types other than these four do
                // nothing.
                Log.d(TAG, "Click ChannelItem");

                ChannelItem channelItem = (ChannelItem) listableItem;
                Parcelable[] params = new Parcelable[]{generalBean, channelItem};
                Fragment fragment = MusicChannelItemFragment.newInstance(params);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof Album) {
                Album album = (Album) listableItem;


                Parcelable[] params = new Parcelable[]{generalBean, album};
                Fragment fragment = AlbumFragment.newInstance(params, chid);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof Single) {
                Single single = (Single) listableItem;
                Parcelable[] params = new Parcelable[]{generalBean, single};
                Fragment fragment = MusicChannelItemFragment.newInstance(params);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof PlayListItem) {
                PlayListItem playListItem = (PlayListItem) listableItem;
                // The playlist item comes first in this array and generalBean second, the reverse
                // of the other branches.
                Parcelable[] params = new Parcelable[]{playListItem, generalBean};
                Fragment fragment = AddTracksPlayListFragment.newInstance(params, chid);
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    };

    /**
     * Click handler of the category list. A category tap unchecks both header toggles, hides every
     * panel, clears both flags and filters the grid by that category; other item types are
     * ignored.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback_Sub = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof ChannelCategory) {
                if (sub_music_flag == 0 || sub_music_flag == 2) {
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    arcRelative.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    recyclerView_sub.setVisibility(View.GONE);


                    isFlag_nav_menu = false;
                    isFlag_arc_menu = false;
                    ChannelCategory channelCategory = (ChannelCategory) listableItem;
                    // Passes the categoryChannelItems field through, but filterChannelItem scans
                    // the channelItems field for matches.
                    filterChannelItem(channelCategory, categoryChannelItems);
                } else {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    arcRelative.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    recyclerView_sub.setVisibility(View.GONE);


                    isFlag_nav_menu = false;
                    isFlag_arc_menu = false;
                    ChannelCategory channelCategory = (ChannelCategory) listableItem;
                    filterChannelItem(channelCategory, categoryChannelItems);
                }

            }
        }
    };

    /**
     * Arc shortcuts: the first loads suggested playlists, the second resets counter and loads page
     * 1 of new singles, the third loads new albums. Each shows the loading dialog, and each
     * response handler closes the arc panel through setArcViewStatus.
     */
    private View.OnClickListener arcFunction = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.menuItemArc_1:
                    showLoadingDialog();
                    requestSuggestedPlaylist();
                    break;
                case R.id.menuItemArc_2:

                    showLoadingDialog();
                    // Reset before page 1 is requested so rvScrollNewSingles carries on from page
                    // 2.
                    counter = 1;
                    requestNewSingles(generalBean);
                    break;
                case R.id.menuItemArc_3:

                    showLoadingDialog();
                    requestNewAlbums();
                    break;
            }
        }
    };

    /**
     * Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values come from newInstance; without arguments chid and generalBean stay null.
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflated with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_music, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists. EventBus throws if a subscriber registers twice, so this pair must stay matched.
        EventBus.getDefault().register(this);
        fragmentActivity = getActivity();
        // Read each time the view is created, so a flag changed in preferences while the view was
        // gone picks the right header class.
        sub_music_flag = PreferencesManager.getMusicSub(fragmentActivity);
        verify_mobile_flag = PreferencesManager.getMobileVerify(fragmentActivity);
        setupView(view);
        // A surviving adapter means the view was recreated while this fragment kept its fields;
        // the old adapter is reattached under a new grid instead of fetching again. This branch
        // uses a plain GridLayoutManager whatever the language setting.
        if (generalListAdapter == null) {
            requestChannel(generalBean.getCountry(), chid);
        } else {
            // Three columns, with position 0 spanning all of them so the header fills the top row.
            // With 7 items the header takes row one and the other 6 fill two rows of 3.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addOnScrollListener(rvScroll);
            recyclerView.setAdapter(generalListAdapter);
            // Brings the reused header in line with the new view by unchecking both toggles and
            // hiding all panels.
            initHeaderItem(sub_music_flag);

        }

    }

    /**
     * Unchecks both header toggles, rebinds row 0 and hides the category list, arrow and arc
     * panel. Needs a non-null adapter whose item 0 has the header class matching the flag passed
     * in, otherwise the cast throws. The isFlag_ fields are left unchanged.
     */
    private void initHeaderItem(long sub_music_flag) {
        if (sub_music_flag == 0 || sub_music_flag == 2) {
            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            img_arc.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
            generalListAdapter.notifyItemChanged(0);
            recyclerView_sub.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
        } else {
            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            img_arc.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
            generalListAdapter.notifyItemChanged(0);
            recyclerView_sub.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
        }
    }

    private void setupView(View view) {
        // The swipe layout is looked up through the inherited root view; the other widgets through
        // the view argument.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));

        refreshLayout.setOnRefreshListener(onRefresh);

        arcRelative = (RelativeLayout) view.findViewById(R.id.arc_relative);
        recyclerView_sub = (RecyclerView) view.findViewById(R.id.rv_sub);
        img_arc = (ImageView) view.findViewById(R.id.img_arc);
        arrow = (ImageView) view.findViewById(R.id.arrow);

        sub_menu = (LinearLayout) view.findViewById(R.id.sub_menu);

        // The first three ArcItem constants, in declaration order, supply the icons and titles of
        // the three shortcut buttons: reordering the enum reorders the buttons, and fewer than
        // three constants would throw here.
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
     * Refresh
     */

    void refreshItems() {
        // Waits five seconds on a Handler bound to the calling thread's looper, then reloads; the
        // swipe spinner keeps turning until requestChannelRefresh gets a response.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestChannelRefresh(generalBean.getCountry(), chid);
            }
        }, 5000);
    }

    /**
     * Network
     */

    private void requestChannelRefresh(String country, String chid) {
        // Pull-to-refresh reload: no loading dialog, and the spinner stops on any response, null
        // included. Unlike requestChannel it does not test for an empty list, so an empty response
        // leaves a grid holding only the header.
        new RestWebserviceTask(fragmentActivity, WebserviceType.CHANNEL_ID) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                if (result == null) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setRefreshing(false);
                    // Removes singles paging, since the grid goes back to channel items.
                    recyclerView.removeOnScrollListener(rvScrollNewSingles);
                    channelItems = (List<ChannelItem>) result;
                    List<Listable> items = new ArrayList<>();

                    // The header class must follow sub_music_flag, because every handler that
                    // casts item 0 depends on it.
                    if (sub_music_flag == 1) {
                        UnsubRecyclerHeader unsubRecyclerHeader = new UnsubRecyclerHeader();
                        items.add(unsubRecyclerHeader);
                    } else {
                        SubRecyclerHeader subRecyclerHeader = new SubRecyclerHeader();
                        items.add(subRecyclerHeader);
                    }


                    // Only items whose uploadedBy equals a fixed uploader name, ignoring case,
                    // reach the grid; the rest of the response is dropped. An item with a null
                    // uploadedBy throws here.
                    for (ChannelItem channelItem : channelItems) {

                        if (channelItem.uploadedBy.equalsIgnoreCase("zain")) {
                            items.add(channelItem);
                        }
                    }
                    if (generalListAdapter == null) {

                        // The user language "ar" selects RtlGridLayoutManager, any other a plain
                        // GridLayoutManager; both get the same full-width header span.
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
                        recyclerView.addOnScrollListener(rvScroll);
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        recyclerView.setAdapter(generalListAdapter);
                        generalListAdapter.notifyDataSetChanged();
                    }

                }
            }
        }.execute(country, chid);
    }


    /**
     * Initial and event-driven channel load. It shows the loading dialog itself and closes it on
     * any response, and builds the grid the same way as requestChannelRefresh.
     */
    private void requestChannel(String country, String chid) {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.CHANNEL_ID) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                dismissLoadingDialog();
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    channelItems = (List<ChannelItem>) result;

                    // An empty response changes nothing, so whatever grid is on screen stays.
                    if (channelItems.size() >= 1) {
                        recyclerView.removeOnScrollListener(rvScrollNewSingles);
                        List<Listable> items = new ArrayList<>();

                        if (sub_music_flag == 1) {
                            UnsubRecyclerHeader unsubRecyclerHeader = new UnsubRecyclerHeader();
                            items.add(unsubRecyclerHeader);
                        } else {
                            SubRecyclerHeader subRecyclerHeader = new SubRecyclerHeader();
                            items.add(subRecyclerHeader);

                        }

                        for (ChannelItem channelItem : channelItems) {

                            if (channelItem.uploadedBy.equalsIgnoreCase("zain")) {
                                items.add(channelItem);
                            }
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
                            recyclerView.addOnScrollListener(rvScroll);
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            recyclerView.setAdapter(generalListAdapter);
                            generalListAdapter.notifyDataSetChanged();
                        }

                    }

                }
            }
        }.execute(country, chid);
    }


    /**
     * Fetches the channel's categories. On success it closes the arc panel, keeps the list in
     * channelCategories and has drawNavMenu show it; a null result only closes the dialog, leaving
     * the nav toggle and flag checked with no list shown.
     */
    private void requestChannelCategory(String chId) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.CHANNEL_CAT) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    // Casts item 0 of the main adapter; this request starts only from a header
                    // tap, so the adapter and its header exist by then.
                    if (sub_music_flag == 0 || sub_music_flag == 2) {
                        ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                        generalListAdapter.notifyItemChanged(0);
                        img_arc.setVisibility(View.GONE);
                        arcRelative.setVisibility(View.GONE);
                        isFlag_arc_menu = false;
                    } else {
                        ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                        generalListAdapter.notifyItemChanged(0);
                        img_arc.setVisibility(View.GONE);
                        arcRelative.setVisibility(View.GONE);
                        isFlag_arc_menu = false;
                    }

                    channelCategories = (List<ChannelCategory>) result;

                    drawNavMenu(channelCategories);
                }
            }
        }.execute(chId);
    }

    /**
     * Closes the arc panel, shows the arrow and category list, and puts a ChannelCategory with id
     * "0" first, which filterChannelItem treats as show-all. For example, 4 server categories
     * become 5 rows with the show-all row on top.
     */
    private void drawNavMenu(List<ChannelCategory> channelCategories) {
        if (sub_music_flag == 0 || sub_music_flag == 2) {
            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            generalListAdapter.notifyItemChanged(0);
            img_arc.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
            isFlag_arc_menu = false;
        } else {
            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            generalListAdapter.notifyItemChanged(0);
            img_arc.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
            isFlag_arc_menu = false;
        }

        arrow.setVisibility(View.VISIBLE);
        recyclerView_sub.setVisibility(View.VISIBLE);
        List<Listable> items = new ArrayList<>();
        ChannelCategory channelCategory_Zero = new ChannelCategory("0");
        items.add(channelCategory_Zero);
        for (ChannelCategory channelCategory : channelCategories) {
            items.add(channelCategory);
        }
        // The divider decoration and layout manager are set only when the adapter is first made;
        // addItemDecoration adds another decoration on each call, so doing it on every refill
        // would stack dividers.
        if (categoriesListAdapter == null) {

            categoriesListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback_Sub);
            recyclerView_sub.addItemDecoration(new DividerItemDecoration(fragmentActivity.getResources().getDrawable(R.drawable.content_list_sep), false, false));
            recyclerView_sub.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView_sub.setAdapter(categoriesListAdapter);
        } else {

            categoriesListAdapter.clear();
            categoriesListAdapter.addAll(items);
            categoriesListAdapter.notifyDataSetChanged();


        }

    }

    @Subscribe
    public void onSubUnsubEvent(SubUnsubEvent subUnsubEvent) {
        showLoadingDialog();
        // isSub true sends the subscribe request with the loading dialog open; false only closes
        // the dialog.
        if (subUnsubEvent.isSub) {
            showLoadingDialog();
            subToMusicChannel(generalBean);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Sends the user id, the music code and "0"; a non-null result goes to checkResponse after the
     * dialog closes, a null one only closes the dialog.
     */
    private void subToMusicChannel(GeneralBean generalBean) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.SUBSCRIBE_CHANNELS) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(result);
                }
            }
        }.execute(generalBean.getUserid(), MUSIC_CODE, "0");

    }

    /**
     * Sends the music code, the user id and "0". On a non-null result the dialog stays open, since
     * checkResponseUnsub closes it at its end.
     */
    private void UnsubToMusicChannel(GeneralBean generalBean) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.UNSUBSCRIBE_MUSIC_VIDEO) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    checkResponseUnsub(result);
                }
            }
        }.execute(MUSIC_CODE, generalBean.getUserid(), "0");

    }

    /**
     * Status 1 stores the unsubscribed state in preferences and the field, swaps the header to
     * SubRecyclerHeader and reloads the channel. Statuses 0, 2 and 3 only show the server's
     * message; any other status, or a result that is not a GeneralResult, shows nothing.
     */
    private void checkResponseUnsub(Object result) {
        if (result instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) result;
            if (generalResult.status == 0) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 1) {
                PreferencesManager.setMusicSub(fragmentActivity, 0);
                sub_music_flag = 0;
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
                if (generalListAdapter != null) {
                    // Copies rows 1 to n-1 behind a new header so the content stays on screen
                    // while the reload runs; 10 rows become a new header plus the same 9 items.
                    // The copy must be made before clear(), which empties the list being read.
                    List<Listable> items = new ArrayList<>();
                    items.add(new SubRecyclerHeader());
                    for (int i = 1; i < generalListAdapter.getItemCount(); i++) {
                        items.add(generalListAdapter.getItem(i));
                    }
                    generalListAdapter.clear();
                    generalListAdapter.addAll(items);
                    generalListAdapter.notifyDataSetChanged();
                }
                requestChannel(generalBean.getCountry(), chid);
            } else if (generalResult.status == 2) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 3) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            }
        }
        // Runs for every outcome, including results that are not a GeneralResult.
        dismissLoadingDialog();
    }

    private void checkResponse(Object result) {
        if (result instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) result;
            // Branches on errorType truncated to int: 0 starts the mobile number lookup, 1 shows
            // the zero-points message, 2 and 3 show the message and mark the user subscribed, 4
            // only shows the message. Other values do nothing beyond closing the dialog.
            switch ((int) generalResult.errorType) {
                case 0:
                    showLoadingDialog();
                    requestGetMobile(generalBean);

                    break;
                case 1:
                    getToast(getActivity(), getString(R.string.error_zero_point)).show();

                    break;
                case 2:
                case 3:
                    getToast(fragmentActivity, generalResult.message).show();
                    // Writes 1 to both the preference and the field, so the next view creation and
                    // the current handlers agree on UnsubRecyclerHeader.
                    PreferencesManager.setMusicSub(fragmentActivity, 1);
                    sub_music_flag = 1;
                    if (generalListAdapter != null) {
                        List<Listable> items = new ArrayList<>();
                        // Same header swap as in checkResponseUnsub, in the other direction: a new
                        // UnsubRecyclerHeader followed by the existing rows 1 to n-1.
                        items.add(new UnsubRecyclerHeader());
                        for (int i = 1; i < generalListAdapter.getItemCount(); i++) {
                            items.add(generalListAdapter.getItem(i));
                        }
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }
                    requestChannel(generalBean.getCountry(), chid);

                    break;

                case 4:
                    getToast(fragmentActivity, generalResult.message).show();
                    break;
            }
        }
        dismissLoadingDialog();
    }

    /**
     * Looks up the user's registered mobile; every response, null included, goes to
     * checkGetMobileResponse.
     */
    private void requestGetMobile(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                checkGetMobileResponse(result);
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * A null result opens SubMsisdnFragment on the back stack. Otherwise only the first entry is
     * examined: a verified one shows the already-subscribed message, an unverified one requests
     * verification for its mobileId. An empty list does nothing.
     */
    private void checkGetMobileResponse(Object result) {
        if (result == null) {
            Parcelable[] params = new Parcelable[]{generalBean};
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(params));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            List<GetMobile> getMobiles = (List<GetMobile>) result;
            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified == true) {
                    getToast(fragmentActivity, getString(R.string.already_sub)).show();

                } else {
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    /**
     * getMobile is final so the anonymous task can hand it to checkVerify; a null result is
     * ignored.
     */
    private void requestVerifyMobile(final GetMobile getMobile) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                if (result != null) {
                    checkVerify(result, getMobile);
                }
            }
        }.execute(generalBean.getUserid(), getMobile.mobileId);
    }

    private void checkVerify(Object result, GetMobile getMobile) {
        if (result instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) result;
            // Status 1 opens VerifyMsisdnFragment with the bean, the mobile entry and its
            // mobileId; any other status shows the server's message.
            if (generalResult.status == 1) {
                Parcelable[] params = new Parcelable[]{generalBean, getMobile};
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(params, getMobile.mobileId));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                getToast(fragmentActivity, generalResult.message).show();
            }
        }

    }

    /**
     * Closes the arc panel and clears isFlag_arc_menu without touching the header row.
     */
    private void setArcViewStatus() {
        isFlag_arc_menu = false;
        img_arc.setVisibility(View.GONE);
        arcRelative.setVisibility(View.GONE);
    }

    /**
     * Replaces the grid with new albums behind a header row. A null or empty response only closes
     * the arc panel and the dialog.
     */
    private void requestNewAlbums() {

        new RestWebserviceTask(fragmentActivity, WebserviceType.NEW_ALBUMS) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                if (result == null) {
                    setArcViewStatus();
                    dismissLoadingDialog();
                } else {
                    setArcViewStatus();
                    dismissLoadingDialog();
                    albums = (List<Album>) result;

                    if (albums.size() >= 1) {
                        // Nulling the adapter forces a new adapter and layout manager, so the grid
                        // is rebuilt rather than refilled.
                        generalListAdapter = null;
                        recyclerView.removeOnScrollListener(rvScrollNewSingles);
                        List<Listable> items = new ArrayList<>();

                        if (sub_music_flag == 1) {
                            UnsubRecyclerHeader unsubRecyclerHeader = new UnsubRecyclerHeader();
                            items.add(unsubRecyclerHeader);
                        } else {
                            SubRecyclerHeader subRecyclerHeader = new SubRecyclerHeader();
                            items.add(subRecyclerHeader);
                        }

                        for (Album album : albums) {

                            items.add(album);

                        }
                        if (generalListAdapter == null) {

                            // The same language test as the channel grid picks the layout manager;
                            // rvScrollNewAlbums only closes panels on drag.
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

                                recyclerView.addOnScrollListener(rvScrollNewAlbums);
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
                                recyclerView.addOnScrollListener(rvScrollNewAlbums);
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
        }.execute();

    }

    /**
     * Loads page 1 of new singles for the bean's country. totalPages goes into pageCounter and the
     * page's list becomes singleList, to which later pages are appended.
     */
    private void requestNewSingles(GeneralBean generalBean) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.NEW_SINGLES) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                if (result == null) {
                    setArcViewStatus();
                    dismissLoadingDialog();
                } else {
                    setArcViewStatus();
                    dismissLoadingDialog();
                    singlesBean = (Singles) result;
                    pageCounter = singlesBean.totalPages;
                    singleList = singlesBean.singles;

                    // Only a non-empty first page rebuilds the grid and attaches
                    // rvScrollNewSingles, which starts paging. Removing it first keeps a single
                    // copy attached when the shortcut is tapped again.
                    if (singleList.size() >= 1) {
                        generalListAdapter = null;
                        recyclerView.removeOnScrollListener(rvScrollNewSingles);
                        List<Listable> items = new ArrayList<>();

                        if (sub_music_flag == 1) {
                            UnsubRecyclerHeader unsubRecyclerHeader = new UnsubRecyclerHeader();
                            items.add(unsubRecyclerHeader);
                        } else {
                            SubRecyclerHeader subRecyclerHeader = new SubRecyclerHeader();
                            items.add(subRecyclerHeader);
                        }


                        for (Single single : singleList) {

                            items.add(single);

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
                                recyclerView.addOnScrollListener(rvScrollNewSingles);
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
                                recyclerView.addOnScrollListener(rvScrollNewSingles);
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
        }.execute(generalBean.getCountry(), "1");
    }


    /**
     * Appends one page to the current singles grid; the new rows carry no header. A null or empty
     * page is dropped. If generalListAdapter is null here, a new adapter is built from this page
     * alone, with no header and no span lookup.
     */
    private void callOtherNewSingles(String country, int counter) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.NEW_SINGLES) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {
                if (result != null) {
                    singlesBean = (Singles) result;
                    List<Single> tmpSingle = singlesBean.singles;
                    if (tmpSingle.size() >= 1) {

                        // singleList grows with each page; after pages 1 to 3 of 10 items each it
                        // holds 30 singles.
                        for(int i=0; i<singlesBean.singles.size();i++){
                            singleList.add(singlesBean.singles.get(i));
                        }

                        List<Listable> items = new ArrayList<>();
                        for (Single singleItem : tmpSingle) {
                            items.add(singleItem);
                        }

                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);

                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            }


                        } else {
                            generalListAdapter.addAll(items);
                            // Announces only the added range: with 13 rows and a page of 12 the
                            // count becomes 25, so the insert starts at 25 - 12 = 13 and covers 12
                            // rows.
                            generalListAdapter.notifyItemRangeInserted(generalListAdapter.getItemCount() - items.size(), items.size());

                        }
                    }
                }
            }
        }.execute(country, counter + "");
    }


    /**
     * Shows suggested playlists behind a header row. Unlike albums and singles, an empty list
     * still rebuilds the grid, leaving only the header; a null result only closes the arc panel
     * and dialog.
     */
    private void requestSuggestedPlaylist() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.SUGGESTED_PLAYLIST) {
            @Override
            public void onResponseReady(Object result, int code, boolean isCached, boolean wasSuccess) {

                if (result == null) {
                    setArcViewStatus();
                    dismissLoadingDialog();

                } else {
                    generalListAdapter = null;
                    setArcViewStatus();
                    dismissLoadingDialog();
                    // Removes singles paging; this grid gets rvScrollPlaylist instead.
                    recyclerView.removeOnScrollListener(rvScrollNewSingles);
                    playListItems = (List<PlayListItem>) result;
                    // Sorted in place by PlayListItem's natural ordering, which Collections.sort
                    // needs it to define by being Comparable.
                    Collections.sort(playListItems);
                    List<Listable> items = new ArrayList<>();

                    if (sub_music_flag == 1) {
                        UnsubRecyclerHeader unsubRecyclerHeader = new UnsubRecyclerHeader();
                        items.add(unsubRecyclerHeader);
                    } else {
                        SubRecyclerHeader subRecyclerHeader = new SubRecyclerHeader();
                        items.add(subRecyclerHeader);
                    }


                    for (PlayListItem playListItem : playListItems) {

                        items.add(playListItem);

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

                            recyclerView.addOnScrollListener(rvScrollPlaylist);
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


                            recyclerView.addOnScrollListener(rvScrollPlaylist);
                            recyclerView.setAdapter(generalListAdapter);
                        }

                    } else {
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();

    }


    /**
     * Utils
     */

    private void sortChannelItem() {
        // Rebuilds the full channel grid from the stored channelItems in response order, with the
        // same uploader filter; this is the show-all choice of the category list. It needs an
        // earlier channel response, since channelItems is iterated.
        recyclerView.removeOnScrollListener(rvScrollNewSingles);
        List<Listable> items = new ArrayList<>();

        if (sub_music_flag == 0 || sub_music_flag == 2) {
            SubRecyclerHeader subRecyclerHeader = new SubRecyclerHeader();
            items.add(subRecyclerHeader);
        } else {
            UnsubRecyclerHeader unsubRecyclerHeader = new UnsubRecyclerHeader();
            items.add(unsubRecyclerHeader);
        }


        for (ChannelItem channelItem : channelItems) {
            if (channelItem.uploadedBy.equalsIgnoreCase("zain")) {
                items.add(channelItem);
            }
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
            recyclerView.addOnScrollListener(rvScroll);
            generalListAdapter.clear();
            generalListAdapter.addAll(items);
            generalListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Category "0" shows everything through sortChannelItem. Other ids keep channel items whose
     * postCategoryList equals the id as a whole string, ignoring case, and whose uploader matches;
     * id "5" matches "5" but not "5,7". Items come from the channelItems field.
     */
    private void filterChannelItem(ChannelCategory channelCategory, List<ChannelItem> categoryChannelItems) {
        if (channelCategory.categoryId.equalsIgnoreCase("0")) {
            sortChannelItem();
        } else {
            List<ChannelItem> matchedChannelItems = new ArrayList<>();
            for (ChannelItem channelItem : channelItems) {
                if (channelCategory.categoryId.equalsIgnoreCase(channelItem.postCategoryList) && channelItem.uploadedBy.equalsIgnoreCase("zain")) {
                    matchedChannelItems.add(channelItem);
                }
            }

            // With no match a toast is shown and the grid stays as it was.
            if (matchedChannelItems.size() > 0) {
                recyclerView.removeOnScrollListener(rvScrollNewSingles);
                List<Listable> items = new ArrayList<>();

                if (sub_music_flag == 0 || sub_music_flag == 2) {
                    SubRecyclerHeader subRecyclerHeader = new SubRecyclerHeader();
                    items.add(subRecyclerHeader);
                } else {
                    UnsubRecyclerHeader unsubRecyclerHeader = new UnsubRecyclerHeader();
                    items.add(unsubRecyclerHeader);
                }

                // Repeats the uploader test of the match loop, so every matched item passes it.
                for (ChannelItem channelItem : matchedChannelItems) {
                    if (channelItem.uploadedBy.equalsIgnoreCase("zain")) {
                        items.add(channelItem);
                    }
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
                    generalListAdapter.clear();
                    generalListAdapter.addAll(items);
                    generalListAdapter.notifyDataSetChanged();
                }

            } else {
                getToast(fragmentActivity, getString(R.string.no_data_avalible)).show();
            }


        }
    }

    /**
     * Unregisters in step with onViewCreated, so a destroyed view gets no events and the next
     * onViewCreated can register again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
