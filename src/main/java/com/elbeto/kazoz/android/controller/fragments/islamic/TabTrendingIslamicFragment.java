/*
 * Shows a tab whose list is built by two chained web requests, a recommended section and then
 * trending categories, held in one GeneralListAdapter whose first row is a header:
 * UnsubRecyclerHeader when the stored subscription flag is 1 and SubRecyclerHeader otherwise.
 * Header buttons open either a category side list that scrolls the main list to a section, or an
 * arc menu whose three entries replace the list with playlists, singles or albums until
 * isInBaseTrendingIslamicScreen reloads the base view. Subscribing runs through EventBus events, a
 * mobile lookup, an optional verification and a subscription request, and a success stores the
 * flag and rebuilds the list. The fields sub_music_flag, isFlag_nav_menu, isFlag_arc_menu and
 * generalListAdapter are shared by the loaders, scroll listeners and click handlers.
 */
package com.elbeto.kazoz.android.controller.fragments.islamic;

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
import com.elbeto.kazoz.android.controller.fragments.music.AddTracksPlayListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.AlbumFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SecondLevelMusicFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.FavouriteEvent;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.listeners.event.ReloadSubEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubAppEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubUnsubIslamicEvent;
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
import com.elbeto.kazoz.android.model.beans.server.IslamicNotification;
import com.elbeto.kazoz.android.model.beans.server.IslamicTrendingResponse;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.NewSingleResponse;
import com.elbeto.kazoz.android.model.beans.server.NotificationSub;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.Single;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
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

/**
 * recyclerView, root, the loading dialog calls, setLoadingUtilsState, getToast and
 * moveToChildFragment are not declared here and come from the superclass chain. Every list loader
 * below installs its adapter on that inherited recyclerView.
 */
public class TabTrendingIslamicFragment extends BaseListFragment {
    /**
     * Rows under construction for the base view. getRecommendedApi resets it and adds the header
     * and the recommended section, and getIslamicTrending appends the trending sections to the
     * same list. The second request must therefore run only after the first has reset it.
     */
    private List<Listable> items;
    public static List<Track> tracks;
    private List<ChannelCategory> channelCategories;
    private GeneralListAdapter categoriesListAdapter;
    private List<Single> singleList;
    private List<SuggestedPlaylistResponse> playListItems;
    private List<NewSingleResponse> singlesBean;
    private List<AlbumResponse> albums;
    private GeneralListAdapter generalListAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout arc_one, arc_tow, arc_three;
    private RelativeLayout arcRelative;
    private ImageView arrow, img_arc;
    /**
     * Sent as the second argument of the category request. It is null after a base load and
     * "playlist" or "" once the playlist or singles request answers, even with null. It is "album"
     * only after a non-null albums answer, so the side list follows the view on screen.
     */
    private String categorizationType;
    private RecyclerView recyclerView_sub;
    private FragmentActivity fragmentActivity;
    /**
     * These mirror the checked state of the header's nav_menu and arc_menu toggles. The click
     * handler reads them to close an open overlay before the middle button acts and before the
     * other menu opens.
     */
    private boolean isFlag_nav_menu = false, isFlag_arc_menu = false;
    /**
     * Stored subscription state read from PreferencesManager.getIslamicSub. Each list builder
     * picks UnsubRecyclerHeader for 1 and SubRecyclerHeader for any other value. The scroll
     * listeners and menu code treat every value except 0 and 2 as the Unsub case. It is set to 1
     * after a subscribe and to 0 after an unsubscribe, and it is reread in updateUserInfo and
     * onViewCreated.
     */
    private long sub_music_flag = 0;
    /**
     * Holds the "chid" argument. It is passed to the category request and to the album, playlist
     * and see-more child fragments.
     */
    private String child;
    private LinearLayout sub_menu;
    /**
     * Holds the "parcelable" argument. Its country and user id feed most requests, and it is
     * handed to every child fragment. It is dereferenced without a null check, so newInstance must
     * be given one.
     */
    private GeneralBean generalBean;
    /**
     * True while the base recommended-plus-trending list is shown. The singles, playlist and album
     * views clear it, and isInBaseTrendingIslamicScreen reads it.
     */
    private boolean isInBaseIslamicTrending = true;
    /**
     * Created once and reused so that drawNavMenu can remove it before adding it again.
     * RecyclerView keeps duplicate decorations, so adding without the removal would draw the
     * separator once per call.
     */
    private DividerItemDecoration subDivider;

    /**
     * Both values go into the arguments Bundle, which the framework keeps when it re-creates the
     * fragment. onCreate reads them back under the same "chid" and "parcelable" keys.
     */
    public static TabTrendingIslamicFragment newInstance(String chid, Parcelable generalBeanParcelable) {
        TabTrendingIslamicFragment t = new TabTrendingIslamicFragment();
        Bundle b = new Bundle();
        b.putString("chid", chid);
        b.putParcelable("parcelable", generalBeanParcelable);
        t.setArguments(b);
        return t;
    }

    /**
     * Reloads the base list from the fragment's own arguments, whatever bean or chid the event
     * carries.
     */
    @Subscribe
    public void onFavouriteEvent(FavouriteEvent extra) {
        Log.i("EB", "FavouriteEvent received");
        extra.getGeneralBean();
        extra.getChid();
        showLoadingDialog();
        getRecommendedApi();
    }

