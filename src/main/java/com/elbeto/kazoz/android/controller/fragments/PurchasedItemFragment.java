/*
 * Shows the signed-in user's purchases and subscriptions as one refreshable list, built from a
 * GET_PURCHASED_ITEMS response into a flat sequence of header rows, each followed by its content
 * rows. The GeneralBean taken from the arguments supplies the user id for the requests.
 * onViewCreated binds the views, shows the loading dialog and fires the first request, and
 * swipe-to-refresh reruns the same request. Tapping a row finds the TabFragment in R.id.container,
 * selects its page by channel id and, for some row types, opens a detail fragment before calling
 * onBackPressed on the host activity. The unsubscribe button cancels the APP subscription, then
 * refreshes the stored subscription flags and reloads the list.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelsTabDetails;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.music.TabTrendingFragment;
import com.elbeto.kazoz.android.controller.fragments.video.VideoChannelsFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.listeners.event.ReloadSubEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Category;
import com.elbeto.kazoz.android.model.beans.server.GetPurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.Islamic;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.Music;
import com.elbeto.kazoz.android.model.beans.server.PurchasedHeader;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
import com.elbeto.kazoz.android.model.beans.server.SubscriptionChannel;
import com.elbeto.kazoz.android.model.beans.server.VideoChannel;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.CustomTextView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PurchasedItemFragment extends BaseListFragment implements Tempcontainer {

    /**
     * The argument array as received; onCreate only picks the GeneralBean out of it.
     */
    private Parcelable[] parcelables;
    /**
     * Must be present in the arguments, because every request calls getUserid on it directly.
     */
    private GeneralBean generalBean;
    private List<PurchasedItem> purchasedItems;
    /**
     * Created on the first successful response and reused afterwards, so the recycler view is
     * configured only once.
     */
    private GeneralListAdapter generalListAdapter;
    private GetPurchasedItem getPurchasedItem;
    /**
     * Captured in onViewCreated; the response callbacks and the click handler use it, so no
     * request may start before onViewCreated.
     */
    private FragmentActivity fragmentActivity;

    /**
     * Both fields are overwritten from each successful GET_PURCHASED_ITEMS response.
     */
    private List<Category> categories;
    private Music music;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Registered in setUpView; a swipe reruns the full purchased-items request, which also stops
     * the spinner when it answers.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshItems();
        }
    };


    /**
     * Handed to the adapter; each row type gets its own page selection and, for some types, a
     * child fragment.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View v, Listable listableItem, int position) {

            // The fragment in R.id.container is cast to TabFragment, so a tap assumes that
            // container holds one.
            TabFragment fragment = (TabFragment) getActivity().getSupportFragmentManager().findFragmentById
                    (R.id.container);
            if (listableItem instanceof PurchasedItem) {
                int x = -1;
                PurchasedItem purchasedItem = (PurchasedItem) listableItem;
                // Trimmed so that padding around the id cannot defeat the exact string match in
                // the switch below.
                String stringid = purchasedItem.channelId.trim();
                // Map the channel id to the screen opened for it
                switch (stringid) {
                    case "31":
                        x = 3;
                        break;
                    case "35":
                        x = 2;
                        break;
                    case "36":
                        x = 4;
                        break;
                    case "37":
                        x = 1;
                        break;
                    case "38":
                        x = 5;
                        break;
                    case "39":
                        x = 6;
                        break;
                    case "29":
                        x = 0;
                        break;
                }
                // An id not listed above leaves x at -1, which matches no case, so no fragment
                // opens but onBackPressed below still runs. For example, "35" gives x = 2 and
                // opens ItemChannelsTabDetails.
                switch (x) {
                    case 0: {
                        // The tapped item and the shared GeneralBean are handed on together in one
                        // array.
                        Parcelable[] parcelables = new Parcelable[]{purchasedItem, generalBean};
                        Fragment fragmentVideo = VideoChannelsFragment.newInstance(parcelables);
                        // The tab page is selected before the child fragment is placed into the
                        // same container.
                        fragment.setSelectedIndexPage(stringid);
                        moveToChildFragment(fragmentVideo, R.id.container, true);
                        break;
                    }
                    case 1: {
                        Parcelable[] parcelables = new Parcelable[]{purchasedItem, generalBean};
                        Fragment fragmentMusic = MusicChannelItemFragment.newInstance(parcelables);
                        fragment.setSelectedIndexPage(stringid);
                        moveToChildFragment(fragmentMusic, R.id.container, true);
                        break;
                    }
                    case 2: {
                        Parcelable[] parcelables = new Parcelable[]{purchasedItem, generalBean};
                        Fragment fragmentItem = ItemChannelsTabDetails.newInstance(parcelables);
                        fragment.setSelectedIndexPage(stringid);
                        moveToChildFragment(fragmentItem, R.id.container, true);
                        break;
                    }

                    // Cases 3 to 6 (ids 31, 36, 38 and 39) all open ItemChannelDetailsFragment
                    // with the same array; only the id given to setSelectedIndexPage differs.
                    case 3: {
                        Parcelable[] parcelables = new Parcelable[]{purchasedItem, generalBean};
                        Fragment itemChannelDetailsFragment = ItemChannelDetailsFragment.newInstance(parcelables);
                        fragment.setSelectedIndexPage(stringid);
                        moveToChildFragment(itemChannelDetailsFragment, R.id.container, true);
                        break;
                    }
                    case 4: {
                        Parcelable[] parcelables = new Parcelable[]{purchasedItem, generalBean};
                        Fragment itemChannelDetailsFragment1 = ItemChannelDetailsFragment.newInstance(parcelables);
                        fragment.setSelectedIndexPage(stringid);
                        moveToChildFragment(itemChannelDetailsFragment1, R.id.container, true);
                        break;
                    }
                    case 5: {
                        Parcelable[] parcelables = new Parcelable[]{purchasedItem, generalBean};
                        Fragment itemChannelDetailsFragment2 = ItemChannelDetailsFragment.newInstance(parcelables);
                        fragment.setSelectedIndexPage(stringid);
                        moveToChildFragment(itemChannelDetailsFragment2, R.id.container, true);
                        break;
                    }

                    case 6: {
                        Parcelable[] parcelables = new Parcelable[]{purchasedItem, generalBean};
                        Fragment itemChannelDetailsFragment3 = ItemChannelDetailsFragment.newInstance(parcelables);
                        fragment.setSelectedIndexPage(stringid);
                        moveToChildFragment(itemChannelDetailsFragment3, R.id.container, true);
                        break;
                    }

                }

            } else if (listableItem instanceof SubscriptionChannel) {
                // Subscription rows carry a numeric id, converted to a string so the same table
                // can be used, plus "109" mapping to 7.
                int x = -1;
                SubscriptionChannel subscriptionChannel = (SubscriptionChannel) listableItem;
                String channelId = String.valueOf(subscriptionChannel.id);
                switch (channelId) {
                    case "31":
                        x = 3;
                        break;
                    case "35":
                        x = 2;
                        break;
                    case "36":
                        x = 4;
                        break;
                    case "37":
                        x = 1;
                        break;
                    case "38":
                        x = 5;
                        break;
                    case "39":
                        x = 6;
                        break;
                    case "29":
                        x = 0;
                        break;
                    case "109":
                        x = 7;
                        break;
                }
                // Every matched case only selects the tab page for the channel id; no child
                // fragment is opened for subscription rows.
                switch (x) {
                    case 0:
                        fragment.setSelectedIndexPage(channelId);
                        break;
                    case 1:
                        fragment.setSelectedIndexPage(channelId);
                        break;
                    case 2:
                        fragment.setSelectedIndexPage(channelId);
                        break;

                    case 3:
                        fragment.setSelectedIndexPage(channelId);
                        break;
                    case 4:
                        fragment.setSelectedIndexPage(channelId);
                        break;
                    case 5:
                        fragment.setSelectedIndexPage(channelId);
                        break;

                    case 6:
                        fragment.setSelectedIndexPage(channelId);
                        break;
                    case 7:
                        fragment.setSelectedIndexPage(channelId);
                        break;

                }
            } else if (listableItem instanceof Islamic) {
                // Islamic rows select page "108", the same id the Islamic header uses when the
                // list is built.
                fragment.setSelectedIndexPage("108");

            } else if (listableItem instanceof VideoChannel) {
                // Video channel rows open VideoChannelsFragment with the item and GeneralBean and
                // select the VIDEOS channel page.
                VideoChannel item = (VideoChannel) listableItem;

                Parcelable[] parcelables = new Parcelable[]{item, generalBean};
                Fragment fragmentVideo = VideoChannelsFragment.newInstance(parcelables);
                fragment.setSelectedIndexPage(ChannelType.VIDEOS.chid);
                moveToChildFragment(fragmentVideo, R.id.container, true);


            } else if (listableItem instanceof Music) {

                // Music rows open TabTrendingFragment for the MUSIC channel id rather than a
                // per-item screen.
                Fragment fragmentMusic = TabTrendingFragment.newInstance(ChannelType.MUSIC.chid, generalBean);
                fragment.setSelectedIndexPage(ChannelType.MUSIC.chid);
                moveToChildFragment(fragmentMusic, R.id.container, true);


            }

            // Runs after every branch, including rows of other types and ids that matched nothing.
            fragmentActivity.onBackPressed();

        }
    };


    /**
     * Shown only while the APP subscription is active and hidden after a successful overall
     * unsubscribe.
     */
    private CustomTextView unsub;


    /**
     * The array is stored under "array_parcelable", the key onCreate reads back.
     */
    public static PurchasedItemFragment newInstance(Parcelable[] param) {
        PurchasedItemFragment fragment = new PurchasedItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", param);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments or no array, generalBean stays null and the request in onViewCreated
        // cannot get a user id.
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // If the array holds several GeneralBean objects, the last one wins.
                for (Parcelable parcelable : parcelables) {
                    if (parcelable instanceof GeneralBean)
                        generalBean = (GeneralBean) parcelable;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchased_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken before setUpView and the request, since both the callbacks and the click handler
        // read it.
        fragmentActivity = getActivity();
        setUpView();
        // The dialog is dismissed in either branch of the response callback.
        showLoadingDialog();

        requestPurchasedItem(generalBean);

    }

    /**
     * Builds the list in a fixed order: the Music and Islamic blocks when not subscribed to APP,
     * then one header plus row per subscription channel, then the rows of categories 35 and 36.
     */
    private void requestPurchasedItem(GeneralBean genralBean) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PURCHASED_ITEMS) {

            @Override
            public void onResponseReady(Object obj, int status, boolean isSuccess, boolean fromDb) {

                // A null result is treated as no data: the spinner and dialog stop and the NO_DATA
                // state is shown instead of the list.
                if (obj != null) {
                    // Stops the swipe spinner here because this same request serves both the first
                    // load and every swipe refresh.
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.DONE, fragmentActivity.getResources().getColor(R
                            .color.white));
                    dismissLoadingDialog();
                    getPurchasedItem = (GetPurchasedItem) obj;
                    List<Listable> list = new ArrayList<>();

                    categories = getPurchasedItem.category;
                    music = getPurchasedItem.music;
                    // Without an APP subscription, the list opens with a Music header and the
                    // music row, then an Islamic header and the islamic row; the header ids "37"
                    // and "108" match the ids used on tap.
                    if (!SubscribeManager.isSubscribed(ChannelType.APP, getContext())) {
                        PurchasedHeader purchasedHeaderMusic = new PurchasedHeader("37", "Music", "الموسيقى");
                        PurchasedHeader purchasedHeaderIslamic = new PurchasedHeader("108", "Islamic", "الاسلاميات");
                        list.add(purchasedHeaderMusic);
                        list.add(music);
                        list.add(purchasedHeaderIslamic);
                        list.add(getPurchasedItem.islamic);
                    }

                    // With an APP subscription, only channels whose id maps to ChannelType.APP are
                    // kept; without it, every channel is listed. Each kept channel is preceded by
                    // a header built from its id and names.
                    for (SubscriptionChannel subscriptionChannel : getPurchasedItem.subscriptionChannels) {
                        if (SubscribeManager.isSubscribed(ChannelType.APP, getContext())

                                && ChannelType.getType(String.valueOf(subscriptionChannel.id)) !=
                                ChannelType
                                .APP) {
                            continue;
                        }
                        PurchasedHeader header = new PurchasedHeader(String.valueOf
                                (subscriptionChannel.id),
                                subscriptionChannel
                                        .nameEn,
                                subscriptionChannel.nameAr);
                        list.add(header);
                        list.add(subscriptionChannel);

                    }

                    // Categories other than 35 and 36 are skipped entirely, header included.
                    for (Category category : categories) {

                        if (category.id == 35 || category.id == 36) {

                            PurchasedHeader groupHeader = category.getPurchasedHeader(category
                                            .id, category.nameEn,
                                    category.nameAr);

                            list.add(groupHeader);
                            for (PurchasedItem purchasedItem : category.items) {
                                // Items with status "0" are left out; status must be non-null
                                // because equals is called on it.
                                if (!purchasedItem.status.equals("0")) {

                                    list.add(purchasedItem);
                                }

                            }

                        }
                    }
                    // Building the layout manager and decoration only once keeps repeated
                    // refreshes from stacking item offsets; later responses just replace the
                    // adapter's contents.
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity,
                                list, onItemClickCallback);
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration
                                (fragmentActivity, R.dimen.item_offset);
                        recyclerView.addItemDecoration(itemDecoration);
                        recyclerView.setAdapter(generalListAdapter);
                    } else {
                        generalListAdapter.clear();
                        generalListAdapter.addAll(list);
                        generalListAdapter.notifyDataSetChanged();
                    }


                } else {
                    dismissLoadingDialog();
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA, fragmentActivity
                            .getResources()
                            .getColor(R.color.white));
                }

            }
        }.execute(genralBean.getUserid());

    }

    /**
     * Sends the user id from preferences together with the APP channel id. The dialog shown here
     * is dismissed as soon as the response arrives.
     */
    public void unSubscribeOverAll() {
        showLoadingDialog();
        final RestWebserviceTask restWebserviceTask = new RestWebserviceTask(getActivity(),
                WebserviceType.UN_SUBSCRIBE_OVERALL) {
            @Override
            public void onResponseReady(Object obj, int status, boolean isSuccess, boolean fromDb) {
                dismissLoadingDialog();
                // A null response leaves the button visible and the list unchanged.
                if (obj != null) {
                    SubOverAll subOverAll = (SubOverAll) obj;
                    // Only the APP type clears the stored flag and shows a toast; for any other
                    // type the code still goes on to hide the button and reload.
                    switch (subOverAll.getChannelType()) {
                        case APP:

                            PreferencesManager.setAppSub(fragmentActivity, 0);
                            getToast(fragmentActivity, getString(R.string
                                    .successfully_un_subscribed_app)).show();
                            break;
                    }
                    unsub.setVisibility(View.GONE);

                    // The dialog is reopened for the two follow-up requests, which run side by
                    // side; updateUserInfo dismisses it in both branches of its callback.
                    showLoadingDialog();
                    updateUserInfo();
                    requestPurchasedItem(generalBean);

                }

            }
        };
        restWebserviceTask.execute(PreferencesManager.getUserId(fragmentActivity), ChannelType
                .APP.chid);
    }

    /**
     * Reloads the user's subscription state from the server and writes every flag into
     * PreferencesManager, so later isSubscribed checks see current values.
     */
    private void updateUserInfo() {
        final RestWebserviceTask restWebserviceTask = new RestWebserviceTask(getActivity(),
                WebserviceType.GET_USER_INFO) {
            @Override
            public void onResponseReady(Object obj, int status, boolean isSuccess, boolean fromDb) {
                if (obj == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();

                    LoginSuccess userInfo = (LoginSuccess) obj;

                    PreferencesManager.setGalleryOverSub(fragmentActivity, userInfo
                            .gallerySubscribed);
                    PreferencesManager.setVideoOverSub(fragmentActivity, userInfo.videosSubscribed);
                    PreferencesManager.setGamesOverSub(fragmentActivity, userInfo.gamesSubscribed);
                    PreferencesManager.setMusicSub(fragmentActivity, userInfo.musicSubscribed);
                    PreferencesManager.setIslamicSub(fragmentActivity, userInfo.islamicSubscribed);
                    // Radio and platform flags are booleans here and are stored as 1 or 0.
                    PreferencesManager.setRadioSub(fragmentActivity, userInfo.radioSubscribed ? 1 :
                            0);
                    // This overwrites the 0 that unSubscribeOverAll stored with whatever the
                    // server now reports.
                    PreferencesManager.setAppSub(fragmentActivity, userInfo.platformSubscribed ? 1
                            : 0);
                    // Both events go through the default EventBus, so any registered subscriber
                    // elsewhere can react to the changed subscriptions.
                    EventBus.getDefault().post(new ReloadSubEvent());
                    EventBus.getDefault().post(new PointEvent());
                }

            }
        };
        restWebserviceTask.execute(generalBean.getUserid());
    }


    /**
     * Needs root to be inflated already, so it is called from onViewCreated and not earlier.
     */
    private void setUpView() {

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
        unsub = (CustomTextView) root.findViewById(R.id.unsub);
        // The null check only guards the listener; the visibility call below uses unsub without
        // it.
        if (unsub != null) {
            unsub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unSubscribeOverAll();

                }
            });
        }
        // Visibility is decided once, at setup; afterwards only a successful unsubscribe changes
        // it.
        if (SubscribeManager.isSubscribed(ChannelType.APP, getContext())) {
            unsub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A swipe uses the same request as the first load, including its filtering by subscription and
     * category.
     */
    void refreshItems() {

        requestPurchasedItem(generalBean);

    }

    /**
     * Unlike requestPurchasedItem, this variant always adds the Music, Islamic and Video channel
     * headers regardless of subscription, adds no subscription channels, lists every category
     * rather than only 35 and 36, and does not touch the loading dialog.
     */
    private void requestPurchasedItemRefresh(GeneralBean genralBean) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PURCHASED_ITEMS) {

            @Override
            public void onResponseReady(Object obj, int status, boolean isSuccess, boolean fromDb) {

                if (obj != null) {
                    // Uses the fragment's resources, whereas the first-load request reads them
                    // through fragmentActivity.
                    setLoadingUtilsState(LoadingUtils.State.DONE, getResources().getColor(R
                            .color.white));
                    refreshLayout.setRefreshing(false);
                    getPurchasedItem = (GetPurchasedItem) obj;
                    List<Listable> list = new ArrayList<>();

                    categories = getPurchasedItem.category;
                    music = getPurchasedItem.music;
                    PurchasedHeader purchasedHeaderMusic = new PurchasedHeader("37", "Music", "الموسيقى");
                    PurchasedHeader purchasedHeaderIslamic = new PurchasedHeader("108", "Islamic", "الاسلاميات");
                    // This header uses id "29", the same id that opens VideoChannelsFragment when
                    // a purchased item carries it.
                    PurchasedHeader videochannel = new PurchasedHeader("29", "Video channel", "قنوات الفيديو");
                    list.add(purchasedHeaderMusic);
                    list.add(music);
                    list.add(purchasedHeaderIslamic);
                    list.add(getPurchasedItem.islamic);
                    list.add(videochannel);

                    for (Category category : categories) {
                        PurchasedHeader groupHeader = category.getPurchasedHeader(category.id,
                                category
                                        .nameEn,
                                category.nameAr);
                        list.add(groupHeader);
                        // As in the first-load request, items with status "0" are skipped and
                        // status must be non-null.
                        for (PurchasedItem purchasedItem : category.items) {
                            if (!purchasedItem.status.equals("0")) {
                                list.add(purchasedItem);
                            }
                        }
                    }
                    // Same create-once rule as in requestPurchasedItem: the first response
                    // configures the recycler view, later ones replace the adapter's contents.
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity,
                                list, onItemClickCallback);
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration
                                (fragmentActivity, R.dimen.item_offset);
                        recyclerView.addItemDecoration(itemDecoration);
                        recyclerView.setAdapter(generalListAdapter);
                    } else {
                        generalListAdapter.clear();
                        generalListAdapter.addAll(list);
                        generalListAdapter.notifyDataSetChanged();
                    }


                } else {
                    // On a null result only the spinner stops and the NO_DATA state is shown.
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA, getResources().getColor(R
                            .color.white));
                }

            }
        }.execute(genralBean.getUserid());

    }
}
