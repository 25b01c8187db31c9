/*
 * Shows the videos section as one list: a header row at position 0, then a title row and a content
 * row for each category that has items, fetched from the categorized-video-channels service with
 * the user id, videos channel id and country taken from the GeneralBean argument. The header row's
 * two toggles open either a category panel that scrolls the list to a category, or a sort panel
 * that reorders items by posted time, downloads or rating; the handlers close one panel before
 * opening the other, and dragging the list closes both once a sort has attached the scroll
 * listener. The header's middle control starts unsubscribing, or subscribing through login, a
 * subscribe screen, then a mobile-number lookup and verification before the subscribe request.
 * Pull-to-refresh and reload events re-read the user's subscription flags before rebuilding, and
 * each successful rebuild acts on any pending push stored in TabsFragment.pushNot. EventBus
 * registration lasts from onViewCreated to onDestroyView.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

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
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.enums.ArcItemCommon;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.TabsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.FullItemsPreviewFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.music.CommonSubscribe;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.CommonSubscriptionEvent;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.listeners.event.ReloadSubEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ChannelCategory;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.CommonRecyclerHeader;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.Header;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.NotificationSub;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
import com.elbeto.kazoz.android.model.beans.server.VideoCatResponse;
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.elbeto.kazoz.android.model.beans.server.VideoNotification;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChannelsVideosFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Mirrors the checked state of the header's left toggle, which opens the category panel (arrow
     * plus recyclerView_sub).
     */
    private boolean isFlag_nav_menu = false;
    /**
     * Mirrors the checked state of the header's right toggle, which opens the sort panel (img_arc
     * plus arcRelative). Before one panel opens, the click handlers clear this flag or the other
     * one.
     */
    private boolean isFlag_arc_menu = false;
    private RelativeLayout arcRelative;
    private FragmentActivity fragmentActivity;
    private RecyclerView recyclerView_sub;
    private ImageView img_arc, arrow;
    /**
     * Categories from the last successful CHANNEL_CAT response. They back categoriesListAdapter.
     */
    private List<ChannelCategory> channelCategories;
    private LinearLayout arc_one, arc_tow, arc_three, sub_menu;
    /**
     * Read from the "parcelable" argument in onCreate. Every request here reads the user id from
     * it, and the channel request also reads the country, so it must be non-null before any
     * request runs.
     */
    private GeneralBean generalBean;
    private String channelId;
    /**
     * The last category list returned by the server. The sort panel reorders each entry's items in
     * place, and sortChannelItems rebuilds the rows from it.
     */
    List<VideoCatResponse> videoChannels;
    private boolean verify_mobile_flag = false;
    private boolean new_single_req = false;
    /**
     * Adapter for the main list. Item 0 is always the CommonRecyclerHeader added by
     * requestVideoChannel or sortChannelItems, and the unchecked casts of getItem(0) throughout
     * the class depend on that.
     */
    private GeneralListAdapter generalListAdapter;

    /**
     * Handles taps in the category side panel. It closes both panels, clears both header checks,
     * then scrolls the main list to the chosen category.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback_Sub = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof ChannelCategory) {
                // Only acts once the main list has its header row. This check also ensures the
                // list has been built before its items are scanned.
                if (generalListAdapter.getItem(0) instanceof CommonRecyclerHeader) {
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
                    // Each category's Header row is directly followed by its content row, because
                    // both builders add them as a pair. So the target is i + 1. Example: items
                    // [header, H(12), C12, H(7), C7] and category 7 match at i = 3, and the list
                    // scrolls to position 4.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i) instanceof Header) {
                            Header header = (Header) items.get(i);
                            if (header.chid.equals(channelCategory.categoryId)) {
                                recyclerView.smoothScrollToPosition(i + 1);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Built once by drawNavMenu on the first successful category fetch. While it is null, opening
     * the category panel triggers a network request instead of showing cached rows.
     */
    private GeneralListAdapter categoriesListAdapter;

    /**
     * Handles taps on main-list rows. Channel rows open a detail screen, a title row's see-more
     * button opens that category, and the header row's three controls toggle the panels or start
     * subscription.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof VideoChannelCat) {
                VideoChannelCat item = (VideoChannelCat) listableItem;
                // A channel whose id equals the videos channel id opens the single-item screen.
                // Any other channel, or a null id, opens the channel listing screen. Both receive
                // the tapped item and generalBean.
                if (item.channelId != null && item.channelId.equals(ChannelType.VIDEOS.chid)) {
                    Parcelable[] parcelables = new Parcelable[]{item, generalBean};
                    Fragment fragment = VideoChannelItemTempFragment.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                } else {
                    Parcelable[] parcelables = new Parcelable[]{item, generalBean};
                    Fragment fragment = VideoChannelsFragment.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                }
            } else if (listableItem instanceof Header) {
                // Only the see-more view of a title row navigates. Taps elsewhere on the row do
                // nothing.
                if (view.getId() == R.id.seeMore) {
                    Header header = (Header) listableItem;
                    String categoryId = header.chid;
                    // These two category ids go to the full preview screen. All other ids go to
                    // the second-level category listing for the videos channel.
                    if (!categoryId.equals("99991") && !categoryId.equals("99990")) {
                        Fragment fragment = SecondLevelChannelsVideosFragment.newInstance(generalBean, ChannelType.VIDEOS.chid, categoryId);
                        moveToChildFragment(fragment, R.id.container, true);
                    } else {
                        Fragment fragment = FullItemsPreviewFragment.newInstance(generalBean, ChannelType.VIDEOS.chid, categoryId);
                        moveToChildFragment(fragment, R.id.container, true);
                    }
                }
            } else if (listableItem instanceof CommonRecyclerHeader) {
                switch (view.getId()) {
                    case R.id.nav_menu:
                        // The toggle is flipped here by hand, and its new state is copied into the
                        // header bean so the row keeps the state when notifyItemChanged or a
                        // scroll rebinds it.
                        CheckableImageView checkableImageView = (CheckableImageView) view;
                        checkableImageView.toggle();
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = checkableImageView.isChecked();
                        isFlag_nav_menu = checkableImageView.isChecked();
                        if (isFlag_nav_menu) {
                            // The first open fetches categories behind a loading dialog.
                            // requestChannelCategory then closes the sort panel and draws this
                            // one. If that request fails, the adapter stays null and the next open
                            // tries again.
                            if (categoriesListAdapter == null) {
                                showLoadingDialog();
                                requestChannelCategory(ChannelType.VIDEOS.chid);
                            } else {

                                if (isFlag_arc_menu) {
                                    ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                                    generalListAdapter.notifyItemChanged(0);
                                    img_arc.setVisibility(View.GONE);
                                    arcRelative.setVisibility(View.GONE);
                                    isFlag_arc_menu = false;
                                }
                                arrow.setVisibility(View.VISIBLE);
                                recyclerView_sub.setVisibility(View.VISIBLE);
                                // A new layout manager and the cached adapter are set again on
                                // each reopen.
                                recyclerView_sub.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recyclerView_sub.setAdapter(categoriesListAdapter);
                            }
                        } else {
                            isFlag_nav_menu = false;
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.arc_menu:
                        // Opening or closing the sort panel always closes the category panel first
                        // and clears its check in row 0. This keeps the two panels from
                        // overlapping.
                        if (isFlag_nav_menu) {
                            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
                            generalListAdapter.notifyItemChanged(0);
                            arrow.setVisibility(View.GONE);
                            recyclerView_sub.setVisibility(View.GONE);
                            isFlag_nav_menu = false;
                        }
                        CheckableImageView checkableImageView1 = (CheckableImageView) view;
                        checkableImageView1.toggle();
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = checkableImageView1.isChecked();
                        isFlag_arc_menu = checkableImageView1.isChecked();
                        if (isFlag_arc_menu) {
                            img_arc.setVisibility(View.VISIBLE);
                            arcRelative.setVisibility(View.VISIBLE);
                        } else {
                            isFlag_arc_menu = false;
                            img_arc.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.middle:
                        // Subscribed users get the unsubscribe confirmation. Users without a
                        // stored user id are sent to the login prompt. All others get the
                        // subscribe screen, whose CommonSubscriptionEvent later arrives in
                        // onCommonSub.
                        if (SubscribeManager.isSubscribed(ChannelType.VIDEOS, fragmentActivity)) {
                            showUnsubDialog();
                        } else {
                            if (PreferencesManager.getUserId(fragmentActivity) == null) {
                                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // The login prompt and subscribe screen replace the activity-level
                                // temp container, not this fragment's child container, and are
                                // added to the back stack so Back closes them.
                                fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else {
                                Parcelable[] parcelables = new Parcelable[]{};
                                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.tempContainer, CommonSubscribe.newInstance(parcelables, ChannelType.VIDEOS.chid, "video"));
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                        }

                        break;
                }
            }
        }
    };

    /**
     * Asks for confirmation before unsubscribing from all videos. The dialog cannot be dismissed
     * by touching outside it, so the user must pick a button, and only the positive button calls
     * unSubscribeOverAll.
     */
    public void showUnsubDialog() {
        // Create an alert dialog builder object
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // Set the message for the alert dialog
        if (PreferencesManager.getUserLang(getContext()).equals("ar")) {
            alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " " + getString(R.string.section) + " " + getString(R.string.all_videos) + "؟");
        } else {
            alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " " + getString(R.string.all_videos) + " " + getString(R.string.section) + "?");
        }

        // Set the cancelable boolean value for the alert dialog
        alertDialogBuilder.setCancelable(false);

        // Add an OK button
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                unSubscribeOverAll();
                dialog.cancel();
            }
        });

        // Add a cancel button
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel_update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Now, display the alert dialog
        alertDialogBuilder.show();
    }

    /**
     * Closes both panels and clears both header checks as soon as the user starts dragging the
     * main list. It is attached only in sortChannelItems, so it takes effect after a sort option
     * has been picked.
     */
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so flings and programmatic scrolls
            // such as the category jump do not trigger this reset.
            if (newState == 1) {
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
     * The bean is stored under the "parcelable" key that onCreate reads back, so it survives
     * fragment recreation.
     */
    public static ChannelsVideosFragment newInstance(GeneralBean generalBean) {
        ChannelsVideosFragment fragment = new ChannelsVideosFragment();
        Bundle args = new Bundle();
        args.putParcelable("parcelable", generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // This unregister pairs with the register in onViewCreated. Event handlers touch views, so
        // they must stop before the views go away.
        EventBus.getDefault().unregister(this);
        TabsFragment.pushNot = null;
        super.onDestroyView();
    }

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

    /**
     * Only subscription events for the videos channel continue here. They start the mobile lookup,
     * which leads to subscribeOverAll or a number entry or verification screen.
     */
    @Subscribe
    public void onCommonSub(CommonSubscriptionEvent event) {
        if (event.child.equals(ChannelType.VIDEOS.chid)) {
            requestGetMobile(generalBean);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        fragmentActivity = getActivity();
        // The refresh layout is looked up on the inherited root view, while the other views come
        // from the view parameter.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(this);

        arcRelative = (RelativeLayout) view.findViewById(R.id.arc_relative);
        recyclerView_sub = (RecyclerView) view.findViewById(R.id.rv_sub);
        img_arc = (ImageView) view.findViewById(R.id.img_arc);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        sub_menu = (LinearLayout) view.findViewById(R.id.sub_menu);


        // The three sort entries take their icon and title from the first three ArcItemCommon
        // constants in declaration order, so that enum must have at least three values. All three
        // share the arcFunction click handler.
        ArcItemCommon[] arcItems = ArcItemCommon.values();

        arc_one = (LinearLayout) view.findViewById(R.id.menuItemArc_1);
        arc_one.setOnClickListener(arcFunction);
        ImageView arc_one_img = (ImageView) view.findViewById(R.id.menu_img_arc_1);
        arc_one_img.setImageResource(arcItems[0].imgId);
        TextView arc_one_txt_up = (TextView) view.findViewById(R.id.menu_title_arc_1);
        arc_one_txt_up.setText(arcItems[0].title);

        arc_tow = (LinearLayout) view.findViewById(R.id.menuItemArc_2);
        arc_tow.setOnClickListener(arcFunction);
        ImageView arc_tow_img = (ImageView) view.findViewById(R.id.menu_img_arc_2);
        arc_tow_img.setImageResource(arcItems[1].imgId);
        TextView arc_tow_txt_up = (TextView) view.findViewById(R.id.menu_title_arc_2);
        arc_tow_txt_up.setText(arcItems[1].title);

        arc_three = (LinearLayout) view.findViewById(R.id.menuItemArc_3);
        arc_three.setOnClickListener(arcFunction);
        ImageView arc_three_img = (ImageView) view.findViewById(R.id.menu_img_arc_3);
        arc_three_img.setImageResource(arcItems[2].imgId);
        TextView arc_three_txt_up = (TextView) view.findViewById(R.id.menu_title_arc_3);
        arc_three_txt_up.setText(arcItems[2].title);


        // When the view is recreated, for example on return from a child screen, the existing
        // adapter is reused without a new request, and initHeaderItem resets the panels and
        // refreshes the subscribed flag.
        if (generalListAdapter == null) {
            requestVideoChannel();
        } else {
            recyclerView.setAdapter(generalListAdapter);
            initHeaderItem();
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh first re-reads the user's subscription flags. The list reload chained
        // after that stops the spinner.
        updateUserInfo();
    }

    @Subscribe
    public void onReloadSub(ReloadSubEvent event) {
        // Fired after a subscription change elsewhere. Row 0 is reset at once, and then the flags
        // and list are refreshed from the server.
        initHeaderItem();
        updateUserInfo();
    }

    /**
     * Closes both panels and syncs row 0 with the stored subscription state. It does nothing
     * before the first list build, because row 0 does not exist yet.
     */
    private void initHeaderItem() {
        if (generalListAdapter != null) {
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isSubscribed = SubscribeManager.isSubscribed(ChannelType.VIDEOS, getContext());
            img_arc.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);

            ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isLeftChecked = false;
            generalListAdapter.notifyItemChanged(0);
            recyclerView_sub.setVisibility(View.GONE);
            arcRelative.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the five subscription flags from the user info; radio and platform are stored as 1 or
     * 0. It then reloads the list so row 0 shows the new state. A null response dismisses the
     * dialog and stops the refresh spinner.
     */
    private void updateUserInfo() {
        new RestWebserviceTask(getContext(), WebserviceType.GET_USER_INFO) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                    refreshLayout.setRefreshing(false);
                } else {
                    dismissLoadingDialog();
                    LoginSuccess loginSuccess = ((LoginSuccess) response);
                    PreferencesManager.setGalleryOverSub(fragmentActivity, loginSuccess.gallerySubscribed);
                    PreferencesManager.setVideoOverSub(fragmentActivity, loginSuccess.videosSubscribed);
                    PreferencesManager.setGamesOverSub(fragmentActivity, loginSuccess.gamesSubscribed);
                    PreferencesManager.setRadioSub(fragmentActivity, loginSuccess.radioSubscribed ? 1 : 0);
                    PreferencesManager.setAppSub(fragmentActivity, loginSuccess.platformSubscribed ? 1 : 0);

                    // Rebuilding the list creates a new header whose isSubscribed comes from
                    // SubscribeManager, so it picks up the preferences written just above.
                    requestVideoChannel();
                }
            }
        }.execute(generalBean.getUserid());
    }

    private void requestVideoChannel() {
        // Arguments go in the order user id, videos channel id, country. A null response and an
        // empty list both show the no-data state, and the refresh spinner stops in every case.
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_CATEGORIZED_VIDEO_CHANNELS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                refreshLayout.setRefreshing(false);
                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    videoChannels = (List<VideoCatResponse>) response;
                    if (videoChannels.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        CommonRecyclerHeader header = new CommonRecyclerHeader();
                        header.isSubscribed = SubscribeManager.isSubscribed(ChannelType.VIDEOS, getContext());
                        header.setChild(ChannelType.VIDEOS.chid);
                        // The filter control is hidden in every app type except PLUS.
                        header.hideFilter = AppUtils.getAppType() != AppType.PLUS;
                        List<Listable> items = new ArrayList<>();
                        items.add(header);
                        // Categories that are null or have no items get no rows. Example: A with 3
                        // items, B with 0 and C with 2 give [header, A's title, A, C's title, C],
                        // five rows in total.
                        for (VideoCatResponse channel : videoChannels) {
                            if (channel != null && channel.items != null && channel.items.size() > 0) {
                                items.add(channel.getHeader());
                                items.add(channel);
                            }
                        }
                        // The first build also sets the layout manager. Later builds swap the
                        // contents of the same adapter, so item 0 stays the header.
                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, ChannelsVideosFragment.this);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(generalListAdapter);
                            generalListAdapter.notifyDataSetChanged();
                        } else {
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }

                        // Runs after every successful build, so a pending push in
                        // TabsFragment.pushNot is acted on again on each refresh until
                        // onDestroyView clears it.
                        notificationHandle();
                    }
                }
            }
        }.execute(generalBean.getUserid(), ChannelType.VIDEOS.chid, generalBean.getCountry());
    }

    /**
     * Handles a pending push stored in TabsFragment.pushNot once the list is built. The target id
     * is read as "channel,category,post". A category of "0" skips the preview screen and a post of
     * "0" skips the item screen. When both are non-zero, both are pushed, with the item screen on
     * top of the preview. Only a push for the videos channel "29" is handled here. pushNot is not
     * cleared here; onDestroyView clears it.
     */
    public void notificationHandle() {
        if (TabsFragment.pushNot != null) {
            if (TabsFragment.pushNot.getTargetId() != null && TabsFragment.pushNot.getType() != null && TabsFragment.pushNot.getTargetId().startsWith("29,")) {
                String target_id = TabsFragment.pushNot.getTargetId();
                // The split assumes at least three comma-separated parts. Example: "29,5,0" gives
                // channel "29", category "5" and post "0", so only the preview screen opens.
                String[] targetPlace = target_id.split(",");

                String channelId = targetPlace[0];
                String categoryId = targetPlace[1];
                String postId = targetPlace[2];

                NotificationSub notificationSub = new NotificationSub(categoryId, postId, channelId);

                if (!notificationSub.getCategoryId().equals("0")) {
                    Fragment fragment = FullItemsPreviewFragment.newInstance(generalBean, ChannelType.VIDEOS.chid, categoryId);
                    moveToChildFragment(fragment, R.id.container, true);
                }
                if (!notificationSub.getPostId().equals("0")) {
                    Parcelable[] parcelables = new Parcelable[]{notificationSub, generalBean};
                    Fragment fragment = VideoChannelItemTempFragment.newInstance(parcelables);
                    moveToChildFragment(fragment, R.id.container, true);
                }
            }
        }
    }

    /**
     * Fetches the category list for the given channel. A null response only closes the loading
     * dialog, leaving the panel hidden and categoriesListAdapter unchanged.
     */
    private void requestChannelCategory(String specificChannelId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.CHANNEL_CAT) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();

                    // Closes the sort panel in case it was opened while the request was pending,
                    // so the two panels never show together.
                    if (isFlag_arc_menu) {
                        ((CommonRecyclerHeader) generalListAdapter.getItem(0)).isRightChecked = false;
                        generalListAdapter.notifyItemChanged(0);
                        img_arc.setVisibility(View.GONE);
                        arcRelative.setVisibility(View.GONE);
                        isFlag_arc_menu = false;
                    }

                    channelCategories = (List<ChannelCategory>) response;
                    drawNavMenu(channelCategories);
                }
            }
        }.execute(specificChannelId);
    }

    /**
     * Shows the category panel with the given categories. The divider decoration is added only
     * when the adapter is first created, so later redraws do not add it again.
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

    /**
     * Subscribes the user to all videos. The isZoomApp branch calls SUBSCRIBE_OVERALL with (user
     * id, channel id); every other app calls KAZOZ_SUBSCRIBE with the arguments in the reverse
     * order.
     */
    public void subscribeOverAll() {
        if (AppUtils.isZoomApp()) {
            showLoadingDialog();
            new RestWebserviceTask(getActivity(), WebserviceType.SUBSCRIBE_OVERALL) {
                @Override
                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    dismissLoadingDialog();
                    if (response != null) {
                        SubOverAll subOverAll = (SubOverAll) response;
                        // A status of 0 shows the zero-points error. Any other status marks the
                        // videos subscription when the returned channel id matches, then reloads
                        // the list. A points refresh is posted for any non-null response.
                        if (subOverAll.status == 0) {
                            getToast(getActivity(), getString(R.string.error_zero_point)).show();
                        } else {
                            if (subOverAll.channelId.equals(ChannelType.VIDEOS.chid)) {
                                PreferencesManager.setVideoOverSub(fragmentActivity, true);
                            }
                            getToast(fragmentActivity, getString(R.string.successfully_subscribed_video)).show();

                            requestVideoChannel();
                        }
                        EventBus.getDefault().post(new PointEvent());
                    }
                }
            }.execute(PreferencesManager.getUserId(fragmentActivity), ChannelType.VIDEOS.chid);
        } else {
            new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {
                @Override
                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    dismissLoadingDialog();
                    if (response != null) {
                        KazozSubResponse subOverAll = (KazozSubResponse) response;
                        // Status 0 shows the server's message as it is. Otherwise the message is
                        // chosen by language: English when the stored language is "en", Arabic in
                        // all other cases.
                        if (subOverAll.status == 0) {
                            getToast(fragmentActivity, subOverAll.message).show();
                        } else {
                            // With direct billing, only the message is shown and the local
                            // subscription flag is left unchanged. Otherwise the flag is set, the
                            // list reloaded and a points refresh posted.
                            if (subOverAll.directBilling) {
                                if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                                    getToast(fragmentActivity, subOverAll.message).show();
                                } else {
                                    getToast(fragmentActivity, subOverAll.messageAr).show();
                                }
                            } else {
                                if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                                    getToast(fragmentActivity, subOverAll.message).show();
                                } else {
                                    getToast(fragmentActivity, subOverAll.messageAr).show();
                                }
                                PreferencesManager.setVideoOverSub(fragmentActivity, true);
                                requestVideoChannel();
                                EventBus.getDefault().post(new PointEvent());
                            }
                        }
                    }
                }
            }.execute(ChannelType.VIDEOS.chid, PreferencesManager.getUserId(fragmentActivity));
        }
    }

    /**
     * Runs from the confirmation dialog. On a non-null response it clears the videos subscription
     * flag if the returned channel id matches, then reloads the list so row 0 shows the
     * unsubscribed state.
     */
    public void unSubscribeOverAll() {
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.UN_SUBSCRIBE_OVERALL) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (response != null) {
                    SubOverAll subOverAll = (SubOverAll) response;
                    if (subOverAll.channelId.equals(ChannelType.VIDEOS.chid)) {
                        PreferencesManager.setVideoOverSub(fragmentActivity, false);
                    }
                    getToast(fragmentActivity, getString(R.string.successfully_un_subscribed_video)).show();
                    requestVideoChannel();
                }
            }
        }.execute(PreferencesManager.getUserId(fragmentActivity), ChannelType.VIDEOS.chid);
    }

    /**
     * Handles a push delivered while this screen is alive. Ids come straight from the event and
     * are ignored unless the channel is the videos channel.
     */
    @Subscribe
    public void handleNotification(VideoNotification event) {
        NotificationSub notificationSub = new NotificationSub(event.getCategoryId(), event.getPostId(), event.getChannelId());

        if (notificationSub.getChannelId().equals(ChannelType.VIDEOS.chid)) {
            // A "0" id skips that screen. When both ids are non-zero, the item screen is pushed
            // after the preview and so sits on top of it.
            if (!event.getCategoryId().equals("0")) {
                Fragment fragment = FullItemsPreviewFragment.newInstance(generalBean, ChannelType.VIDEOS.chid, event.getCategoryId());
                moveToChildFragment(fragment, R.id.container, true);
            }
            if (!event.getPostId().equals("0")) {
                Parcelable[] parcelables = new Parcelable[]{notificationSub, generalBean};
                Fragment fragment = VideoChannelItemTempFragment.newInstance(parcelables);
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    }

    /**
     * Each sort option closes the sort panel, sorts every non-empty category's items in place in
     * ascending order, then rebuilds the list from the reordered videoChannels.
     */
    private View.OnClickListener arcFunction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menuItemArc_1:
                    isFlag_arc_menu = false;
                    img_arc.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                    for (VideoCatResponse channel : videoChannels) {
                        if (channel != null && channel.items != null && channel.items.size() > 0) {
                            isFlag_arc_menu = false;
                            img_arc.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);
                            Collections.sort(channel.items, new Comparator<ChannelItem>() {
                                @Override
                                public int compare(ChannelItem o1, ChannelItem o2) {
                                    // Posted times are compared as Long values, so the oldest item
                                    // comes first. Example: times 300 and 120 put 120 first.
                                    return Long.valueOf(o1.postedTime) < Long.valueOf(o2.postedTime) ? -1 : Long.valueOf(o1.postedTime) > Long.valueOf(o2.postedTime) ? 1 : 0;
                                }
                            });
                        }
                    }
                    sortChannelItems();
                    break;
                case R.id.menuItemArc_2:
                    isFlag_arc_menu = false;
                    img_arc.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                    for (VideoCatResponse channel : videoChannels) {
                        if (channel != null && channel.items != null && channel.items.size() > 0) {
                            isFlag_arc_menu = false;
                            img_arc.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);
                            Collections.sort(channel.items, new Comparator<ChannelItem>() {
                                @Override
                                public int compare(ChannelItem o1, ChannelItem o2) {
                                    // Ascending by download count, so the least downloaded items
                                    // come first. Returning -1, 0 or 1 from comparisons avoids
                                    // subtracting the counts.
                                    return o1.downloadTimes < o2.downloadTimes ? -1 : o1.downloadTimes > o2.downloadTimes ? 1 : 0;
                                }
                            });
                        }
                    }
                    sortChannelItems();
                    break;
                case R.id.menuItemArc_3:
                    isFlag_arc_menu = false;
                    img_arc.setVisibility(View.GONE);
                    arcRelative.setVisibility(View.GONE);
                    for (VideoCatResponse channel : videoChannels) {
                        if (channel != null && channel.items != null && channel.items.size() > 0) {
                            isFlag_arc_menu = false;
                            img_arc.setVisibility(View.GONE);
                            arcRelative.setVisibility(View.GONE);
                            Collections.sort(channel.items, new Comparator<ChannelItem>() {
                                @Override
                                public int compare(ChannelItem o1, ChannelItem o2) {
                                    // Ascending by average rating, so the lowest-rated items come
                                    // first.
                                    return o1.ratingAvg < o2.ratingAvg ? -1 : o1.ratingAvg > o2.ratingAvg ? 1 : 0;
                                }
                            });
                        }
                    }
                    sortChannelItems();
                    break;
            }
        }
    };

    /**
     * Rebuilds the list from the current videoChannels behind a new CommonRecyclerHeader. The new
     * header shows the filter control only in the PLUS app type and leaves both menu checks at
     * their defaults.
     */
    private void sortChannelItems() {
        List<Listable> items = new ArrayList<>();

        CommonRecyclerHeader header = new CommonRecyclerHeader();
        header.isSubscribed = SubscribeManager.isSubscribed(ChannelType.VIDEOS, fragmentActivity);
        header.setChild(ChannelType.VIDEOS.chid);
        header.hideFilter = AppUtils.getAppType() != AppType.PLUS;
        items.add(header);
        // The same row rule as requestVideoChannel: a title row then a content row for each
        // category with items. The category panel's i + 1 scroll relies on this pairing.
        for (VideoCatResponse channel : videoChannels) {
            if (channel != null && channel.items != null && channel.items.size() > 0) {
                items.add(channel.getHeader());
                items.add(channel);
            }
        }

        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback, ChannelsVideosFragment.this);
            // The drag listener that closes the panels is attached here, so it is in place only
            // after the list has been rebuilt by a sort.
            recyclerView.addOnScrollListener(rvScroll);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(generalListAdapter);
            generalListAdapter.notifyDataSetChanged();
        } else {
            recyclerView.addOnScrollListener(rvScroll);
            generalListAdapter.clear();
            generalListAdapter.addAll(items);
            generalListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * First step after the subscribe screen: looks up the user's registered mobile numbers by user
     * id.
     */
    private void requestGetMobile(final GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                checkGetMobileResponse(response);
            }
        }.execute(generalBean.getUserid());
    }

    private void checkGetMobileResponse(Object response) {
        // With no mobile record, the user is sent to the number entry screen in the temp
        // container. An empty list does nothing, and only the first record is checked.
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
                // A verified number goes straight to subscribing. An unverified one first asks the
                // server to start verification for that number's id.
                if (getMobiles.get(0).verified) {
                    subscribeOverAll();
                } else {
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    /**
     * Starts verification of the given number with the user id and mobile id. A null response only
     * closes the loading dialog.
     */
    private void requestVerifyMobile(final GetMobile getMobile) {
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
     * Only a GeneralResult is handled. Status 1 opens the code entry screen with the bean, the
     * mobile record and its id; any other status shows the server's message.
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