    /**
     * Reloads the base list with the loading dialog shown.
     */
    @Subscribe
    public void onTrendingEvent(TrendingEvent extra) {
        Log.i("EB", "TrendingEvent received");
        showLoadingDialog();
        if (child != null)
            getRecommendedApi();
        else
            getRecommendedApi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing only when the fragment was built without newInstance; child and
        // generalBean then stay null.
        if (getArguments() != null) {
            child = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");
        }
        // Stores the activity once it is available. Most requests, preference reads and fragment
        // transactions below use fragmentActivity rather than getActivity().
        getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activeActivity) {
                fragmentActivity = activeActivity;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment instance outlives its view, for example while a child fragment covers it,
        // so this code runs for each new view. The check keeps a single registration, because
        // EventBus rejects registering the same subscriber twice. The matching unregister is in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Reread for each new view, so that later list builds and the menu code use the value
        // currently stored.
        sub_music_flag = PreferencesManager.getIslamicSub(fragmentActivity);
        setupView(view);
        // A null adapter means nothing has loaded yet, so the two-step fetch runs. Otherwise the
        // kept adapter and its rows are reattached to the new RecyclerView, and the header toggles
        // are reset without a network call.
        if (generalListAdapter == null) {
            getRecommendedApi();
        } else {
            recyclerView.addOnScrollListener(rvScroll);
            recyclerView.setAdapter(generalListAdapter);
            initHeaderItem(sub_music_flag);
        }
    }

