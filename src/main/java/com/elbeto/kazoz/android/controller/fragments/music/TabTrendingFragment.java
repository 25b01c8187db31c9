/*
 * Shows the music tab as one RecyclerView list whose first row, in every list built here, is a
 * subscribe or unsubscribe header, followed by pairs of section header and section rows from the
 * server. The first view, a swipe refresh and several bus events call getRecommendedApi, whose
 * callback starts a new shared items list and then calls getMusicTrending; that callback appends
 * trending sections, binds or refills generalListAdapter and finally opens any pending push
 * target. The header's left button loads categories into a side list whose taps scroll the main
 * list. Its right button shows three shortcuts that replace the feed with albums, singles or
 * playlists. Subscribing is a chain of phone lookup, optional verification and a subscribe call,
 * each step started from the previous step's callback, and all callbacks share the view fields,
 * the menu flags and the adapter.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.TabsFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SecondLevelMusicFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.FavouriteEvent;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.listeners.event.ReloadSubEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubUnsubEvent;
import com.elbeto.kazoz.android.controller.listeners.event.TrendingEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Album;
import com.elbeto.kazoz.android.model.beans.server.AlbumResponse;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.CommonRecommendedResponse;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.MusicNotification;
import com.elbeto.kazoz.android.model.beans.server.MusicTrendingItem;
import com.elbeto.kazoz.android.model.beans.server.MusicTrendingResponse;
import com.elbeto.kazoz.android.model.beans.server.NewSingleResponse;
import com.elbeto.kazoz.android.model.beans.server.NotificationSub;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.Single;
import com.elbeto.kazoz.android.model.beans.server.SubRecyclerHeader;
import com.elbeto.kazoz.android.model.beans.server.SuggestedPlaylistResponse;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.UnsubRecyclerHeader;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabTrendingFragment extends BaseListFragment {

    /**
     * Channel id read from the arguments. It is passed to the category request, the album and
     * playlist child fragments, and used as the default subscribe id.
     */
    private String chid;
    /**
     * Bean read from the "parcelable" argument. Its country and user id are the arguments of most
     * requests here, and it is handed to every child fragment opened from this list.
     */
    private GeneralBean generalBean;
    /**
     * Set by the callback given to getAvailableActivity in onCreate. It is the context for every
     * request, preference read and fragment transaction in this class.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Rebuilt from scratch in each getRecommendedApi callback and then extended by
     * getMusicTrending, so getMusicTrending must run only after that callback has assigned it.
     */
    private List<Listable> items;
    /**
     * Adapter of the main list. Null means nothing is bound yet, and row 0 must be a header
     * because the click handlers and hideMenus cast getItem(0) to a header type.
     */
    private GeneralListAdapter generalListAdapter;
    private List<AlbumResponse> albums;
    private List<NewSingleResponse> singlesBean;
    private List<SuggestedPlaylistResponse> playListItems;
    private RecyclerView recyclerView_sub;
    private ImageView img_arc;
    private ImageView arrow;
    /**
     * When not null, subToMusicChannel subscribes this id instead of chid and stores an app-level
     * flag rather than the music flag. It is reset to null after that success.
     */
    private String channelId;
    private LinearLayout arc_one;
    private LinearLayout arc_tow;
    private LinearLayout arc_three;
    private boolean isSingleApi;
    private RelativeLayout arcRelative;
    /**
     * Last category list received, drawn into recyclerView_sub by drawNavMenu.
     */
    private List<ChannelCategory> channelCategories;
    private GeneralListAdapter categoriesListAdapter;
    /**
     * Divider currently attached to recyclerView_sub, kept so the next drawNavMenu can remove it
     * before adding a new one.
     */
    private DividerItemDecoration subDivider;
    private LinearLayout sub_menu;
    /**
     * Mirrors the checked state of the header's left button, which means the category list is
     * open.
     */
    private boolean isFlag_nav_menu = false;
    /**
     * Mirrors the checked state of the header's right button, which means the three-item shortcut
     * panel is open.
     */
    private boolean isFlag_arc_menu = false;
    /**
     * Left button last toggled, kept so drawNavMenu can uncheck it when the category list comes
     * back empty.
     */
    private CheckableImageView menuCheckableImageView;
    private boolean verify_mobile_flag = false;
    private boolean new_single_req = false;
    /**
     * Music subscription flag from preferences. initHeaderItem pairs 0 and 2 with
     * SubRecyclerHeader and any other value with UnsubRecyclerHeader. A subscribe success sets it
     * to 1, and an unsubscribe success sets it to 0.
     */
    private long sub_music_flag = 0;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True while the trending feed is shown. Each of the three shortcut requests sets it to false,
     * and a refresh sets it back to true.
     */
    private boolean isTrendingMusic = true;
    private List<ChannelItem> categoryChannelItems;
    private List<ChannelItem> channelItems;
    /**
     * Feed kind passed to the category request so the categories match what is on screen: null for
     * trending, "album", an empty string for singles, and "playlist".
     */
    private String categorizationType;
    public static List<Track> tracks;

    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Same reset-and-reload steps as onReloadSub. updateUserInfo calls getRecommendedApi
            // again when it succeeds, so one refresh can rebuild the feed twice.
            isSingleApi = false;
            isTrendingMusic = true;
            // Unchecks the header buttons and hides both menus before the list is replaced.
            initHeaderItem(sub_music_flag);

            getRecommendedApi();
            updateUserPoint();
            updateUserInfo();

        }
    };
    /**
     * Closes both header menus as soon as the user starts dragging the main list, so an open panel
     * never floats over content that is moving.
     */
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a finger drag reaches this state. Settling and the smooth scroll started by a
            // category tap do not, and a category tap closes the menus itself.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                hideMenus(false, false);
            }
        }
    };
    /**
     * Handles every tap in the main list by the type of the row. Header rows also check the id of
     * the tapped view, because one header row holds three buttons.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback =
            new OnItemClickListener.OnItemClickCallback() {
                @Override
                public void onItemClicked(View view, Listable listableItem, int position) {

                    // UnsubRecyclerHeader is the header placed at row 0 when SubscribeManager
                    // reports a music subscription, so its middle button unsubscribes.
                    if (listableItem instanceof UnsubRecyclerHeader) {
                        switch (view.getId()) {

                            case R.id.middle:
                                // Any open menu is closed and the header row is redrawn before the
                                // unsubscribe request or the login screen, so neither starts with
                                // a panel still open.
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
                                // A stored user id counts as logged in. Without one, the login
                                // alert replaces tempContainer and is put on the back stack, so
                                // Back returns here.
                                if (PreferencesManager.getUserId(fragmentActivity) != null) {
                                    showLoadingDialog();
                                    UnsubToMusicChannel(generalBean);
                                } else {
                                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment())
                                            .addToBackStack(null).commit();
                                }
                                break;
                            case R.id.nav_menu:
                                // Toggle checked state.
                                menuCheckableImageView = (CheckableImageView) view;
                                // The button's checked state is copied into the header model and
                                // the flag. If only the view held it, rebinding row 0 would lose
                                // it.
                                menuCheckableImageView.toggle();
                                ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = menuCheckableImageView.isChecked();
                                isFlag_nav_menu = menuCheckableImageView.isChecked();
                                // Opening only starts the request. The arrow and category list
                                // become visible in drawNavMenu once categories arrive, while
                                // closing hides them at once.
                                if (isFlag_nav_menu) {
                                    showLoadingDialog();
                                    requestChannelCategory(chid);
                                } else {
                                    isFlag_nav_menu = false;
                                    arrow.setVisibility(View.GONE);
                                    recyclerView_sub.setVisibility(View.GONE);
                                }
                                break;
                            case R.id.arc_menu:
                                // Opening the shortcut panel closes the category list first, so at
                                // most one menu is open at a time.
                                if (isFlag_nav_menu) {
                                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                                    generalListAdapter.notifyItemChanged(0);
                                    arrow.setVisibility(View.GONE);
                                    recyclerView_sub.setVisibility(View.GONE);
                                    isFlag_nav_menu = false;

                                }

                                // This local variable hides the field of the same name, so the
                                // field keeps pointing at the left button for drawNavMenu to
                                // uncheck.
                                CheckableImageView menuCheckableImageView = (CheckableImageView) view;

                                // Toggle checked state.
                                menuCheckableImageView.toggle();
                                ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = menuCheckableImageView.isChecked();
                                isFlag_arc_menu = menuCheckableImageView.isChecked();
                                // The panel and its image show or hide together, following the
                                // button's new checked state.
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
                    } else if (listableItem instanceof SubRecyclerHeader) {
                        switch (view.getId()) {
                            case R.id.middle:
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
                                // subClick opens the subscribe screen, or the login alert when no
                                // user id is stored.
                                subClick();
                                break;
                            case R.id.nav_menu:
                                // Toggle checked state.
                                menuCheckableImageView = (CheckableImageView) view;
                                menuCheckableImageView.toggle();
                                ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = menuCheckableImageView.isChecked();
                                isFlag_nav_menu = menuCheckableImageView.isChecked();
                                if (isFlag_nav_menu) {
                                    showLoadingDialog();
                                    requestChannelCategory(chid);
                                } else {
                                    isFlag_nav_menu = false;
                                    arrow.setVisibility(View.GONE);
                                    recyclerView_sub.setVisibility(View.GONE);
                                }
                                break;
                            case R.id.arc_menu:
                                if (isFlag_nav_menu) {
                                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                                    generalListAdapter.notifyItemChanged(0);
                                    arrow.setVisibility(View.GONE);
                                    recyclerView_sub.setVisibility(View.GONE);
                                    isFlag_nav_menu = false;

                                }

                                CheckableImageView menuCheckableImageView = (CheckableImageView) view;

                                // Toggle checked state.
                                menuCheckableImageView.toggle();
                                ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = menuCheckableImageView.isChecked();
                                isFlag_arc_menu = menuCheckableImageView.isChecked();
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
                    } else if (listableItem instanceof MusicTrendingItem) {
                        MusicTrendingItem channelItem = (MusicTrendingItem) listableItem;
                        Parcelable[] parcelables = new Parcelable[]{generalBean, channelItem};
                        Fragment fragment = MusicChannelItemFragment.newInstance(parcelables);
                        moveToChildFragment(fragment, R.id.container, true);
                    } else if (listableItem instanceof ChannelItem) {
                        ChannelItem channelItem = (ChannelItem) listableItem;
                        Parcelable[] parcelables = new Parcelable[]{generalBean, channelItem};
                        Fragment fragment = MusicChannelItemFragment.newInstance(parcelables);
                        moveToChildFragment(fragment, R.id.container, true);
                    } else if (listableItem instanceof Album) {
                        Album album = (Album) listableItem;
                        Parcelable[] parcelables = new Parcelable[]{generalBean, album};
                        // Albums also get chid as a separate argument.
                        Fragment fragment = AlbumFragment.newInstance(parcelables, chid);
                        moveToChildFragment(fragment, R.id.container, true);

                    } else if (listableItem instanceof Single) {
                        Single single = (Single) listableItem;
                        Parcelable[] parcelables = new Parcelable[]{generalBean, single};
                        Fragment fragment = MusicChannelItemFragment.newInstance(parcelables);
                        moveToChildFragment(fragment, R.id.container, true);
                    } else if (listableItem instanceof PlayListItem) {

                        PlayListItem playList = (PlayListItem) listableItem;
                        // The order differs from the other branches: the playlist comes first and
                        // generalBean second.
                        Parcelable[] parcelables = new Parcelable[]{playList, generalBean};
                        Fragment fragment = AddTracksPlayListFragment.newInstance(parcelables, chid);
                        moveToChildFragment(fragment, R.id.container, true);

                    } else if (listableItem instanceof Header) {
                        // Only the seeMore button of a section header navigates, and a tap
                        // anywhere else on the header does nothing.
                        if (view.getId() == R.id.seeMore) {
                            Header header = (Header) listableItem;
                            String values = header.chid;
                            // The header's chid is the id of its section, and it is opened one
                            // level down under channel "37".
                            Fragment fragment = SecondLevelMusicFragment.newInstance(generalBean, "37", values);
                            moveToChildFragment(fragment, R.id.container, true);
                        }
                    }

                }
            };

    /**
     * Stores chid under "chid" and the bean under "parcelable" in the argument bundle, which
     * onCreate reads back. Because they are fragment arguments, the system restores them when it
     * re-creates the fragment.
     */
    public static TabTrendingFragment newInstance(String chid, Parcelable parcelable) {
        TabTrendingFragment fragment = new TabTrendingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chid", chid);
        bundle.putParcelable("parcelable", parcelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Rebuilds the feed when a favourite change is posted. Like every subscriber here, it receives
     * events only between the register call in onViewCreated and the unregister in onDestroy.
     */
    @Subscribe
    public void onFavouriteEvent(FavouriteEvent event) {
        Log.i("EB", "FavouriteEvent received");
        event.getGeneralBean();
        event.getChid();
        showLoadingDialog();
        getRecommendedApi();
    }

    /**
     * Rebuilds the feed through getRecommendedApi on each TrendingEvent, with the loading dialog
     * shown first.
     */
    @Subscribe
    public void onTrendingEvent(TrendingEvent event) {
        Log.i("EB", "TrendingEvent received");
        showLoadingDialog();
        if (chid != null) {
            getRecommendedApi();
        } else {
            getRecommendedApi();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent only when the fragment was not made through newInstance. Then chid
        // and generalBean stay null, and the many requests that read generalBean need it set.
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");
        }
        // fragmentActivity is filled in through this callback rather than read directly, and every
        // later request and preference call uses the field.
        getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {
                fragmentActivity = activity;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id that setupView looks up, plus the list and swipe layout
        // that the base class and setupView use.
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice. The view can be re-created while
        // the fragment, and its registration, live on until onDestroy, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        // Both flags are read on every view creation, so a change made on another screen shows up
        // when returning here.
        sub_music_flag = PreferencesManager.getMusicSub(fragmentActivity);
        verify_mobile_flag = PreferencesManager.getMobileVerify(fragmentActivity);

        setupView(view);

        // A null adapter means this is the first view, so the feed is fetched. Otherwise the
        // surviving adapter and scroll listener are attached to the newly inflated list, and the
        // header toggles are reset.
        if (generalListAdapter == null) {
            getRecommendedApi();
        } else {
            recyclerView.addOnScrollListener(rvScroll);
            recyclerView.setAdapter(generalListAdapter);
            initHeaderItem(sub_music_flag);


        }

    }

    /**
     * First step of building the feed. Its callback starts a new items list with the header and
     * the recommended section, and then calls getMusicTrending, which finishes the list and binds
     * it.
     */
    private void getRecommendedApi() {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.COMMON_TAB_RECOMMENDED) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                // Stops the swipe spinner, whether the refresh came from a swipe or from code.
                refreshLayout.setRefreshing(false);
                CommonRecommendedResponse tabCommonResponse = (CommonRecommendedResponse) response;

                // A new list is made on each call, so sections from a previous load are not kept.
                // The header type depends on the current subscription state.
                items = new ArrayList<>();

                if (SubscribeManager.isMusicSubscribed(getContext())) {
                    UnsubRecyclerHeader header = new UnsubRecyclerHeader();
                    items.add(header);
                } else {
                    SubRecyclerHeader header = new SubRecyclerHeader();
                    items.add(header);
                }

                if (tabCommonResponse != null) {
                    if (tabCommonResponse.items != null) {
                        // The recommended section is added only when it has at least two items.
                        // Example: 3 items give header, summary header and section, so
                        // items.size() is 3. One item or none leaves only the row 0 header, so the
                        // size is 1.
                        if (tabCommonResponse.items.size() > 1) {
                            items.add(tabCommonResponse.getHeader(getActivity()));
                            items.add(tabCommonResponse);
                        }
                    }
                }
                // Trending is requested only from inside this callback, so items already exists
                // when the trending callback appends to it.
                getMusicTrending();
            }

        }.execute(generalBean.getCountry(), generalBean.getUserid(), "37");
    }

    /**
     * Second step of building the feed. It appends the trending sections to items, binds or
     * refills the main adapter, and then checks for a pending push target.
     */
    private void getMusicTrending() {

        new RestWebserviceTask(fragmentActivity, WebserviceType.MUSIC_CATEGORY_TRENDING) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                // With no response the list keeps whatever it showed before, the loading state
                // switches to NO_DATA, and no push target is opened.
                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    // Null marks the trending feed for later category requests.
                    categorizationType = null;
                    dismissLoadingDialog();

                    List<MusicTrendingResponse> musicTrendingResponse = (List<MusicTrendingResponse>) response;
                    boolean hasCommon = false;
                    // A size above 1 can only come from the recommended section added in
                    // getRecommendedApi, since the header alone makes a size of 1.
                    if (items.size() > 1)
                        hasCommon = true;
                    for (MusicTrendingResponse channel : musicTrendingResponse) {
                        // Empty sections are always skipped, and the section with id "99990" is
                        // also skipped when the recommended section is present. Example: with
                        // hasCommon true, "99990" holding 5 items is left out; with hasCommon
                        // false it is added.
                        if (channel.items.size() > 0 && !(channel.id.equals("99990") && hasCommon)) {
                            items.add(channel.getHeader());
                            items.add(channel);
                        }

                    }

                    // The first load creates the adapter and sets up the RecyclerView once. Later
                    // loads refill the same adapter so the list keeps its layout manager.
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, TabTrendingFragment.this);
                        recyclerView.addOnScrollListener(rvScroll);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(generalListAdapter);
                        generalListAdapter.notifyDataSetChanged();
                    } else {
                        // Removing before adding keeps a single copy of the scroll listener
                        // attached, however many times the feed reloads.
                        recyclerView.removeOnScrollListener(rvScroll);
                        recyclerView.addOnScrollListener(rvScroll);
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }

                    // Runs after the list is bound, so any fragment opened for the push sits above
                    // a feed that is already filled.
                    checkNotification();
                }
            }

        }.execute("37", generalBean.getUserid(), generalBean.getCountry());
    }

    /**
     * Reads the pending push as a comma-separated "channel,category,post" target. Example:
     * "5,12,0" opens only category 12, "5,0,40" opens only post 40, and "5,12,40" pushes the
     * category and then the post, leaving the post on top. A "0" part means none. Only a push for
     * the music channel "37" is handled here.
     */
    private void checkNotification() {
        // pushNot is a static field of TabsFragment shared across fragments, and it is cleared
        // only in onDestroyView.
        if (TabsFragment.pushNot != null) {
            if (TabsFragment.pushNot.getTargetId() != null) {

                // The target must start with "37," and the push must have a type, or nothing is
                // opened.
                if (TabsFragment.pushNot.getType() != null && TabsFragment.pushNot.getTargetId().startsWith("37,")) {
                    String[] targetPlace = TabsFragment.pushNot.getTargetId().split(",");

                    String channelId = targetPlace[0];
                    String categoryId = targetPlace[1];
                    String postId = targetPlace[2];
                    // The constructor takes category, post and channel, which is not the order the
                    // target string uses.
                    NotificationSub notificationSub = new NotificationSub(categoryId, postId, channelId);
                    if (!categoryId.equals("0")) {
                        Fragment fragment = SecondLevelMusicFragment.newInstance(generalBean, "37", categoryId);
                        moveToChildFragment(fragment, R.id.container, true);
                    }
                    if (!postId.equals("0")) {
                        Parcelable[] parcelables = new Parcelable[]{generalBean, notificationSub};
                        Fragment fragment = MusicChannelItemFragment.newInstance(parcelables);
                        moveToChildFragment(fragment, R.id.container, true);
                    }
                }
            }
        }
    }

    /**
     * Unchecks both header buttons and hides the menus, but only when row 0 has the header type
     * that matches the flag. Example: a flag of 1 with a SubRecyclerHeader at row 0 changes
     * nothing, views included. The menu flags are left as they are.
     */
    private void initHeaderItem(long sub_music_flag) {


        // Skips the reset when no adapter is bound yet or the list is empty, as on a refresh
        // before the first load finished.
        if (generalListAdapter != null && generalListAdapter.getItems().size() > 0 && generalListAdapter.getItem(0) != null) {

            // The values 0 and 2 go to the else branch with SubRecyclerHeader, and every other
            // value goes to UnsubRecyclerHeader.
            if (sub_music_flag != 0 && sub_music_flag != 2) {
                if (generalListAdapter.getItem(0) instanceof UnsubRecyclerHeader) {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);

                }
            } else {
                if (generalListAdapter.getItem(0) instanceof SubRecyclerHeader) {
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);

                }
            }
        }


    }

    private void setupView(View view) {

        // The swipe layout is looked up from the base class's root view, while the other views
        // come from the view passed in.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
        arcRelative = (RelativeLayout) view.findViewById(R.id.arc_relative);
        recyclerView_sub = (RecyclerView) view.findViewById(R.id.rv_sub);
        img_arc = (ImageView) view.findViewById(R.id.img_arc);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        sub_menu = (LinearLayout) view.findViewById(R.id.sub_menu);


        // The three shortcut slots show the first three ArcItem constants in declaration order, so
        // the enum needs at least three. Their ids tie each slot to arcFunction: slot 1 loads
        // playlists, slot 2 singles, slot 3 albums.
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
     * Fetches the user's balance, stores it as a string in preferences, and posts a PointEvent so
     * that subscribers can show the new value.
     */
    private void updateUserPoint() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    // Responses that are not a Balance are ignored apart from closing the dialog.
                    if (response instanceof Balance) {
                        Balance balance = (Balance) response;
                        // Concatenating with "" turns the balance into a string. checkResponse
                        // later compares the stored value to "0".
                        PreferencesManager.setUserPoint(fragmentActivity, "" + balance.userBalance);
                        PointEvent pointEvent = new PointEvent();
                        EventBus.getDefault().post(pointEvent);
                    }
                }
            }

        }.execute(generalBean.getUserid());
    }

    /**
     * Copies the server's subscription flags for each section into preferences, storing the radio
     * flag as 1 or 0, and then rebuilds the feed. sub_music_flag itself is not updated here.
     */
    private void updateUserInfo() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_INFO) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    LoginSuccess loginSuccess = (LoginSuccess) response;
                    PreferencesManager.setGalleryOverSub(fragmentActivity, loginSuccess.gallerySubscribed);
                    PreferencesManager.setVideoOverSub(fragmentActivity, loginSuccess.videosSubscribed);
                    PreferencesManager.setGamesOverSub(fragmentActivity, loginSuccess.gamesSubscribed);
                    PreferencesManager.setMusicSub(fragmentActivity, loginSuccess.musicSubscribed);
                    PreferencesManager.setRadioSub(fragmentActivity, loginSuccess.radioSubscribed ? 1 : 0);
                    // Rebuilding here lets the header type follow subscription changes made on the
                    // server.
                    getRecommendedApi();
                }
            }

        }.execute(generalBean.getUserid());
    }


    /**
     * Sets the header toggles to the values given and always hides the arc image, arrow, category
     * list and shortcut panel. It clears isFlag_arc_menu but not isFlag_nav_menu, so callers that
     * close the category list reset that flag themselves. It needs a bound adapter with a row 0.
     */
    private void hideMenus(boolean left, boolean right) {
        if (generalListAdapter.getItem(0) instanceof SubRecyclerHeader) {
            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = right;
            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = left;
        }
        if (generalListAdapter.getItem(0) instanceof UnsubRecyclerHeader) {
            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = right;
            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = left;
        }
        img_arc.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);

        // Redraws row 0 so the header buttons show the new checked values.
        generalListAdapter.notifyItemChanged(0);
        recyclerView_sub.setVisibility(View.GONE);
        arcRelative.setVisibility(View.GONE);
        isFlag_arc_menu = false;
    }


    /**
     * Fetches the categories of the given channel for the current feed kind. On success it closes
     * both menus and hands the list to drawNavMenu; on failure it only dismisses the dialog.
     */
    private void requestChannelCategory(String channelId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.CHANNEL_CAT) {
            @Override
            public void onResponseReady(Object response, int responseCode,
                                        boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();

                } else {
                    dismissLoadingDialog();
                    // Closes the shortcut panel before drawNavMenu decides whether the left button
                    // stays checked.
                    hideMenus(false, false);
                    channelCategories = (List<ChannelCategory>) response;
                    drawNavMenu(channelCategories);
                }
            }

        }.execute(channelId, categorizationType);


    }

    /**
     * Fills the side list with the categories and shows it next to the arrow. With no categories
     * it unchecks the left button and keeps the side list hidden.
     */
    private void drawNavMenu(List<ChannelCategory> listCat) {

        // Example: 4 categories give left = true, so the header keeps the left button checked; 0
        // categories give false.
        hideMenus(listCat.size() > 0, false);

        if (listCat.size() > 0) {
            arrow.setVisibility(View.VISIBLE);
            recyclerView_sub.setVisibility(View.VISIBLE);

        } else {
            // The empty case also resets the button view saved by the click handler, because that
            // view holds its own checked state.
            if (menuCheckableImageView != null) {
                menuCheckableImageView.toggle();
                menuCheckableImageView.setChecked(false);
            }
            isFlag_nav_menu = false;
            arrow.setVisibility(View.GONE);
            recyclerView_sub.setVisibility(View.GONE);

        }

        // This local list hides the items field, so the main feed is not touched. The side list
        // gets its own adapter and click callback.
        List<Listable> items = new ArrayList<>();
        items.addAll(listCat);
        categoriesListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback_Sub);
        // The previous divider is removed first, so reopening the menu does not stack another
        // divider on the list.
        if (subDivider != null)
            recyclerView_sub.removeItemDecoration(subDivider);
        subDivider = new DividerItemDecoration(fragmentActivity.getResources().getDrawable(R.drawable.content_list_sep), false, false);
        recyclerView_sub.addItemDecoration(subDivider);
        recyclerView_sub.setLayoutManager(new LinearLayoutManager(fragmentActivity));
        recyclerView_sub.setAdapter(categoriesListAdapter);
    }


    /**
     * Scrolls the main list to the section matching the tapped category and closes the menus.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback_Sub =
            new OnItemClickListener.OnItemClickCallback() {
                @Override
                public void onItemClicked(View view, Listable listableItem, int position) {
                    if (listableItem instanceof ChannelCategory) {
                        hideMenus(false, false);
                        isFlag_nav_menu = false;
                        ChannelCategory channelCategory = (ChannelCategory) listableItem;

                        // The search runs over the main adapter's rows, so it only finds sections
                        // of the feed currently shown.
                        List<Listable> items = generalListAdapter.getItems();
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof Header) {
                                Header header = (Header) items.get(i);
                                // A match scrolls to the row after its header, which is the
                                // section itself. Example: a header at index 4 whose chid equals
                                // the category id scrolls to 5.
                                if (header.chid.equals(channelCategory.categoryId)) {
                                    recyclerView.smoothScrollToPosition(++i);
                                }
                            }
                        }
                    }
                }
            };


    /**
     * Logged-in users get the subscribe screen with an empty argument array, and others get the
     * login alert. Both replace tempContainer and go on the back stack.
     */
    private void subClick() {
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            Parcelable[] parcelables = new Parcelable[]{};
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tempContainer, SubscribeMusic.newInstance(parcelables))
                    .addToBackStack(null).commit();
        } else {
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment())
                    .addToBackStack(null).commit();
        }

    }

    /**
     * A subscribe event starts the chain requestGetMobile, then checkGetMobileResponse, then
     * subToMusicChannel or requestVerifyMobile. Any other value only closes the loading dialog.
     */
    @Subscribe
    public void onSubUnsubEvent(SubUnsubEvent event) {
        showLoadingDialog();
        if (event.isSub) {
            showLoadingDialog();
            requestGetMobile(generalBean);
        } else {
            dismissLoadingDialog();
        }

    }

    /**
     * Performs the same steps as a swipe refresh, with no spinner.
     */
    @Subscribe
    public void onReloadSub(ReloadSubEvent event) {
        isSingleApi = false;
        isTrendingMusic = true;
        initHeaderItem(sub_music_flag);

        getRecommendedApi();
        updateUserPoint();
        updateUserInfo();
    }

    /**
     * Subscribes through one of two endpoints, chosen by AppUtils.isZoomApp(). The first hands its
     * result to checkResponse, while the second handles its own result below.
     */
    private void subToMusicChannel(GeneralBean generalBean) {

        if (AppUtils.isZoomApp()) {
            new RestWebserviceTask(fragmentActivity, WebserviceType.SUBSCRIBE_CHANNELS) {
                @Override
                public void onResponseReady(Object response, int responseCode,
                                            boolean isCached, boolean isNew) {
                    if (response == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        checkResponse(response);
                    }
                }
            }.execute(generalBean.getUserid(), "1", "0");
        } else {
            // Subscribes chid unless channelId was set, in which case that id is used.
            String _subId = chid;
            if (channelId != null) {
                _subId = channelId;
            }
            new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {
                @Override
                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    dismissLoadingDialog();
                    if (response != null) {
                        KazozSubResponse subOverAll = (KazozSubResponse) response;
                        // A status of 0 means failure. Only the server message is shown, and no
                        // flag changes.
                        if (subOverAll.status == 0) {
                            getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                        } else {
                            // success
                            if (subOverAll.directBilling) {
                                getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                            } else {
                                getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                                // With no channelId this is a music subscription. Otherwise the
                                // app flag is set, and channelId is cleared so the next subscribe
                                // falls back to chid.
                                if (channelId == null)
                                    PreferencesManager.setMusicSub(fragmentActivity, 1);
                                else {
                                    PreferencesManager.setAppSub(fragmentActivity, 1);
                                    channelId = null;
                                }
                                // Setting 1 makes the next initHeaderItem look for
                                // UnsubRecyclerHeader, matching the rebuilt header.
                                sub_music_flag = 1;
                                getRecommendedApi();
                            }
                        }
                    }
                }
            }.execute(_subId, PreferencesManager.getUserId(fragmentActivity));
        }
    }

    /**
     * Sends the unsubscribe request. The loading dialog shown by the caller stays up until
     * checkResponseUnsub or the null branch dismisses it.
     */
    private void UnsubToMusicChannel(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.UNSUBSCRIBE_MUSIC_VIDEO) {
            @Override
            public void onResponseReady(Object response, int responseCode,
                                        boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    checkResponseUnsub(response);
                }
            }

        }.execute("1", generalBean.getUserid(), "0");
    }

    /**
     * Handles the unsubscribe result by status. Only a status of 1 changes state: the flag and
     * preference go to 0 and the feed is rebuilt. Statuses 0, 2 and 3 show the server message, and
     * any other status or type shows nothing.
     */
    private void checkResponseUnsub(Object response) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 0) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 1) {
                PreferencesManager.setMusicSub(fragmentActivity, 0);
                sub_music_flag = 0;
                Toast.makeText(fragmentActivity,
                        getString(R.string.successfully_un_subscribed_music),
                        Toast.LENGTH_LONG).show();
                getRecommendedApi();
            } else if (generalResult.status == 2) {
                Toast.makeText(fragmentActivity, generalResult.message,
                        Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 3) {
                Toast.makeText(fragmentActivity, generalResult.message,
                        Toast.LENGTH_LONG).show();
            }
        }
        // Runs for every response type, so the dialog closes even when the response is not a
        // GeneralResult.
        dismissLoadingDialog();

    }

    /**
     * Handles the result of the first subscribe endpoint by errorType. A PointEvent is posted for
     * any GeneralResult, before the switch, so the balance display updates whatever the outcome.
     */
    private void checkResponse(Object response) {

        if (response instanceof GeneralResult) {
            EventBus.getDefault().post(new PointEvent());
            GeneralResult generalResult = (GeneralResult) response;

            switch ((int) generalResult.errorType) {
                // For type 0, a zero-point warning is shown only when the stored balance string is
                // exactly "0".
                case 0:
                    showLoadingDialog();
                    if ("0".equals(PreferencesManager.getUserPoint(getContext()))) {
                        getToast(getActivity(), getString(R.string.error_zero_point)).show();
                    }
                    break;
                case 1:
                    getToast(getActivity(), getString(R.string.error_zero_point)).show();
                    break;
                // Types 2 and 3 both count as success: the flag becomes 1, and the balance and
                // user info are fetched again. updateUserInfo then rebuilds the feed.
                case 2:
                case 3:
                    getToast(fragmentActivity, getString(R.string.successfully_subscribed_music)).show();
                    PreferencesManager.setMusicSub(fragmentActivity, 1);
                    sub_music_flag = 1;
                    updateUserPoint();
                    updateUserInfo();
                    break;
                // Any errorType outside 0 to 4 falls through the switch with no message.
                case 4:
                    // Toast with message from server
                    getToast(fragmentActivity,
                            generalResult.getMessage(fragmentActivity)).show();
                    break;
            }
        }
        // The dialog closes after every outcome, including the one opened in case 0.
        dismissLoadingDialog();
    }

    /**
     * Looks up the user's registered phone, and checkGetMobileResponse picks the next step from
     * the result.
     */
    private void requestGetMobile(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode,
                                        boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                checkGetMobileResponse(response);
            }

        }.execute(generalBean.getUserid());
    }

    private void checkGetMobileResponse(Object response) {

        // No response leads to the screen for entering a number. commitAllowingStateLoss lets this
        // commit run even after the activity has saved its state, in which case the transaction
        // can be lost on restore.
        if (response == null) {
            Parcelable[] _parcelables = new Parcelable[]{generalBean};
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tempContainer,
                    SubMsisdnFragment.newInstance(_parcelables))
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            List<GetMobile> getMobiles = (List<GetMobile>) response;
            // An empty list ends the chain with no message, and only the first entry is checked.
            if (getMobiles.size() > 0) {
                // A verified number goes straight to subscribing, while an unverified one first
                // asks the server to start verification.
                if (getMobiles.get(0).verified) {
                    subToMusicChannel(generalBean);
                } else {
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    /**
     * Asks the server to verify the given phone entry. The entry is passed on to checkVerify so
     * the verification screen knows which number it is for.
     */
    private void requestVerifyMobile(GetMobile getMobile) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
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
     * A status of 1 opens the code-entry screen with the bean, the phone entry and its mobileId.
     * Any other status shows the server message, and a response that is not a GeneralResult does
     * nothing.
     */
    private void checkVerify(Object response, GetMobile getMobile) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                Parcelable[] _parcelables = new Parcelable[]{generalBean, getMobile};
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer,
                        VerifyMsisdnFragment.newInstance(_parcelables, getMobile.mobileId))
                        .addToBackStack(null).commit();
            } else {
                getToast(fragmentActivity,
                        generalResult.getMessage(fragmentActivity)).show();
            }
        }
    }

    /**
     * Routes each of the three shortcut slots to its request. Each shows the loading dialog first,
     * and the request callbacks dismiss it.
     */
    private View.OnClickListener arcFunction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            switch (v.getId()) {

                case R.id.menuItemArc_1:
                    showLoadingDialog();
                    requestSuggestedPlaylist();
                    break;
                case R.id.menuItemArc_2:
                    showLoadingDialog();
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
     * Closes the shortcut panel without touching the header model. Each shortcut request that
     * succeeds builds a new header anyway, so its toggles start from that class's defaults.
     */
    private void setArcViewStatus() {
        isFlag_arc_menu = false;
        img_arc.setVisibility(View.GONE);
        arcRelative.setVisibility(View.GONE);
    }

    /**
     * Replaces the feed with album sections. A null or empty response only closes the panel, and
     * the current feed stays on screen.
     */
    private void requestNewAlbums() {
        isTrendingMusic = false;
        new RestWebserviceTask(fragmentActivity, WebserviceType.NEW_ALBUMS_CATEGORIZED) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    setArcViewStatus();
                    dismissLoadingDialog();
                } else {
                    // Later category requests will ask for album categories.
                    categorizationType = "album";
                    setArcViewStatus();
                    dismissLoadingDialog();
                    albums = (List<AlbumResponse>) response;
                    if (albums.size() >= 1) {
                        // With the adapter set to null, the check below always takes its first
                        // branch and binds a new adapter with a new header and layout manager.
                        generalListAdapter = null;
                        List<Listable> items = new ArrayList();
                        if (SubscribeManager.isMusicSubscribed(getContext())) {
                            UnsubRecyclerHeader header = new UnsubRecyclerHeader();
                            items.add(header);
                        } else {
                            SubRecyclerHeader header = new SubRecyclerHeader();
                            items.add(header);
                        }

                        for (AlbumResponse channel : albums) {
                            // Every section is tagged with channel "37" before it is added, and
                            // sections without items are skipped.
                            channel.setChild("37");
                            if (channel.items.size() > 0) {
                                items.add(channel.getHeader());
                                items.add(channel);
                            }
                        }

                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items,
                                    onItemClickCallback, TabTrendingFragment.this);
                            recyclerView.removeOnScrollListener(rvScroll);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(generalListAdapter);
                            generalListAdapter.notifyDataSetChanged();

                        } else {
                            recyclerView.removeOnScrollListener(rvScroll);
                            recyclerView.addOnScrollListener(rvScroll);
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
     * Replaces the feed with sections of new singles, following the same steps as
     * requestNewAlbums, and sets isSingleApi. The request takes the user's country and "2".
     */
    private void requestNewSingles(GeneralBean generalBean) {
        isTrendingMusic = false;
        isSingleApi = true;
        new RestWebserviceTask(fragmentActivity, WebserviceType.NEW_SINGLES_CATEGORIZED) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    setArcViewStatus();
                    dismissLoadingDialog();
                } else {
                    // An empty string, not null, marks the singles feed for category requests.
                    categorizationType = "";
                    setArcViewStatus();
                    dismissLoadingDialog();
                    singlesBean = (List<NewSingleResponse>) response;
                    if (singlesBean.size() >= 1) {
                        // Forces a new adapter, as in the album request.
                        generalListAdapter = null;
                        List<Listable> items = new ArrayList();

                        if (SubscribeManager.isMusicSubscribed(getContext())) {
                            UnsubRecyclerHeader header = new UnsubRecyclerHeader();
                            items.add(header);
                        } else {
                            SubRecyclerHeader header = new SubRecyclerHeader();
                            items.add(header);
                        }

                        for (NewSingleResponse channel : singlesBean) {
                            channel.setChild("37");

                            if (channel.items.size() > 0) {
                                items.add(channel.getHeader());
                                items.add(channel);
                            }
                        }

                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items,
                                    onItemClickCallback, TabTrendingFragment.this);
                            recyclerView.removeOnScrollListener(rvScroll);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(generalListAdapter);
                            generalListAdapter.notifyDataSetChanged();
                        } else {
                            recyclerView.removeOnScrollListener(rvScroll);
                            recyclerView.addOnScrollListener(rvScroll);
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }.execute(generalBean.getCountry(), "2");
    }

    /**
     * Replaces the feed with suggested playlist sections, following the same steps as the album
     * request.
     */
    private void requestSuggestedPlaylist() {
        isTrendingMusic = false;
        new RestWebserviceTask(fragmentActivity, WebserviceType.SUGGESTED_PLAYLIST_CATEGORIZED) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    setArcViewStatus();
                    dismissLoadingDialog();
                } else {
                    // Later category requests will ask for playlist categories.
                    categorizationType = "playlist";
                    setArcViewStatus();
                    dismissLoadingDialog();
                    playListItems = (List<SuggestedPlaylistResponse>) response;
                    if (playListItems.size() >= 1) {
                        generalListAdapter = null;
                        List<Listable> items = new ArrayList();
                        if (SubscribeManager.isMusicSubscribed(getContext())) {
                            UnsubRecyclerHeader header = new UnsubRecyclerHeader();
                            // Only the playlist feed sets hideFilter on the header, for either
                            // header type.
                            header.hideFilter = true;
                            items.add(header);
                        } else {
                            SubRecyclerHeader header = new SubRecyclerHeader();
                            header.hideFilter = true;
                            items.add(header);
                        }

                        for (SuggestedPlaylistResponse channel : playListItems) {
                            channel.setChild("37");
                            if (channel.items.size() > 0) {
                                items.add(channel.getHeader());
                                items.add(channel);
                            }
                        }

                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items,
                                    onItemClickCallback, TabTrendingFragment.this);
                            recyclerView.removeOnScrollListener(rvScroll);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(generalListAdapter);
                            generalListAdapter.notifyDataSetChanged();
                        } else {
                            recyclerView.removeOnScrollListener(rvScroll);
                            recyclerView.addOnScrollListener(rvScroll);
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }.execute();
    }

    @Override
    public void onDestroyView() {
        // Clearing the shared push target here means checkNotification acts on it only while this
        // view exists, and a view created later starts without it.
        TabsFragment.pushNot = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than onDestroyView keeps the subscription across view
        // re-creation, which is why onViewCreated checks before registering.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens the target of a music push posted on the bus, where "0" means none. The post is pushed
     * before the category, which is the reverse of checkNotification. Example: post "40" with
     * category "12" leaves the category screen on top.
     */
    @Subscribe
    public void handleNotification(MusicNotification event) {
        NotificationSub notificationSub = new NotificationSub(event.getCategoryId(),
                event.getPostId(), event.getChannelId());
        if (!event.getPostId().equals("0")) {
            Parcelable[] parcelables = new Parcelable[]{generalBean, notificationSub};
            Fragment fragment = MusicChannelItemFragment.newInstance(parcelables);
            moveToChildFragment(fragment, R.id.container, true);
        }
        if (!event.getCategoryId().equals("0")) {
            Fragment fragment = SecondLevelMusicFragment.newInstance(generalBean, "37",
                    event.getCategoryId());
            moveToChildFragment(fragment, R.id.container, true);
        }
    }

    @Subscribe
    public void onSubEvent(SubEvent event) {
        // Only music-channel subscribe events are handled, and any other channel type is ignored.
        if (event.channelType == ChannelType.MUSIC)
            subClick();
    }
}
