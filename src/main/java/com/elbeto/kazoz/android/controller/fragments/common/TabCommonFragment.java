/*
 * Builds the scrollable landing list for one content section: a control header row first, then an
 * optional recommended block, then one header-plus-content pair per non-empty channel section.
 * Non-radio sections chain two requests: getRecommendedApi starts a fresh `items` list, and
 * getRequestChannel appends to it and binds the adapter, so the second must run after the first.
 * The radio section builds its list from the channel list passed in the arguments, with no
 * request. The header row's buttons open a category side list (nav), a sort menu (arc), or the
 * subscribe and unsubscribe flows, and the two menus are kept mutually exclusive. The subscribe
 * flow runs through mobile-number lookup and verification before the subscription request, and
 * EventBus events keep the header's subscription state and pending notifications in step.
 */
package com.elbeto.kazoz.android.controller.fragments.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ArcItemCommon;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.fragments.TabsFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.music.CommonSubscribe;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.CommonSubscriptionEvent;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.listeners.event.ReloadSubEvent;
import com.elbeto.kazoz.android.controller.listeners.event.TrackEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.Channel;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.CommonRecommendedResponse;
import com.elbeto.kazoz.android.model.beans.server.CommonRecyclerHeader;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.NotificationSub;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
import com.elbeto.kazoz.android.model.beans.server.TabCommonResponse;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabCommonFragment extends BaseListFragment {

    /**
     * `chid` is the section id from the arguments and is sent with most requests; `channelId`,
     * when non-null, replaces it as the id sent by subscribeKazoz and is set back to null after a
     * successful subscription there.
     */
    private String chid, channelId;
    private ChannelType channelType;
    /**
     * generalListAdapter backs the main list, and position 0 is always the CommonRecyclerHeader,
     * so the many casts of getItem(0) depend on that order; categoriesListAdapter backs the
     * category side list and stays null until the first category response arrives.
     */
    private GeneralListAdapter generalListAdapter, categoriesListAdapter;
    private GeneralBean generalBean;
    /**
     * Working list filled by getRecommendedApi and then extended by getRequestChannel, or filled
     * in one pass on the radio path of loadView.
     */
    private List<Listable> items;
    /**
     * Mirror whether the category side list (nav) and the sort menu (arc) are open; they match the
     * header's isLeftChecked and isRightChecked so the state survives the header being rebound.
     */
    private boolean isFlag_nav_menu = false, isFlag_arc_menu = false;
    /**
     * Sort key sent to both list requests; it stays null until an arc option sets it to
     * "recently", "top" or "popular".
     */
    private String sortBy;
    /**
     * Sent as the last parameter of both list requests and to FullItemsPreviewFragment; it stays
     * "0" unless the arguments carry "EXTRA_HTML".
     */
    private String isHtml = "0";
    private CommonRecommendedResponse tabCommonResponseRec;
    private List<TabCommonResponse> tabCommonResponse;
    private List<ChannelCategory> channelCategories;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Views found in setupView: `arrow` and `recyclerView_sub` show with the nav list, and
     * `img_arc` and `arcRelative` show with the sort menu.
     */
    private ImageView arrow, img_arc;
    private LinearLayout sub_menu, arc_one, arc_tow, arc_three;
    private RelativeLayout arcRelative;
    private RecyclerView recyclerView_sub;
    private DividerItemDecoration subDivider;
    private FragmentActivity fragmentActivity;
    List<ChannelItem> channelItems;
    private List<Channel> channelList;

    /**
     * Closes both header menus as soon as the user starts dragging the main list, so an open
     * overlay never stays over content that is moving.
     */
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the start of a drag acts here; idle and settling states leave the menus as they
            // are.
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
     * Click handler for the category side list: it closes both menus, then scrolls the main list
     * to the section of the tapped category.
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
                List<Listable> items = generalListAdapter.getItems();
                // Sections appear as a Header followed by its content row, so when a header's chid
                // matches the category id the scroll goes to the next index. For example, a match
                // at index 3 scrolls to 4.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof Header) {
                        Header header = (Header) items.get(i);
                        if (header.chid.equals(channelCategory.categoryId)) {
                            recyclerView.smoothScrollToPosition(++i);
                        }
                    }
                }
            }


        }
    };
    /**
     * Main click router, which branches on the type of the tapped item: the header row's buttons,
     * a channel item, a section's "see more", or a radio item.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof CommonRecyclerHeader) {
                switch (view.getId()) {
                    case R.id.middle:
                        // The middle header button acts as a toggle. A subscribed user gets the
                        // unsubscribe confirmation, and anyone else goes to the subscribe screen,
                        // or to login when no user id is stored.
                        if (SubscribeManager.isSubscribed(channelType, getContext())) {
                            showUnSubDialog();
                        } else {
                            if (PreferencesManager.getUserId(fragmentActivity) != null) {

                                // Screen name "tabCommon" is handed to CommonSubscribe;
                                // onCommonSub only skips events whose screen name is
                                // "item_channel_d".
                                CommonSubscribe fragmentSearch = CommonSubscribe.newInstance(new Parcelable[]{}, chid, "tabCommon");
                                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.tempContainer, fragmentSearch);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();

                            } else {
                                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                        }
                        break;
                    case R.id.nav_menu: {

                        CheckableImageView checkableImageView = (CheckableImageView) view;
                        // The view is toggled first, and its new checked state then becomes both
                        // the header flag and isFlag_nav_menu.
                        checkableImageView.toggle();
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = checkableImageView.isChecked();
                        isFlag_nav_menu = checkableImageView.isChecked();
                        if (isFlag_nav_menu) {
                            // Categories are fetched once, on the first open; later opens reuse
                            // categoriesListAdapter without a request.
                            if (categoriesListAdapter == null) {
                                showLoadingDialog();
                                requestChannelCategory(chid);
                            } else {
                                // Opening the nav list closes the arc menu, so at most one of the
                                // two overlays is visible.
                                if (isFlag_arc_menu) {
                                    ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                                    generalListAdapter.notifyItemChanged(0);
                                    img_arc.setVisibility(View.GONE);
                                    arcRelative.setVisibility(View.GONE);
                                    isFlag_arc_menu = false;
                                }

                                arrow.setVisibility(View.VISIBLE);
                                recyclerView_sub.setVisibility(View.VISIBLE);
                                // A new layout manager and the same adapter are set again on every
                                // reopen.
                                recyclerView_sub.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView_sub.setAdapter(categoriesListAdapter);
                            }
                        } else {
                            isFlag_nav_menu = false;
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                        }
                    }


                    break;
                    case R.id.arc_menu: {

                        // The mirror of the nav case: opening or toggling the arc menu first
                        // closes an open nav list.
                        if (isFlag_nav_menu) {
                            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                            generalListAdapter.notifyItemChanged(0);
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                            isFlag_nav_menu = false;
                        }

                        CheckableImageView checkableImageView = (CheckableImageView) view;
                        checkableImageView.toggle();
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = checkableImageView.isChecked();
                        isFlag_arc_menu = checkableImageView.isChecked();
                        if (isFlag_arc_menu) {
                            img_arc.setVisibility(View.VISIBLE);
                            arcRelative.setVisibility(View.VISIBLE);
                        } else {
                            isFlag_arc_menu = false;
                            img_arc.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);
                        }

                    }
                    break;
                    default:
                        break;
                }
            } else if (listableItem instanceof ChannelItem) {
                ChannelItem channelItem = (ChannelItem) listableItem;
                if (channelItem.getChannelType() == ChannelType.CHANNEL) {
                    Parcelable[] parcelables = new Parcelable[]{channelItem, generalBean};
                    Fragment fragment = ItemChannelsTabDetails.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                } else {
                    Parcelable[] parcelables = new Parcelable[]{channelItem, generalBean};
                    Fragment fragment = ItemChannelDetailsFragment.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                }
            } else if (listableItem instanceof com.elbeto.kazoz.android.model.beans.server.Header) {
                // Only the header's "see more" view reacts; the header's chid is used as the
                // category id for the full preview.
                if (view.getId() == R.id.seeMore) {
                    Header header = (Header) listableItem;
                    String categoryId = header.chid;
                    Fragment fragment = FullItemsPreviewFragment.newInstance(generalBean,
                            chid, categoryId, isHtml);
                    moveToChildFragment(fragment, R.id.container, true);
                }

            } else if (listableItem instanceof Item) {

                // Playing a radio item needs a radio subscription. Without one, only a toast is
                // shown.
                if (SubscribeManager.isRadioSubscribed(getContext())) {
                    // Assumes the fragment in R.id.container is a TabFragment. The radio sub-page
                    // index is 0 when the user language is "ar" and 1 otherwise, and the track
                    // event is posted after the switch.
                    TabFragment tabFragment = (TabFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                    tabFragment.setSelectedIndexSubPage(ChannelType.RADIO.chid, PreferencesManager.getUserLang(getContext()).equalsIgnoreCase("ar") ? 0 : 1);
                    Item item = (Item) listableItem;
                    EventBus.getDefault().post(item.getRadioTrackEvent());
                } else {
                    getToast(fragmentActivity, getString(R.string.must_sub_radio)).show();
                }
            }
        }
    };

    /**
     * Reacts to a subscription request for this section: unless it came from the "item_channel_d"
     * screen, the mobile-number check runs, which leads on to subscribeOverAll or a mobile screen.
     */
    @Subscribe
    public void onCommonSub(CommonSubscriptionEvent event) {
        if (!event.screenName.equals("item_channel_d"))
            if (chid.equals(event.child)) {
                requestGetMobile(generalBean);
            }
    }

    /**
     * Rebuilds the list with loadView, which on non-radio sections repeats both network requests.
     */
    @Subscribe
    public void onReloadSub(ReloadSubEvent event) {
        loadView();
    }


    /**
     * Asks for confirmation before unsubscribing. The sentence order of the message follows the
     * user language, and for "ar" the section word comes before the name and the Arabic question
     * mark ends it.
     */
    public void showUnSubDialog() {
        String sectionName = getString(channelType.name);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        if (PreferencesManager.getUserLang(getContext()).equals("ar")) {
            alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " "
                    + getString(R.string.section) + " " + sectionName + "؟");
        } else {
            alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " " + sectionName + " " + getString(R.string.section) + "?");
        }
        // Not cancelable, so the dialog closes only through its two buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                unSubscribeOverAll();
                dialog.cancel();
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.cancel_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Fetches user info and copies each subscription flag into preferences, then reloads the
     * recommended list and the balance. Radio and app flags are stored as 1 or 0, while the others
     * are stored as booleans.
     */
    private void updateUserInfo(Activity activity) {
        new RestWebserviceTask(activity, WebserviceType.GET_USER_INFO) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                // The loading dialog is dismissed on both branches; a null response leaves the
                // stored flags unchanged.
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
                    PreferencesManager.setRadioSub(fragmentActivity, loginSuccess.radioSubscribed ? 1 : 0);
                    PreferencesManager.setAppSub(fragmentActivity, loginSuccess.platformSubscribed ? 1 : 0);
                    // getRecommendedApi also chains on to getRequestChannel, so the whole list is
                    // rebuilt with the new subscription state.
                    getRecommendedApi();
                    updateUserPoint(activity);
                }
            }

        }.execute(generalBean.getUserid());
    }


    /**
     * Argument keys "chid" and "parcelable" must match the reads in onCreate.
     */
    public static TabCommonFragment newInstance(Parcelable parcelable, String chid) {
        TabCommonFragment fragment = new TabCommonFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory, plus the radio path's channel list under
     * "array_parcelable"; without it, loadView's radio branch adds nothing past the header.
     */
    public static TabCommonFragment newInstance(Parcelable parcelable, String chid, ArrayList<Channel> channelList) {
        TabCommonFragment fragment = new TabCommonFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", parcelable);
        args.putParcelableArrayList("array_parcelable", channelList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments once per instance. channelType is derived from chid here, and the click,
     * subscribe and build paths depend on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            channelType = ChannelType.getType(chid);
            generalBean = getArguments().getParcelable("parcelable");
            channelList = getArguments().getParcelableArrayList("array_parcelable");
            if (getArguments().getString("EXTRA_HTML") != null) {
                isHtml = getArguments().getString("EXTRA_HTML");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_common, container, false);
    }

    /**
     * Registration with EventBus here pairs with unregistration in onDestroyView, so events reach
     * the fragment only while its view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        fragmentActivity = getActivity();
        setupView(view);

        // The first view creation builds the list. When the view is created again on the same
        // instance, the kept adapter is reattached, and only the header's subscription and filter
        // flags are refreshed from current state.
        if (generalListAdapter == null) {
            loadView();
        } else {
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isSubscribed = SubscribeManager.isSubscribed(channelType, getContext());
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).hideFilter = channelType == ChannelType.RADIO;
            generalListAdapter.notifyItemChanged(0);

            // The new RecyclerView has no listener yet, so the scroll listener is added again
            // before the adapter.
            recyclerView.addOnScrollListener(rvScroll);
            recyclerView.setAdapter(generalListAdapter);
            initHeaderItem();
        }
    }

    /**
     * Waits until an activity is available, then builds the list; the radio path works locally,
     * and every other section starts the request chain.
     */
    private void loadView() {
        getAvailableActivity(new BaseFragment.IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {
                // The radio header always hides the filter, and each channel with at least one
                // item adds its Header and then the channel itself.
                if (channelType == ChannelType.RADIO) {
                    items = new ArrayList<>();
                    CommonRecyclerHeader header = new CommonRecyclerHeader();
                    header.isSubscribed = SubscribeManager.isSubscribed(channelType, getContext());
                    header.hideFilter = true;
                    header.setChild(chid);
                    items.add(header);

                    if (channelList != null) {
                        for (Channel channel : channelList) {
                            if (channel.items != null && channel.items.size() > 0) {
                                items.add(channel.getHeader());
                                items.add(channel);
                            }
                        }

                        // The first build creates the adapter and layout; later builds keep the
                        // adapter and replace its contents. The listener is removed before it is
                        // added so it stays registered once.
                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, TabCommonFragment.this);
                            // add scroll
                            recyclerView.addOnScrollListener(rvScroll);
                            // set adapter to recycler view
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
                        notificationHandle();
                    }
                } else {
                    // The non-radio path shows a loading dialog before getRecommendedApi, which
                    // shows one again itself.
                    showLoadingDialog();
                    getRecommendedApi();
                }
            }
        });
    }

    /**
     * Resets a reattached list to closed menus, then applies per-type header settings: the CHANNEL
     * type sets the header's child to its own chid, and RADIO hides the filter.
     */
    private void initHeaderItem() {
        if (generalListAdapter != null) {
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            img_arc.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
            generalListAdapter.notifyItemChanged(0);
            recyclerView_sub.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
            if (channelType == ChannelType.CHANNEL) {
                ((CommonRecyclerHeader) generalListAdapter.getItem(0)).setChild(channelType.chid);
                generalListAdapter.notifyItemChanged(0);
            } else if (channelType == ChannelType.RADIO) {
                ((CommonRecyclerHeader) generalListAdapter.getItem(0)).hideFilter = true;
                generalListAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Pull-to-refresh reloads the list; the spinner is stopped at once, and the request callbacks
     * stop it again.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadView();
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Looks up the overlay views and binds the three arc options in order to the first three
     * ArcItemCommon values, so that enum needs at least three entries.
     */
    private void setupView(View view) {
        // The refresh layout is looked up from `root` rather than from the `view` parameter.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
        arcRelative = (RelativeLayout) view.findViewById(R.id.arc_relative);
        recyclerView_sub = (RecyclerView) view.findViewById(R.id.rv_sub);
        img_arc = (ImageView) view.findViewById(R.id.img_arc);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        sub_menu = (LinearLayout) view.findViewById(R.id.sub_menu);
        ArcItemCommon[] arcItems = ArcItemCommon.values();

        // linear menu 1
        arc_one = (LinearLayout) view.findViewById(R.id.menuItemArc_1);
        arc_one.setOnClickListener(arcFunction);
        ImageView arc_one_img = (ImageView) view.findViewById(R.id.menu_img_arc_1);
        arc_one_img.setImageResource(arcItems[0].imgId);
        TextView arc_one_txt_up = (TextView) view.findViewById(R.id.menu_title_arc_1);
        arc_one_txt_up.setText(arcItems[0].title);

        // linear menu 2
        arc_tow = (LinearLayout) view.findViewById(R.id.menuItemArc_2);
        arc_tow.setOnClickListener(arcFunction);
        ImageView arc_tow_img = (ImageView) view.findViewById(R.id.menu_img_arc_2);
        arc_tow_img.setImageResource(arcItems[1].imgId);
        TextView arc_tow_txt_up = (TextView) view.findViewById(R.id.menu_title_arc_2);
        arc_tow_txt_up.setText(arcItems[1].title);

        // linear menu 3
        arc_three = (LinearLayout) view.findViewById(R.id.menuItemArc_3);
        arc_three.setOnClickListener(arcFunction);
        ImageView arc_three_img = (ImageView) view.findViewById(R.id.menu_img_arc_3);
        arc_three_img.setImageResource(arcItems[2].imgId);
        TextView arc_three_txt_up = (TextView) view.findViewById(R.id.menu_title_arc_3);
        arc_three_txt_up.setText(arcItems[2].title);
    }

    /**
     * Each arc option closes the sort menu, stores its sort key and rebuilds the list.
     * getRecommendedApi sends the key and passes control to getRequestChannel, which sends it too.
     */
    private View.OnClickListener arcFunction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menuItemArc_1:
                    isFlag_arc_menu = false;
                    img_arc.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                    sortBy = "recently";
                    getRecommendedApi();
                    break;
                case R.id.menuItemArc_2:
                    isFlag_arc_menu = false;
                    img_arc.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                    sortBy = "top";
                    getRecommendedApi();
                    break;
                case R.id.menuItemArc_3:
                    isFlag_arc_menu = false;
                    img_arc.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                    sortBy = "popular";
                    getRecommendedApi();
                    break;
            }
        }
    };

    /**
     * Fetches the user's balance, stores it as a string preference, and posts a PointEvent; this
     * fragment's own onPointEvent then refreshes the header's subscription flag.
     */
    private void updateUserPoint(Activity activity) {
        new RestWebserviceTask(activity, WebserviceType.GET_USER_BALANCE) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    if (response instanceof Balance) {
                        Balance balance = (Balance) response;
                        // The balance is turned into text by appending an empty string.
                        PreferencesManager.setUserPoint(activity, balance.userBalance + "");
                        PointEvent pointEvent = new PointEvent();
                        EventBus.getDefault().post(pointEvent);
                    }
                }
            }

        }.execute(generalBean.getUserid());
    }

    /**
     * First request of the list build. Its parameter order is country, user id, chid, sortBy,
     * isHtml, while getRequestChannel uses a different order.
     */
    private void getRecommendedApi() {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.COMMON_TAB_RECOMMENDED) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);

                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    // A null response shows the no-data state and skips getRequestChannel, so the
                    // adapter is left as it was.
                    tabCommonResponseRec = (CommonRecommendedResponse) response;
                    items = new ArrayList<>();
                    CommonRecyclerHeader header = new CommonRecyclerHeader();
                    header.isSubscribed = SubscribeManager.isSubscribed(channelType, getContext());
                    header.setChild(chid);
                    items.add(header);


                    // The recommended block is added only with more than one item. With exactly
                    // one item, the list goes from the header row straight to the channel
                    // sections.
                    if (tabCommonResponseRec.items.size() > 1) {
                        items.add(tabCommonResponseRec.getHeader(getActivity()));
                        items.add(tabCommonResponseRec);
                    }

                    // The channel sections are appended to this same `items` list, and only then
                    // is the adapter bound.
                    getRequestChannel();
                }
            }
        }.execute(generalBean.getCountry(), generalBean.getUserid(), chid, sortBy, isHtml);
    }

    /**
     * Second request of the chain. It expects `items` to already hold the header row and the
     * optional recommended block, and sends chid, user id, country, sortBy and isHtml in that
     * order.
     */
    private void getRequestChannel() {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_TAB_COMMON_REQUEST) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);

                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    // Each section is tagged with this chid before its header is built, and
                    // sections with null or empty items are skipped.
                    tabCommonResponse = (List<TabCommonResponse>) response;

                    for (TabCommonResponse channel : tabCommonResponse) {
                        channel.setChild(chid);
                        if (channel.items != null && channel.items.size() > 0) {
                            items.add(channel.getHeader());
                            items.add(channel);
                        }
                    }

                    // The adapter is created on the first build only; later builds clear it and
                    // add the new items, so position 0 again holds the new header.
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, TabCommonFragment.this);
                        // add scroll
                        recyclerView.addOnScrollListener(rvScroll);
                        // set adapter to recycler view
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(generalListAdapter);
                        generalListAdapter.notifyDataSetChanged();
                    } else {
                        // Removing before adding keeps exactly one registration of rvScroll across
                        // rebuilds.
                        recyclerView.removeOnScrollListener(rvScroll);
                        recyclerView.addOnScrollListener(rvScroll);
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }

                    notificationHandle();
                }
            }
        }.execute(chid, generalBean.getUserid(), generalBean.getCountry(), sortBy, isHtml);
    }


    /**
     * Applies a pending push notification held in TabsFragment.pushNot once the list is ready. Its
     * target id is read as comma-separated channel, category and post ids, in that order.
     */
    public void notificationHandle() {
        if (TabsFragment.pushNot != null) {
            if (TabsFragment.pushNot.getTargetId() != null && TabsFragment.pushNot.getType() != null) {
                String[] targetPlace = TabsFragment.pushNot.getTargetId().split(",");
                String channelId = targetPlace[0];
                String categoryId = targetPlace[1];
                String postId = targetPlace[2];

                handleNotificationSub(new NotificationSub(categoryId, postId, channelId));
            }

        }
    }


    /**
     * Loads the category list for the nav menu. The caller has already shown the loading dialog; a
     * null response only dismisses it, and the nav button stays checked.
     */
    private void requestChannelCategory(String channelId) {
        new RestWebserviceTask(getActivity(), WebserviceType.CHANNEL_CAT) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    // The arc menu may have been opened while the request was running, so it is
                    // closed again before the nav list appears.
                    if (isFlag_arc_menu) {
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                        generalListAdapter.notifyItemChanged(0);
                        img_arc.setVisibility(View.GONE);
                        arcRelative.setVisibility(View.GONE);
                        isFlag_arc_menu = false;
                    }
                    dismissLoadingDialog();
                    channelCategories = (List<ChannelCategory>) response;

                    // The CHANNEL type gets the tree-ordered list, and every other type shows the
                    // categories flat, in server order.
                    if (channelType == ChannelType.CHANNEL) {
                        drawNavMenuForServices(channelCategories);
                    } else {
                        drawNavMenu(channelCategories);
                    }
                }
            }
        }.execute(channelId);
    }

    /**
     * Builds an indented category list of up to three levels. Roots (categoryRoot "0") get level
     * "0", their children level "1", and the children of those level "2" through
     * checkSubTreeValues. For example, A(id 5, root 0), B(id 7, root 5) and C(root 7) appear as A,
     * B, C with levels 0, 1, 2.
     */
    private void drawNavMenuForServices(List<ChannelCategory> listCat) {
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
        // Each root is followed at once by its children, and each child by its own children, so a
        // parent always comes before its children. Categories more than two levels below a root
        // are never added.
        for (int i = 0; i < listCat.size(); i++) {
            if (listCat.get(i).categoryRoot.equalsIgnoreCase("0")) {
                listCat.get(i).setChild(channelType.chid);
                listCat.get(i).setChildNumberInTree("0");
                items.add(listCat.get(i));
                // The inner scan covers the whole list, so children keep their server order under
                // each parent.
                for (int j = 0; j < listCat.size(); j++) {
                    if (listCat.get(j).categoryRoot.equalsIgnoreCase(listCat.get(i).categoryId)) {
                        listCat.get(j).setChild(channelType.chid);
                        listCat.get(j).setChildNumberInTree("1");
                        items.add(listCat.get(j));
                        checkSubTreeValues(listCat.get(j), listCat, items);
                    }
                }
            }
        }


        // The adapter and divider are created once. On later calls the divider is removed and
        // added again so only one is present, and the adapter's contents are replaced.
        if (categoriesListAdapter == null) {
            categoriesListAdapter = new GeneralListAdapter(getActivity(), items, onItemClickCallback_Sub);
            subDivider = new DividerItemDecoration(getActivity().getResources()
                    .getDrawable(R.drawable.content_list_sep), false, false);
            recyclerView_sub.addItemDecoration(subDivider);
            recyclerView_sub.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView_sub.setAdapter(categoriesListAdapter);
        } else {
            recyclerView_sub.removeItemDecoration(subDivider);
            recyclerView_sub.addItemDecoration(subDivider);
            recyclerView_sub.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView_sub.setAdapter(categoriesListAdapter);
            categoriesListAdapter.clear();
            categoriesListAdapter.addAll(items);
            categoriesListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds, at level "2", every category whose categoryRoot equals the given category's id. The
     * match is exact here, while the other levels compare without case.
     */
    public void checkSubTreeValues(ChannelCategory channelCategory, List<ChannelCategory> listCat, List<Listable> items) {
        for (int i = 0; i < listCat.size(); i++) {
            if (channelCategory.categoryId.equals(listCat.get(i).categoryRoot)) {
                listCat.get(i).setChild(channelType.chid);
                listCat.get(i).setChildNumberInTree("2");
                items.add(listCat.get(i));
            }
        }
    }

    /**
     * Flat variant for types other than CHANNEL: every category is shown with no tree level set,
     * and the arc menu is closed first in the same way.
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
        items.addAll(listCat);

        if (categoriesListAdapter == null) {
            categoriesListAdapter = new GeneralListAdapter(getActivity(), items, onItemClickCallback_Sub);
            subDivider = new DividerItemDecoration(getActivity().getResources()
                    .getDrawable(R.drawable.content_list_sep), false, false);
            recyclerView_sub.addItemDecoration(subDivider);
            recyclerView_sub.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView_sub.setAdapter(categoriesListAdapter);
        } else {
            recyclerView_sub.removeItemDecoration(subDivider);
            recyclerView_sub.addItemDecoration(subDivider);
            recyclerView_sub.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView_sub.setAdapter(categoriesListAdapter);
            categoriesListAdapter.clear();
            categoriesListAdapter.addAll(items);
            categoriesListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows the loading dialog and picks the subscribe request through AppUtils.isZoomApp(); both
     * callbacks dismiss the dialog.
     */
    public void subscribeOverAll() {
        showLoadingDialog();
        if (AppUtils.isZoomApp()) {
            subscribeZoom();
        } else {
            subscribeKazoz();
        }

    }

    /**
     * Refreshes the header's subscribed flag from SubscribeManager. The guards skip the refresh
     * when no list has been built yet or channelType is unknown.
     */
    @Subscribe
    public void onPointEvent(PointEvent event) {
        if (generalListAdapter != null && generalListAdapter.getItem(0) instanceof CommonRecyclerHeader && channelType != null) {
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isSubscribed = SubscribeManager.isSubscribed(channelType, getContext());
            generalListAdapter.notifyItemChanged(0);
        }
    }


    /**
     * Unsubscribes this chid. The preference that is cleared follows the channel type in the
     * response rather than this fragment's type, and only the gallery, games and radio types
     * change a preference.
     */
    public void unSubscribeOverAll() {
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.UN_SUBSCRIBE_OVERALL) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (response != null) {
                    SubOverAll subOverAll = (SubOverAll) response;

                    switch (subOverAll.getChannelType()) {
                        case GALLERY:
                            PreferencesManager.setGalleryOverSub(fragmentActivity, false);

                            getToast(fragmentActivity, getString(R.string.successfully_un_subscribed_gallery)).show();
                            break;
                        case GAMES:
                            PreferencesManager.setGamesOverSub(fragmentActivity, false);
                            getToast(fragmentActivity, getString(R.string.successfully_un_subscribed_games)).show();
                            break;
                        case RADIO:
                            PreferencesManager.setRadioSub(fragmentActivity, 0);
                            getToast(fragmentActivity, getString(R.string.successfully_un_subscribed_radio)).show();
                            break;
                    }
                    // A TrackEvent for the response's channel is posted, the header is marked
                    // unsubscribed, and a PointEvent lets every listener read the new state.
                    EventBus.getDefault().post(new TrackEvent(subOverAll.getChannelType().chid, true));

                    ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isSubscribed = false;
                    generalListAdapter.notifyItemChanged(0);
                    EventBus.getDefault().post(new PointEvent());
                }
            }
        }.execute(PreferencesManager.getUserId(fragmentActivity), chid);
    }

    public void subscribeKazoz() {
        // Sends `channelId` instead of `chid` when it is set.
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
                    // Status 0 shows the server message, and direct billing shows the localized
                    // server message ("en" uses `message`, any other language `messageAr`);
                    // neither branch changes preferences or the header.
                    if (subOverAll.status == 0) {
                        getToast(fragmentActivity, subOverAll.message).show();

                    } else if (subOverAll.directBilling) {
                        if (PreferencesManager.getUserLang(getActivity()).equals("en"))
                            getToast(fragmentActivity, subOverAll.message).show();
                        else
                            getToast(fragmentActivity, subOverAll.messageAr).show();
                    } else {

                        // On success, the preference for this fragment's channelType is set, for
                        // the gallery, games or radio type only; for other types, only the header
                        // and the events change.
                        switch (channelType) {
                            case GALLERY:
                                PreferencesManager.setGalleryOverSub(fragmentActivity, true);
                                getToast(fragmentActivity, getString(R.string.successfully_subscribed_gallery)).show();
                                break;
                            case GAMES:
                                PreferencesManager.setGamesOverSub(fragmentActivity, true);
                                getToast(fragmentActivity, getString(R.string.successfully_subscribed_games)).show();
                                break;
                            case RADIO:
                                PreferencesManager.setRadioSub(fragmentActivity, 1);
                                getToast(fragmentActivity, getString(R.string.successfully_subscribed_radio)).show();
                                break;
                        }
                        // Subscribing with channelId also sets the app subscription and clears
                        // channelId, so the next call falls back to chid.
                        if (channelId != null) {
                            PreferencesManager.setAppSub(fragmentActivity, 1);
                            getToast(fragmentActivity, getString(R.string.successfully_subscribed_app)).show();
                            channelId = null;
                        }
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isSubscribed = true;
                        generalListAdapter.notifyItemChanged(0);
                        EventBus.getDefault().post(new PointEvent());
                    }
                }
            }
        }.execute(_subId, PreferencesManager.getUserId(fragmentActivity));
    }

    /**
     * Subscribes through the overall endpoint. Status 0 shows an error toast; any other status
     * marks the header subscribed, and a preference is set only when the returned channel id is
     * one of the two matched.
     */
    public void subscribeZoom() {
        new RestWebserviceTask(getActivity(), WebserviceType.SUBSCRIBE_OVERALL) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (response != null) {
                    SubOverAll subOverAll = (SubOverAll) response;
                    if (subOverAll.status == 0) {
                        getToast(fragmentActivity, getString(R.string.error_zero_point)).show();

                    } else {
                        if (subOverAll.channelId.equals("31")) {
                            PreferencesManager.setGalleryOverSub(fragmentActivity, true);
                            getToast(fragmentActivity, getString(R.string.successfully_subscribed_gallery)).show();

                        } else if (subOverAll.channelId.equals("38")) {
                            getToast(fragmentActivity, getString(R.string.successfully_subscribed_games)).show();
                            PreferencesManager.setGamesOverSub(fragmentActivity, true);
                        }
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isSubscribed = true;
                        generalListAdapter.notifyItemChanged(0);
                        EventBus.getDefault().post(new PointEvent());
                    }
                }
            }
        }.execute(PreferencesManager.getUserId(fragmentActivity), chid);
    }


    /**
     * Also clears TabsFragment.pushNot, so a handled notification is not applied again when the
     * list is next rebuilt.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        TabsFragment.pushNot = null;
        super.onDestroyView();
    }

    /**
     * A notification arriving while the view exists is handled at once; one that is pending when
     * the list is built goes through notificationHandle.
     */
    @Subscribe
    public void handleNotification(NotificationSub event) {
        handleNotificationSub(event);
    }

    /**
     * Acts only when the notification's channel is this chid. "0" in the category or post field
     * means none, and when both are set, both fragments are opened, the category preview first.
     */
    private void handleNotificationSub(NotificationSub notificationSub) {
        if (notificationSub.getChannelId().equals(chid)) {
            if (!notificationSub.getCategoryId().equals("0")) {
                Fragment fragment = FullItemsPreviewFragment.newInstance(generalBean,
                        chid, notificationSub.getCategoryId());
                moveToChildFragment(fragment, R.id.container, true);
            }

            if (!notificationSub.getPostId().equals("0")) {
                if (notificationSub.getChannelType() == ChannelType.CHANNEL) {
                    Parcelable[] parcelables = new Parcelable[]{notificationSub, generalBean};
                    Fragment fragment = ItemChannelsTabDetails.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                } else {
                    Parcelable[] parcelables = new Parcelable[]{notificationSub, generalBean};
                    Fragment fragment = ItemChannelDetailsFragment.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                }
            }
        }
    }

    /**
     * Starts the subscribe flow by fetching the user's mobile numbers; the result decides the next
     * step in checkGetMobileResponse.
     */
    private void requestGetMobile(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_MOBILE) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                dismissLoadingDialog();
                checkGetMobileResponse(response);
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * A null response opens the mobile-number entry screen. Otherwise only the first number
     * counts: if verified it subscribes, if not it asks for verification, and an empty list does
     * nothing.
     */
    private void checkGetMobileResponse(Object response) {
        if (response == null) {
            Parcelable[] parcelables = new Parcelable[]{generalBean};
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(parcelables));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            List<GetMobile> getMobiles = (List<GetMobile>) response;
            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified) {
                    subscribeOverAll();
                } else {
                    requestVerifyMobile(getMobiles.get(0));
                }
            }

        }
    }


    /**
     * Requests verification of the given mobile id; the loading dialog is dismissed whatever the
     * response.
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
     * Status 1 opens the code entry screen for that mobile id; any other status shows the server
     * message, and responses that are not a GeneralResult are ignored.
     */
    private void checkVerify(Object response, GetMobile getMobile) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                Parcelable[] parcelables = new Parcelable[]{generalBean, getMobile};
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelables, getMobile.mobileId));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                getToast(fragmentActivity, generalResult.message).show();
            }
        }
    }
}