    /**
     * First step of the base load. On a response it builds the header row chosen by sub_music_flag
     * and adds the recommended section only when it holds more than one item. It then calls
     * getIslamicTrending, which appends the trending sections and installs the adapter. Example: 4
     * recommended items give [header, section header, section], while 1 item gives only [header].
     * A null response shows NO_DATA, and the trending step is not requested.
     */
    private void getRecommendedApi() {
        items = new ArrayList<>();
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.ISLAMIC_RECOMMENDED) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                dismissLoadingDialog();
                // Ends a pull-to-refresh spinner whether or not data arrived.
                refreshLayout.setRefreshing(false);
                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    CommonRecommendedResponse tabCommonResponse = (CommonRecommendedResponse) response;
                    items = new ArrayList<>();
                    // Flag 1 selects the Unsub header, whose middle button unsubscribes. Any other
                    // value gives the Sub header, whose middle button starts the subscribe flow.
                    if (sub_music_flag == 1) {
                        UnsubRecyclerHeader Unsubheader = new UnsubRecyclerHeader();
                        Unsubheader.hideFilter = false;
                        items.add(Unsubheader);
                    } else {
                        SubRecyclerHeader header = new SubRecyclerHeader();
                        header.hideFilter = false;
                        items.add(header);
                    }
                    if (tabCommonResponse.items.size() > 1) {
                        items.add(tabCommonResponse.getHeader(getActivity()));
                        items.add(tabCommonResponse);
                    }
                    // Chained here so the trending rows are appended after the recommended ones in
                    // the same items list.
                    getIslamicTrending();
                }
            }
        }.execute(generalBean.getCountry(), generalBean.getUserid());
    }

    /**
     * Second step of the base load. It appends to the items field, and its only caller is
     * getRecommendedApi. It marks the screen as the base view as soon as it starts. It then adds a
     * header and a section for each trending category that has items, and installs or refills the
     * adapter. Example: categories with 3, 0 and 5 items add four rows after the existing ones.
     */
    private void getIslamicTrending() {
        isInBaseIslamicTrending = true;
        new RestWebserviceTask(fragmentActivity, WebserviceType.ISLAMIC_CATEGORY_TRENDING) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    List<IslamicTrendingResponse> islamicTrendingResponseList = (List<IslamicTrendingResponse>) response;
                    // null tells a later category request that the base view is showing.
                    categorizationType = null;
                    for (IslamicTrendingResponse channel : islamicTrendingResponseList) {
                        if (channel.items.size() > 0) {
                            items.add(channel.getHeader());
                            items.add(channel);
                        }
                    }
                    // A new adapter also gets a layout manager and fixed size. An existing adapter
                    // is emptied and refilled in place, so the RecyclerView stays bound to the
                    // same adapter object.
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, TabTrendingIslamicFragment.this);
                        // Removing before adding keeps a single rvScroll registration, because
                        // RecyclerView calls each listener as many times as it was added.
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
                    // Runs after each successful trending load, so a pending push target is acted
                    // on only once rows exist.
                    notificationHandle();
                }
            }
        }.execute(PreferencesManager.getUserId(fragmentActivity));
    }

    /**
     * Opens the target of a pending push kept in TabsFragment.pushNot. The target id is split on
     * commas into channel, category and post ids, and only channel "108" is handled. A category
     * other than "0" opens SecondLevelMusicFragment, and a post other than "0" opens
     * MusicChannelItemFragment. Example: "108,5,0" opens only the category screen, and "108,5,9"
     * opens both in turn. The push is cleared in onDestroyView, not here.
     */
    public void notificationHandle() {
        if (TabsFragment.pushNot != null && TabsFragment.pushNot.getTargetId() != null && TabsFragment.pushNot.getType() != null) {
            String[] targetPlace = TabsFragment.pushNot.getTargetId().split(",");
            String channelId = targetPlace[0];
            String categoryId = targetPlace[1];
            String postId = targetPlace[2];
            NotificationSub notification = new NotificationSub(categoryId, postId, channelId);
            if (notification.getChannelId().equals("108")) {
                if (!notification.getCategoryId().equals("0")) {
                    Fragment fragment = SecondLevelMusicFragment.newInstance(generalBean, "37",
                            notification.getCategoryId());
                    moveToChildFragment(fragment, R.id.container, true);
                }
                if (!notification.getPostId().equals("0")) {
                    Parcelable[] params = new Parcelable[]{generalBean, notification};
                    Fragment fragment = MusicChannelItemFragment.newInstance(params);
                    moveToChildFragment(fragment, R.id.container, true);
                }
            }
        }
    }

    /**
     * Unchecks the arc toggle of whichever header type sits in row 0, found with instanceof. It
     * then hides the arc image, arrow, category list and arc menu. notifyItemChanged(0) rebinds
     * the header so the toggle redraws.
     */
    private void initHeaderItem(long sub_music_flag) {
        if (generalListAdapter != null) {
            if (generalListAdapter.getItem(0) != null) {
                if (generalListAdapter.getItem(0) instanceof SubRecyclerHeader) {
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                }
                if (generalListAdapter.getItem(0) instanceof UnsubRecyclerHeader) {
                    ((UnsubRecyclerHeader) (generalListAdapter.getItem(0))).isRightChecked = false;
                }
            }
            generalListAdapter.notifyItemChanged(0);
        }
        img_arc.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
        recyclerView_sub.setVisibility(View.GONE);
        arcRelative.setVisibility(View.GONE);
    }

    /**
     * Finds the overlay views and fills the three arc entries with images from the first three
     * ArcItem constants, so ArcItem needs at least three. Entries one and three take their titles
     * from ArcItem, and entry two takes a string resource. The swipe layout is looked up on the
     * inherited root, and the other views come from the view passed in.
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
        ArcItem[] arcItems = ArcItem.values();
        arc_one = (LinearLayout) view.findViewById(R.id.menuItemArc_1);
        arc_one.setOnClickListener(arcFunction);
        final ImageView arc_one_img = (ImageView) view.findViewById(R.id.menu_img_arc_1);
        arc_one_img.setImageResource(arcItems[0].imgId);
        TextView arc_one_txt_down = (TextView) view.findViewById(R.id.menu_title_arc_1);
        arc_one_txt_down.setText(arcItems[0].title);
        arc_tow = (LinearLayout) view.findViewById(R.id.menuItemArc_2);
        arc_tow.setOnClickListener(arcFunction);
        final ImageView arc_tow_img = (ImageView) view.findViewById(R.id.menu_img_arc_2);
        arc_tow_img.setImageResource(arcItems[1].imgId);
        TextView arc_tow_txt_down = (TextView) view.findViewById(R.id.menu_title_arc_2);
        arc_tow_txt_down.setText(R.string.newe_islamic_track);
        arc_three = (LinearLayout) view.findViewById(R.id.menuItemArc_3);
        arc_three.setOnClickListener(arcFunction);
        final ImageView arc_three_img = (ImageView) view.findViewById(R.id.menu_img_arc_3);
        arc_three_img.setImageResource(arcItems[2].imgId);
        TextView arc_three_txt_down = (TextView) view.findViewById(R.id.menu_title_arc_3);
        arc_three_txt_down.setText(arcItems[2].title);
    }

    /**
     * Pull-to-refresh resets the header overlays, asks for the balance and the subscription flags,
     * and reloads the base list. onReloadSub runs the same four steps.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            initHeaderItem(sub_music_flag);
            updateUserPoint();
            updateUserInfo();
            getRecommendedApi();
        }
    };

    /**
     * When a drag starts, this collapses the arc menu and the category list and unchecks both
     * header toggles. Flags 0 and 2 expect a SubRecyclerHeader in row 0, and any other value
     * expects an UnsubRecyclerHeader. The instanceof checks leave the row untouched if it has the
     * other type. Every list loader attaches this listener.
     */
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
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
    };

    /**
     * Collapses on drag the same way as rvScroll, but casts row 0 without an instanceof check. The
     * header type in row 0 must therefore agree with the sub_music_flag rule.
     */
    private RecyclerView.OnScrollListener rvScrollNewSingles = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (sub_music_flag != 0 && sub_music_flag != 2) {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                } else {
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
    };

    /**
     * Same drag collapse as rvScrollNewSingles. Row 0 is cast directly, so its header type must
     * match sub_music_flag.
     */
    private RecyclerView.OnScrollListener rvScrollNewAlbums = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (sub_music_flag != 0 && sub_music_flag != 2) {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                } else {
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
    };

    /**
     * Same drag collapse again, with the same direct cast of row 0 and the same need for the
     * header type to match the flag.
     */
    private RecyclerView.OnScrollListener rvScrollPlaylist = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (sub_music_flag != 0 && sub_music_flag != 2) {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    img_arc.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    recyclerView_sub.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                } else {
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
    };

    /**
     * Dispatches main-list clicks by row type. On a header row, the clicked child view decides
     * between middle, nav_menu and arc_menu. Content rows open a child fragment in R.id.container
     * with generalBean and the clicked item. A Header row reacts only to its seeMore view.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof UnsubRecyclerHeader) {
                switch (view.getId()) {
                    // Closes any open overlay first. It then unsubscribes when a user id is
                    // stored, or otherwise shows the login alert in tempContainer. The alert goes
                    // on the back stack, so back removes it.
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
                        if (PreferencesManager.getUserId(fragmentActivity) != null) {
                            showLoadingDialog();
                            UnsubToMusicChannel(generalBean);
                        } else {
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.replace(R.id.tempContainer, new AlertLoginFragment());
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                        break;
                    case R.id.nav_menu:
                        // The toggle state is copied into isLeftChecked so that a rebind of row 0
                        // shows the same state. Checking fetches the categories, which drawNavMenu
                        // then shows. Unchecking only hides the arrow and the list.
                        CheckableImageView nav_menu = (CheckableImageView) view;
                        nav_menu.toggle();
                        ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = nav_menu.isChecked();
                        isFlag_nav_menu = nav_menu.isChecked();
                        if (isFlag_nav_menu) {
                            showLoadingDialog();
                            requestChannelCategory(child);
                        } else {
                            isFlag_nav_menu = false;
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.arc_menu:
                        // Keeps only one overlay open: an open category list is closed and its
                        // toggle cleared before the arc toggle changes.
                        if (isFlag_nav_menu) {
                            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                            generalListAdapter.notifyItemChanged(0);
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                            isFlag_nav_menu = false;
                        }
                        CheckableImageView arc_menu = (CheckableImageView) view;
                        arc_menu.toggle();
                        if (generalListAdapter != null) {
                            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = arc_menu.isChecked();
                        }
                        isFlag_arc_menu = arc_menu.isChecked();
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
                    // Same overlay closing as on the Unsub header, but here the middle button
                    // starts the subscribe flow through subClick.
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
                        subClick();
                        break;
                    case R.id.nav_menu:
                        // Same nav toggle handling as on the Unsub header, with the state stored
                        // on the SubRecyclerHeader in row 0.
                        CheckableImageView nav_menu = (CheckableImageView) view;
                        nav_menu.toggle();
                        ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = nav_menu.isChecked();
                        isFlag_nav_menu = nav_menu.isChecked();
                        if (isFlag_nav_menu) {
                            showLoadingDialog();
                            requestChannelCategory(child);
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
                        CheckableImageView arc_menu = (CheckableImageView) view;
                        arc_menu.toggle();
                        if (generalListAdapter != null) {
                            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = arc_menu.isChecked();
                        }
                        isFlag_arc_menu = arc_menu.isChecked();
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
            } else if (listableItem instanceof Item) {
                Item item = (Item) listableItem;
                Parcelable[] params = {generalBean, item};
                Fragment fragment = MusicChannelItemFragment.newInstance(params);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof ChannelItem) {
                ChannelItem item = (ChannelItem) listableItem;
                Parcelable[] params = {generalBean, item};
                Fragment fragment = MusicChannelItemFragment.newInstance(params);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof Album) {
                Album album = (Album) listableItem;
                Parcelable[] params = {generalBean, album};
                // Album taps also pass child to AlbumFragment along with the bean and the album.
                Fragment fragment = AlbumFragment.newInstance(params, child);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof Single) {
                Single single = (Single) listableItem;
                Parcelable[] params = {generalBean, single};
                Fragment fragment = MusicChannelItemFragment.newInstance(params);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof PlayListItem) {
                PlayListItem playListItem = (PlayListItem) listableItem;
                // This branch puts the playlist item first and generalBean second, the reverse of
                // the other branches, and passes child too.
                Parcelable[] params = {playListItem, generalBean};
                Fragment fragment = AddTracksPlayListFragment.newInstance(params, child);
                moveToChildFragment(fragment, R.id.container, true);
            } else if (listableItem instanceof Header) {
                // Only the seeMore view reacts. The Header's chid becomes the category id of the
                // second-level screen.
                if (view.getId() == R.id.seeMore) {
                    Header header = (Header) listableItem;
                    String categoryId = header.chid;
                    Fragment fragment = SecondLevelMusicFragment.newInstance(generalBean, child, categoryId);
                    moveToChildFragment(fragment, R.id.container, true);
                }
            }
        }
    };

    /**
     * Handles a tap in the category side list. It closes both overlays and clears both header
     * toggles. It then scrolls the main list to the row after the Header whose chid equals the
     * category's id. Example: with rows [header, Header "7", section, Header "9", section],
     * category "9" scrolls to position 4. If no Header matches, nothing scrolls. The two branches
     * differ only in how row 0 is cast.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback_Sub = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof ChannelCategory) {
                if (sub_music_flag != 0 && sub_music_flag != 2) {
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    arcRelative.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    recyclerView_sub.setVisibility(View.GONE);
                    isFlag_arc_menu = false;
                    isFlag_nav_menu = false;
                    ChannelCategory channelCategory = (ChannelCategory) listableItem;
                    List<Listable> items = generalListAdapter.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof Header) {
                            Header header = (Header) items.get(i);
                            if (header.chid.equals(channelCategory.categoryId)) {
                                // i moves past the Header so the scroll targets its section row.
                                // The loop then resumes after that section.
                                i++;
                                recyclerView.smoothScrollToPosition(i);
                            }
                        }
                    }
                } else {
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                    ((SubRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                    generalListAdapter.notifyItemChanged(0);
                    arcRelative.setVisibility(View.GONE);
                    arrow.setVisibility(View.GONE);
                    recyclerView_sub.setVisibility(View.GONE);
                    isFlag_arc_menu = false;
                    isFlag_nav_menu = false;
                    ChannelCategory channelCategory = (ChannelCategory) listableItem;
                    List<Listable> items = generalListAdapter.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof Header) {
                            Header header = (Header) items.get(i);
                            if (header.chid.equals(channelCategory.categoryId)) {
                                i++;
                                recyclerView.smoothScrollToPosition(i);
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Routes the three arc entries to the playlist, singles and albums loaders. The first two show
     * the loading dialog before their request. The albums request starts without showing it and
     * dismisses it when it answers.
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
                    requestNewAlbums();
                    break;
            }
        }
    };

    /**
     * Shows the category list. It closes the arc menu and clears its toggle, shows the arrow and
     * the side RecyclerView, and gives that list a new adapter. The adapter holds a copy of the
     * categories and is wired to onItemClickCallback_Sub.
     */
    private void drawNavMenu(final List<ChannelCategory> listCat) {
        if (sub_music_flag != 0 && sub_music_flag != 2) {
            ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            generalListAdapter.notifyItemChanged(0);
            img_arc.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
            isFlag_arc_menu = false;
        } else {
            ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            generalListAdapter.notifyItemChanged(0);
            img_arc.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
            isFlag_arc_menu = false;
        }
        arrow.setVisibility(View.VISIBLE);
        recyclerView_sub.setVisibility(View.VISIBLE);
        // The copy widens List<ChannelCategory> to the List<Listable> that the adapter takes.
        List<Listable> items = new ArrayList<>();
        items.addAll(listCat);
        categoriesListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback_Sub);
        if (subDivider == null)
            subDivider = new DividerItemDecoration(fragmentActivity.getResources().getDrawable(R.drawable.content_list_sep), false, false);
        recyclerView_sub.removeItemDecoration(subDivider);
        recyclerView_sub.addItemDecoration(subDivider);
        recyclerView_sub.setLayoutManager(new LinearLayoutManager(fragmentActivity));
        recyclerView_sub.setAdapter(categoriesListAdapter);
    }

    /**
     * Fetches categories for chid and the current categorizationType, so the side list matches the
     * view on screen. A null response only dismisses the dialog and leaves the nav toggle as it
     * was. A response closes the arc menu and hands the list to drawNavMenu.
     */
    private void requestChannelCategory(String chid) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.ISLAMIC_CHANNEL_CAT) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    if (sub_music_flag != 0 && sub_music_flag != 2) {
                        ((UnsubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                        generalListAdapter.notifyItemChanged(0);
                        img_arc.setVisibility(View.GONE);
                        arcRelative.setVisibility(View.GONE);
                        isFlag_arc_menu = false;
                    } else {
                        ((SubRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                        generalListAdapter.notifyItemChanged(0);
                        img_arc.setVisibility(View.GONE);
                        arcRelative.setVisibility(View.GONE);
                        isFlag_arc_menu = false;
                    }
                    channelCategories = (List<ChannelCategory>) response;
                    drawNavMenu(channelCategories);
                }
            }
        }.execute(chid, categorizationType);
    }

    @Subscribe
    public void onSubUnsubIslamicEvent(SubUnsubIslamicEvent extra) {
        showLoadingDialog();
        if (extra.isSub) {
            showLoadingDialog();
            requestGetMobile(generalBean);
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Channel used by subToMusicChannel. It starts as "108", and onSubAppEvent overwrites it with
     * the event's subId, which then stays for later subscriptions from this fragment.
     */
    private String channelId = "108";

    /**
     * Subscribes to the channel named by the event, through the same mobile lookup that
     * onSubUnsubIslamicEvent starts.
     */
    @Subscribe
    public void onSubAppEvent(SubAppEvent extra) {
        showLoadingDialog();
        if (extra.isSub) {
            channelId = extra.subId;
            showLoadingDialog();
            requestGetMobile(generalBean);
        }
    }

    /**
     * Runs the pull-to-refresh sequence. subToMusicChannel posts this event itself, and EventBus
     * delivers it to every registered subscriber, this fragment included.
     */
    @Subscribe
    public void onReloadSub(ReloadSubEvent extra) {
        initHeaderItem(sub_music_flag);
        updateUserPoint();
        updateUserInfo();
        getRecommendedApi();
    }

    /**
     * Chooses one of three subscription requests. When AppUtils.isZoomApp() is true and channelId
     * is "40", SUBSCRIBE_OVERALL is sent: status 0 shows the zero-point message, and otherwise the
     * app flag is stored as 1 and ReloadSubEvent is posted. When isZoomApp() is true with any
     * other channel, SUBSCRIBE_CHANNELS is sent and checkResponse handles the answer. Otherwise
     * KAZOZ_SUBSCRIBE is sent with channelId and the stored user id.
     */
    private void subToMusicChannel(GeneralBean generalBean) {
        if (AppUtils.isZoomApp()) {
            if (channelId.equals("40")) {
                showLoadingDialog();
                new RestWebserviceTask(getContext(), WebserviceType.SUBSCRIBE_OVERALL) {
                    @Override
                    public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                        dismissLoadingDialog();
                        if (response != null) {
                            SubOverAll subOverAll = (SubOverAll) response;
                            if (subOverAll.status == 0) {
                                Toast.makeText(getActivity(), getString(R.string.error_zero_point), Toast.LENGTH_LONG).show();
                            } else {
                                PreferencesManager.setAppSub(fragmentActivity, (long) 1);
                                EventBus.getDefault().post(new ReloadSubEvent());
                                getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                            }
                            // PointEvent is posted for any non-null answer, whether or not the
                            // subscription succeeded.
                            EventBus.getDefault().post(new PointEvent());
                        }
                    }

                }.execute(PreferencesManager.getUserId(getContext()), channelId);
            } else {
                new RestWebserviceTask(fragmentActivity, WebserviceType.SUBSCRIBE_CHANNELS) {
                    @Override
                    public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                        if (response == null) {
                            dismissLoadingDialog();
                        } else {
                            dismissLoadingDialog();
                            checkResponse(response);
                        }
                    }
                }.execute(generalBean.getUserid(), "1", "1");
            }
        } else {
            new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {
                @Override
                public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                    dismissLoadingDialog();
                    if (response != null) {
                        KazozSubResponse subOverAll = (KazozSubResponse) response;
                        // Status 0 and direct billing only show the server message. Only the
                        // remaining case stores a flag and reloads.
                        if (subOverAll.status == 0) {
                            getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                        } else {
                            if (subOverAll.directBilling) {
                                getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                            } else {
                                getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                                // Channel "108" stores the Islamic flag. Any other channel stores
                                // the app flag and posts ReloadSubEvent, which also reloads
                                // through onReloadSub.
                                if (channelId.equals("108")) {
                                    PreferencesManager.setIslamicSub(fragmentActivity, (long) 1);
                                } else {
                                    PreferencesManager.setAppSub(fragmentActivity, (long) 1);
                                    EventBus.getDefault().post(new ReloadSubEvent());
                                }
                                // Set directly so the reload below builds the Unsub header without
                                // reading preferences again.
                                sub_music_flag = 1;
                                getRecommendedApi();
                                EventBus.getDefault().post(new PointEvent());
                            }
                        }
                    }
                }
            }.execute(channelId, PreferencesManager.getUserId(fragmentActivity));
        }
    }

    /**
     * Sends the unsubscribe request with generalBean's user id. A null answer hides the dialog
     * here. A response is handled, and the dialog hidden, in checkResponseUnsub.
     */
    private void UnsubToMusicChannel(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.UNSUBSCRIBE_MUSIC_VIDEO) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    checkResponseUnsub(response);
                }
            }
        }.execute("1", generalBean.getUserid(), "1");
    }

    /**
     * Status 1 stores 0 as the Islamic flag, sets sub_music_flag to 0 and reloads, so the list
     * gets the Sub header back. Statuses 0, 2 and 3 show the server message, and other values show
     * nothing. The dialog is dismissed in every case, including a response that is not a
     * GeneralResult.
     */
    private void checkResponseUnsub(Object response) {
        if (response instanceof GeneralResult) {
            GeneralResult channels = (GeneralResult) response;
            if (channels.status == 0) {
                Toast.makeText(fragmentActivity, channels.message, Toast.LENGTH_LONG).show();
            } else if (channels.status == 1) {
                PreferencesManager.setIslamicSub(fragmentActivity, (long) 0);
                sub_music_flag = 0;
                Toast.makeText(fragmentActivity, getResources().getString(R.string.successfully_un_subscribed_islamic), Toast.LENGTH_LONG).show();
                getRecommendedApi();
            } else if (channels.status == 2) {
                Toast.makeText(fragmentActivity, channels.message, Toast.LENGTH_LONG).show();
            } else if (channels.status == 3) {
                Toast.makeText(fragmentActivity, channels.message, Toast.LENGTH_LONG).show();
            }
        }
        dismissLoadingDialog();
    }

    /**
     * Acts on the errorType of a SUBSCRIBE_CHANNELS answer after posting PointEvent. Values 2 and
     * 3 show the success message, store the Islamic flag as 1, set sub_music_flag and reload the
     * list. Value 1 shows the zero-point message, 0 shows it only when the stored point value is
     * the string "0", and 4 shows the server message. The final dismiss runs after every case,
     * including case 0, which shows the dialog first.
     */
    private void checkResponse(Object response) {
        if (response instanceof GeneralResult) {
            GeneralResult channels = (GeneralResult) response;
            EventBus.getDefault().post(new PointEvent());
            switch ((int) channels.errorType) {
                case 0:
                    showLoadingDialog();
                    if ("0".equals(PreferencesManager.getUserPoint(getContext()))) {
                        getToast(getActivity(), getString(R.string.error_zero_point)).show();
                    }
                    break;
                case 1:
                    getToast(getActivity(), getString(R.string.error_zero_point)).show();
                    break;
                case 2:
                case 3:
                    getToast(fragmentActivity, getResources().getString(R.string.successfully_subscribed_islamic)).show();
                    PreferencesManager.setIslamicSub(fragmentActivity, (long) 1);
                    sub_music_flag = 1;

                    getRecommendedApi();

                    break;
                case 4:
                    getToast(fragmentActivity, channels.getMessage(fragmentActivity)).show();
                    break;
            }
        }
        dismissLoadingDialog();
    }

    /**
     * Looks up the user's registered mobile before subscribing. The answer goes to
     * checkGetMobileResponse after the dialog is hidden.
     */
    private void requestGetMobile(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                dismissLoadingDialog();
                checkGetMobileResponse(response);
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * With no mobile record, SubMsisdnFragment opens in tempContainer to take a number. With
     * records, only the first is used: a verified number leads straight to subToMusicChannel, and
     * an unverified one to a verification request. An empty list does nothing.
     */
    private void checkGetMobileResponse(Object response) {
        if (response == null) {
            Parcelable[] params = {generalBean};
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(params));
            ft.addToBackStack(null);
            ft.commit();
        } else {
            List<GetMobile> getMobiles = (List<GetMobile>) response;
            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified) {
                    subToMusicChannel(generalBean);
                } else {
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    /**
     * getMobile is final so the callback can hand it on to checkVerify.
     */
    private void requestVerifyMobile(final GetMobile getMobile) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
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
     * Status 1 opens VerifyMsisdnFragment over tempContainer with the mobile id. Any other status
     * shows the server message. A response that is not a GeneralResult is ignored.
     */
    private void checkVerify(Object response, GetMobile getMobile) {
        if (response instanceof GeneralResult) {
            GeneralResult channels = (GeneralResult) response;
            if (channels.status == 1) {
                Parcelable[] params = {generalBean, getMobile};
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(params, getMobile.mobileId));
                ft.addToBackStack(null);
                ft.commit();
            } else {
                getToast(fragmentActivity, channels.getMessage(fragmentActivity)).show();
            }
        }
    }

    /**
     * Replaces the main list with new albums grouped by category. Nulling the adapter forces a
     * fresh one to be built. The header type here follows sub_music_flag, as in the other
     * loaders. An empty result leaves the rows on screen as they are.
     */
    private void requestNewAlbums() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.NEW_ALBUMS_ISLAMIC_CATEGORIZED) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                if (response == null) {
                    setArcViewStatus();
                    dismissLoadingDialog();
                } else {
                    // Album mode and leaving the base view are recorded only for a non-null
                    // answer. The singles and playlist loaders record them before their null
                    // check.
                    categorizationType = "album";
                    isInBaseIslamicTrending = false;
                    setArcViewStatus();
                    dismissLoadingDialog();
                    albums = (List<AlbumResponse>) response;

                    if (albums.size() >= 1) {
                        generalListAdapter = null;
                        List<Listable> items = new ArrayList<>();
                        if (sub_music_flag == 1) {
                            // This header keeps its default hideFilter, while the singles,
                            // playlist and base loaders set it to false.
                            UnsubRecyclerHeader header = new UnsubRecyclerHeader();
                            items.add(header);
                        } else {
                            SubRecyclerHeader header = new SubRecyclerHeader();
                            items.add(header);
                        }
                        for (AlbumResponse channel : albums) {
                            // Each section is tagged with child "108" before its header and rows
                            // are added.
                            channel.setChild("108");
                            if (channel.items.size() > 0) {
                                items.add(channel.getHeader());
                                items.add(channel);
                            }
                        }
                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, TabTrendingIslamicFragment.this);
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
     * Closes the arc menu and resets its flag. Each arc loader calls it when its answer arrives,
     * null or not.
     */
    private void setArcViewStatus() {
        isFlag_arc_menu = false;
        img_arc.setVisibility(View.GONE);
        arcRelative.setVisibility(View.GONE);
    }

    /**
     * Replaces the main list with new singles grouped by category, requested with the country and
     * "1". The base-view flag and categorizationType change before the null check, so even a
     * failed request counts as leaving the base view for isInBaseTrendingIslamicScreen.
     */
    private void requestNewSingles(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.NEW_ISLAMIC_SINGLES_CATEGORIZED) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                isInBaseIslamicTrending = false;
                categorizationType = "";
                if (response == null) {
                    setArcViewStatus();
                    dismissLoadingDialog();
                } else {
                    // Nulling the adapter makes the code below build a fresh one for the singles
                    // rows.
                    generalListAdapter = null;
                    setArcViewStatus();
                    dismissLoadingDialog();
                    singlesBean = (List<NewSingleResponse>) response;

                    // An empty answer shows NO_DATA, but the list is still rebuilt and holds only
                    // the header row.
                    if (singlesBean.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    }
                    List<Listable> items = new ArrayList<>();
                    if (sub_music_flag == 1) {
                        UnsubRecyclerHeader Unsubheader = new UnsubRecyclerHeader();
                        Unsubheader.hideFilter = false;
                        items.add(Unsubheader);
                    } else {
                        SubRecyclerHeader header = new SubRecyclerHeader();
                        header.hideFilter = false;
                        items.add(header);
                    }
                    for (NewSingleResponse channel : singlesBean) {
                        channel.setChild("108");
                        if (channel.items.size() > 0) {
                            items.add(channel.getHeader());
                            items.add(channel);
                        }
                    }
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, TabTrendingIslamicFragment.this);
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
        }.execute(generalBean.getCountry(), "1");
    }

    /**
     * Replaces the main list with suggested playlists grouped by category. It follows the same
     * steps as requestNewSingles, with categorizationType set to "playlist" and the request sent
     * without arguments.
     */
    private void requestSuggestedPlaylist() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.NEW_ISLAMIC_SUGGESTED_PLAYLIST_CATEGORIZED) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {

                categorizationType = "playlist";
                isInBaseIslamicTrending = false;
                if (response == null) {
                    setArcViewStatus();
                    dismissLoadingDialog();
                } else {
                    generalListAdapter = null;
                    setArcViewStatus();
                    dismissLoadingDialog();
                    playListItems = (List<SuggestedPlaylistResponse>) response;

                    // As with singles, an empty answer shows NO_DATA and still leaves a list that
                    // holds only the header row.
                    if (playListItems.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    }
                    List<Listable> items = new ArrayList<>();
                    if (sub_music_flag == 1) {
                        UnsubRecyclerHeader Unsubheader = new UnsubRecyclerHeader();
                        Unsubheader.hideFilter = false;
                        items.add(Unsubheader);
                    } else {
                        SubRecyclerHeader header = new SubRecyclerHeader();
                        header.hideFilter = false;
                        items.add(header);
                    }
                    for (SuggestedPlaylistResponse channel : playListItems) {
                        channel.setChild("108");
                        if (channel.items.size() > 0) {
                            items.add(channel.getHeader());
                            items.add(channel);
                        }
                    }
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, TabTrendingIslamicFragment.this);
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
        }.execute();
    }

    /**
     * Answers whether the base list is showing; when it is not, it also starts the base reload and
     * returns false. The flag turns true again only when getIslamicTrending starts, after the
     * recommended answer. A second call before then returns false and starts another reload.
     */
    public boolean isInBaseTrendingIslamicScreen() {
        if (isInBaseIslamicTrending) {
            return true;
        } else {
            showLoadingDialog();
            getRecommendedApi();
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the shared pending push target when the view goes away. Until then, each trending
        // load that completes reads it again in notificationHandle.
        TabsFragment.pushNot = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Paired with the guarded register in onViewCreated. Between onDestroyView and this call,
        // the fragment still receives events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Routes an IslamicNotification event the same way notificationHandle routes a pending push.
     * Only channel "108" is handled. A category other than "0" opens the category screen, a post
     * other than "0" opens the item screen, and both open when both are set.
     */
    @Subscribe
    public void handleNotification(IslamicNotification extra) {
        NotificationSub notification = new NotificationSub(extra.getCategoryId(), extra.getPostId(),
                extra.getChannelId());
        if (notification.getChannelId().equals("108")) {
            if (!extra.getCategoryId().equals("0")) {
                Fragment fragment = SecondLevelMusicFragment.newInstance(generalBean, "37",
                        extra.getCategoryId());
                moveToChildFragment(fragment, R.id.container, true);
            }
            if (!extra.getPostId().equals("0")) {
                Parcelable[] params = {generalBean, notification};
                Fragment fragment = MusicChannelItemFragment.newInstance(params);
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    }

    /**
     * Stores the balance in preferences as a string and posts PointEvent so subscribers that show
     * points refresh. A response that is not a Balance only hides the dialog.
     */
    private void updateUserPoint() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    if (response instanceof Balance) {
                        Balance points = (Balance) response;
                        PreferencesManager.setUserPoint(fragmentActivity, "" + points.userBalance);
                        PointEvent pointEvent = new PointEvent();
                        EventBus.getDefault().post(pointEvent);
                    }
                }
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * Copies every subscription flag from the user info into preferences, turning the radio and
     * platform booleans into 1 or 0. It then reads the Islamic flag back into sub_music_flag. The
     * list is not rebuilt here, so the new value takes effect at the next build.
     */
    private void updateUserInfo() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_INFO) {
            @Override
            public void onResponseReady(Object response, int errorType, boolean errorCritical, boolean fromCache) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    LoginSuccess loginSuccess = (LoginSuccess) response;
                    PreferencesManager.setGalleryOverSub(fragmentActivity, loginSuccess.gallerySubscribed);
                    PreferencesManager.setVideoOverSub(fragmentActivity, loginSuccess.videosSubscribed);
                    PreferencesManager.setGamesOverSub(fragmentActivity, loginSuccess.gamesSubscribed);
                    PreferencesManager.setMusicSub(fragmentActivity, loginSuccess.musicSubscribed);
                    PreferencesManager.setIslamicSub(fragmentActivity, loginSuccess.islamicSubscribed);
                    PreferencesManager.setRadioSub(fragmentActivity, loginSuccess.radioSubscribed ? (long) 1 : (long) 0);
                    PreferencesManager.setAppSub(fragmentActivity, loginSuccess.platformSubscribed ? (long) 1 : (long) 0);
                    sub_music_flag = PreferencesManager.getIslamicSub(fragmentActivity);
                }
            }
        }.execute(generalBean.getUserid());
    }

    @Subscribe
    public void onSubEvent(SubEvent extra) {
        if (extra.channelType == ChannelType.ISLAMIC) {
            subClick();
        }
    }

    /**
     * With a stored user id, it shows SubscribeIslamic over tempContainer with an empty parameter
     * array; otherwise it shows the login alert. Both transactions go on the back stack, so back
     * dismisses them.
     */
    private void subClick() {
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            Parcelable[] params = {};
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.tempContainer, SubscribeIslamic.newInstance(params));
            ft.addToBackStack(null);
            ft.commit();
        } else {
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.tempContainer, new AlertLoginFragment());
            ft.addToBackStack(null);
            ft.commit();
        }
    }

}
