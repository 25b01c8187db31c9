/*
 * Shows the detail screen for one channel item and runs its buy, subscribe and download flow. The
 * ids come from whichever source bean arrives in the arguments. The details are fetched from the
 * web service and used to fill the header views, the price, the star rating and a three-tab pager.
 * A press on buy or download runs this chain: login check, mobile lookup, optional mobile
 * verification or subscription, storage permission, then buy, subscribe screen or content
 * regeneration, then the download service and a balance refresh. EventBus events re-enter this
 * chain from other screens, and the visibility of the buy button serves as the shared "not yet
 * owned" flag.
 */
package com.elbeto.kazoz.android.controller.fragments.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.WebActivity;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.home.InnerPagerDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.home.InnerPagerRatingAndReviewsFragment;
import com.elbeto.kazoz.android.controller.fragments.home.InnerPagerRelatedFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.music.CommonSubscribe;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.listeners.event.CommonSubscriptionEvent;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubAppEvent;
import com.elbeto.kazoz.android.controller.receivers.SampleResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.services.DownloadIntentService;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.Response;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.Banner;
import com.elbeto.kazoz.android.model.beans.server.BuyItemResponse;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.NotificationSub;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RegenerateContentResponse;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
import com.elbeto.kazoz.android.view.adapters.SimplePagerAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.bumptech.glide.Glide;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ItemChannelDetailsFragment extends BaseFragment {

    /**
     * Log tag, used when the cover URL is logged in loadImage.
     */
    private static final String TAG = ItemChannelDetailsFragment.class.getSimpleName();

    /**
     * Recreated on every setUpView call and used by the Facebook share branch of the click
     * listener.
     */
    private ShareDialog shareDialog;
    /**
     * Holds the three inner tab fragments; setupViewPager rebuilds it.
     */
    private SimplePagerAdapter simplePagerAdapter;
    /**
     * Cover image URL built in prepareVew or prepareVewAr, then reused as the image for the
     * Facebook and Twitter shares.
     */
    private String urlImage;
    /**
     * Taken in onCreate from the last recognised source bean in the argument array; it goes into
     * the detail request.
     */
    private String itemId;
    /**
     * Compared against "38" and "31" throughout, so it decides whether the item is bought per item
     * or through a channel subscription.
     */
    private String channelId;
    /**
     * Set by a SubAppEvent. While it is non-null, checkGetMobileResponse subscribes instead of
     * going on to the permission check, and subApp clears it once its response arrives.
     */
    private String subId;
    /**
     * Divider view that checkVisibility shows or hides together with the subject and subscribe
     * sections.
     */
    private View sep;
    private ViewPager viewPager;
    /**
     * Source beans from the arguments. Related, channel, search and general beans are also
     * forwarded to the inner tab fragments.
     */
    private RelatedItem relatedItem;
    /**
     * Null until the first detail response. onViewCreated uses it to skip a second fetch when the
     * view is recreated while the fragment instance survives.
     */
    private ItemDetails itemDetails;
    /**
     * Passed to DownloadIntentService under the "receiver" extra so the service can report back
     * through a Handler.
     */
    private SampleResultReceiver resultReceiver;
    private MainSearchItem mainSearchItem;
    private ChannelItem channelItem;
    private PurchasedItem purchasedItem;
    /**
     * Carries the user id and country used by the detail, mobile, verify and balance requests.
     */
    private GeneralBean generalBean;
    /**
     * Intent of the last started download service. It is stopped and dropped before a new download
     * starts.
     */
    private Intent downloadIntent;
    private Banner banner;
    private NotificationSub notificationSub;
    /**
     * Raw argument array as stored by newInstance.
     */
    private Parcelable[] parcelables;

    // views
    private RoundedImageView item_img;
    private TextView name;
    private TextView auther;
    private TextView item_point_value;
    private TextView point_txt;
    /**
     * VISIBLE means the item is not owned yet. checkPriceItem and the purchase callbacks hide it,
     * and checkPermission reads it to choose between buying and regenerating.
     */
    private TextView buy;
    /**
     * Shown dimmed and disabled as a "done" marker once the item is owned or subscribed.
     */
    private TextView buying_succeeded;
    /**
     * Enabled and at full alpha when the item can be downloaded. For HTML games it is relabelled
     * as play.
     */
    private TextView download;
    private ImageView itemPointImageView;
    private LinearLayout subject;
    private LinearLayout mci_share;
    /**
     * Row of social share buttons. mci_share opens and closes it, and img_mci_share's checked
     * state tracks whether it is visible.
     */
    private RelativeLayout social;
    private LinearLayout subscribe;
    private LinearLayout subscribeTabLinearLayout;
    private RelativeLayout buyLayout;
    private CheckableImageView img_mci_share;
    private ImageView facebook_share;
    private ImageView twitter_share;
    private ImageView google_share;
    /**
     * Five stars; prepareRate switches the first N to the selected drawable.
     */
    private ImageView rate_1;
    private ImageView rate_2;
    private ImageView rate_3;
    private ImageView rate_4;
    private ImageView rate_5;

    /**
     * Receives confirmations from the CommonSubscribe screen, which checkPermission opens with the
     * "item_channel_d" tag. Several instances can be registered at once, so the channel id in the
     * event must also match before subscribeOverAll runs.
     */
    @Subscribe
    public void onCommonSub(CommonSubscriptionEvent event) {
        if (event.screenName.equals("item_channel_d")) {
            if (channelId.equals(event.child)) {
                subscribeOverAll();
            }
        }
    }

    /**
     * When the event reports a subscription, the sub id is stored before the mobile lookup starts.
     * That stored id is what makes checkGetMobileResponse call subApp instead of checkPermission.
     */
    @Subscribe
    public void onSubAppEvent(SubAppEvent event) {
        if (event.isSub) {
            subId = event.subId;
            showLoadingDialog();
            requestGetMobile(generalBean);
        }
    }

    /**
     * Only delegates. The event registration survives the view and ends in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Pairs with the register call in onCreate, so events keep arriving while the view is torn
     * down on the back stack.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the mixed bean array under "array_parcelable", which onCreate reads back. A typical
     * array is a source bean plus a GeneralBean, for example {channelItem, generalBean}.
     */
    public static ItemChannelDetailsFragment newInstance(Parcelable[] parcelables) {
        ItemChannelDetailsFragment fragment = new ItemChannelDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers for events, then scans the argument array by runtime type. Each recognised source
     * bean overwrites itemId and channelId, so with {relatedItem, banner} the ids come from the
     * banner. Unrecognised entries are ignored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The Handler binds to the thread running onCreate, the main thread, so results posted
        // through the receiver arrive there.
        resultReceiver = new SampleResultReceiver(new Handler());
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            for (Parcelable object : parcelables) {
                if (object instanceof ChannelItem) {
                    channelItem = (ChannelItem) object;
                    itemId = channelItem.postId;
                    channelId = channelItem.channelId;
                } else if (object instanceof GeneralBean) {
                    generalBean = (GeneralBean) object;
                } else if (object instanceof RelatedItem) {
                    relatedItem = (RelatedItem) object;
                    itemId = relatedItem.postId;
                    channelId = relatedItem.channelId;
                } else if (object instanceof MainSearchItem) {
                    mainSearchItem = (MainSearchItem) object;
                    itemId = mainSearchItem.postId;
                    channelId = mainSearchItem.channelId;
                } else if (object instanceof PurchasedItem) {
                    purchasedItem = (PurchasedItem) object;
                    itemId = purchasedItem.postId;
                    channelId = purchasedItem.channelId;
                } else if (object instanceof Banner) {
                    banner = (Banner) object;
                    itemId = banner.getItemId();
                    channelId = banner.getChannelId();
                } else if (object instanceof NotificationSub) {
                    notificationSub = (NotificationSub) object;
                    itemId = notificationSub.getPostId();
                    channelId = notificationSub.getChannelId();
                }
            }
        }
    }

    /**
     * Views are not looked up here; setUpView finds them later through the inherited root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_channel_details, container, false);
    }

    /**
     * The first creation shows the loading dialog and fetches details. A guest (no user id in
     * generalBean) gets the general variant; a logged-in user also sends country and user id. A
     * recreated view with cached itemDetails is rebuilt directly, in the same order as
     * onResponseNewReady.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (itemDetails == null) {
            showLoadingDialog();
            if (generalBean.getUserid() == null) {
                sendRequest(itemId, channelId);
            } else {
                sendRequest(itemId, channelId, generalBean);
            }
        } else {
            setUpView();
            // A language preference of "ar", compared ignoring case, selects the Arabic name and
            // currency.
            if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
                prepareVewAr(itemDetails);
            } else {
                prepareVew(itemDetails);
            }
            initTabBar();
        }
    }

    /**
     * Value order is item, channel, country, user. String.valueOf turns a null field into the text
     * "null".
     */
    protected void sendRequest(String itemId, String channelId, GeneralBean generalBean) {
        String[] values = {String.valueOf(itemId), String.valueOf(channelId),
                String.valueOf(generalBean.getCountry()), String.valueOf(generalBean.getUserid())};
        // Passing this as the listener routes the parsed result to onResponseNewReady.
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(getActivity(),
                WebserviceType.GET_ITEM_DETAILS, this);
        runTask(restWebserviceTask, values);
    }

    /**
     * Guest variant, sending only item and channel ids.
     */
    protected void sendRequest(String itemId, String channelId) {
        String[] values = {String.valueOf(itemId), String.valueOf(channelId)};
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(getActivity(),
                WebserviceType.GET_ITEM_DETAILS_GENERAL, this);
        runTask(restWebserviceTask, values);
    }

    /**
     * A null result switches the loading view to its no-data state. Otherwise the details are
     * cached, and HTML games get isPurchased forced to false. For games and gallery items this
     * leaves the subscription check in checkPriceItem to decide whether download is enabled.
     */
    @Override
    public void onResponseNewReady(Response response) {
        dismissLoadingDialog();
        if (response.result == null) {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        } else {
            itemDetails = (ItemDetails) response.result;
            if (itemDetails.isHTMLGame()) {
                itemDetails.isPurchased = false;
            }
            // Order matters: setUpView resets button visibility, and the prepare step then narrows
            // it through checkPriceItem.
            setUpView();
            if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
                prepareVewAr(itemDetails);
            } else {
                prepareVew(itemDetails);
            }
            initTabBar();
        }
    }

    /**
     * Looks up every view again and reattaches the listener. This makes it safe to call again on a
     * PointEvent refresh, which rebuilds the header state from scratch.
     */
    private void setUpView() {
        setVisibility();

        shareDialog = new ShareDialog(this);

        item_img = (RoundedImageView) root.findViewById(R.id.item_img);
        img_mci_share = (CheckableImageView) root.findViewById(R.id.img_mci_share);
        name = (TextView) root.findViewById(R.id.name);
        auther = (TextView) root.findViewById(R.id.auther);
        // The PLUS app type hides the author line, though prepareVew still sets its text.
        if(AppUtils.getAppType() == AppType.PLUS){
            auther.setVisibility(View.GONE);
        }
        item_point_value = (TextView) root.findViewById(R.id.item_point_value);
        point_txt = (TextView) root.findViewById(R.id.point_txt);
        buy = (TextView) root.findViewById(R.id.buy);
        buying_succeeded = (TextView) root.findViewById(R.id.buying_succeeded);
        download = (TextView) root.findViewById(R.id.download);
        itemPointImageView = (ImageView) root.findViewById(R.id.item_point);
        mci_share = (LinearLayout) root.findViewById(R.id.mci_share);
        social = (RelativeLayout) root.findViewById(R.id.social);
        facebook_share = (ImageView) root.findViewById(R.id.facebook_share);
        twitter_share = (ImageView) root.findViewById(R.id.twitter_share);
        google_share = (ImageView) root.findViewById(R.id.google_share);
        rate_1 = (ImageView) root.findViewById(R.id.rate_1);
        rate_2 = (ImageView) root.findViewById(R.id.rate_2);
        rate_3 = (ImageView) root.findViewById(R.id.rate_3);
        rate_4 = (ImageView) root.findViewById(R.id.rate_4);
        rate_5 = (ImageView) root.findViewById(R.id.rate_5);
        buyLayout = (RelativeLayout) root.findViewById(R.id.buyLayout);

        // Games (38) and gallery (31) channels are sold by subscription
        if (channelId.equals("38") || channelId.equals("31")) {
            // Both buttons read "subscribe" on these channels because checkPermission routes them
            // to the subscription screen instead of a direct purchase.
            buy.setText(R.string.subscribe);
            buying_succeeded.setText(R.string.subscribe);
        }

        // Both are reset to visible so a refresh starts from a known state. checkPriceItem then
        // hides whichever does not apply.
        buying_succeeded.setVisibility(View.VISIBLE);
        buy.setVisibility(View.VISIBLE);

        // One listener serves all six views and dispatches on the view id.
        attachClickListener(function, mci_share, facebook_share,
                twitter_share, google_share, buy, download);
    }

    /**
     * Finds the subject, subscribe and divider sections and lets the inherited checkVisibility
     * decide whether they show.
     */
    private void setVisibility() {
        subject = (LinearLayout) root.findViewById(R.id.subject);

        subscribe = (LinearLayout) root.findViewById(R.id.subscribe);

        sep = root.findViewById(R.id.sep);

        checkVisibility(sep, subject,  subscribe);
    }

    /**
     * English variant: fills the cover, name, author, price line, play label, button state and
     * stars from the details.
     */
    private void prepareVew(ItemDetails itemDetails) {

        if (itemDetails != null) {
            // The URL is built as base/channel/yoc/id/cover followed by the cover suffix. With
            // base "B", channel "12", yoc "7", id "501" and suffix ".jpg" it becomes
            // "B/12/7/501/cover.jpg".
            urlImage = String.format("%s/%s/%s/%s/cover%s",
                    getActivity().getString(R.string.item_cover_image),
                    channelId, itemDetails.yoc, itemDetails.id,
                    itemDetails.postCoverImage);
            loadImage(getActivity(), urlImage);
            name.setText(itemDetails.nameEn);
            auther.setText(getString(R.string.by) + " " + itemDetails.ownerName);
            // Points are a string; exactly "0" (case-insensitive compare) marks a free item.
            if (itemDetails.points.equalsIgnoreCase("0")) {
                point_txt.setText(getString(R.string.free));
                item_point_value.setVisibility(View.GONE);
            } else {
                item_point_value.setVisibility(View.VISIBLE);
                // Shown price = points × cost-per-point preference, with two decimals in the
                // English locale so digits stay Latin in the Arabic UI. Points "3" with cost "0.5"
                // shows "1.50".
                item_point_value.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(itemDetails.points) * Double.parseDouble(PreferencesManager.getCostPoint(getContext()))));
                Double.parseDouble(itemDetails.points);

                // Games and gallery items are covered by subscription, so their whole price line
                // is hidden.
                if (((itemDetails.getChannelType() == ChannelType.GAMES)) || ((itemDetails.getChannelType() == ChannelType.GALLERY))) {
                    point_txt.setVisibility(View.GONE);
                    itemPointImageView.setVisibility(View.GONE);
                    item_point_value.setVisibility(View.GONE);
                } else {
                    // The zoom app labels the price with the one-point string instead of the item
                    // currency.
                    if (AppUtils.isZoomApp()) {
                        point_txt.setText(getString(R.string.one_point));
                    } else {
                        point_txt.setText(itemDetails.currencyEn);
                    }
                }
            }

            // HTML games are played in a web view instead of being downloaded.
            if (itemDetails.isHTMLGame()) {
                download.setText(R.string.label_play);
            }

            checkPriceItem(itemDetails);
            // The rating string is parsed as a float and truncated toward zero, so "3.7" fills
            // three stars.
            prepareRate((int) Float.parseFloat(itemDetails.rating));
        }
    }

    /**
     * Same steps as prepareVew, using the Arabic name and currency.
     */
    private void prepareVewAr(ItemDetails itemDetails) {

        if (itemDetails != null) {
            urlImage = String.format("%s/%s/%s/%s/cover%s",
                    getActivity().getString(R.string.item_cover_image),
                    channelId, itemDetails.yoc, itemDetails.id,
                    itemDetails.postCoverImage);
            loadImage(getActivity(), urlImage);
            name.setText(itemDetails.nameAr);
            auther.setText(getString(R.string.by) + " " + itemDetails.ownerName);
            if (itemDetails.points.equalsIgnoreCase("0")) {
                point_txt.setText(getString(R.string.free));
                item_point_value.setVisibility(View.GONE);
            } else {
                item_point_value.setVisibility(View.VISIBLE);
                item_point_value.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(itemDetails.points) * Double.parseDouble(PreferencesManager.getCostPoint(getContext()))));
                Double.parseDouble(itemDetails.points);

                if (((itemDetails.getChannelType() == ChannelType.GAMES)) || ((itemDetails.getChannelType() == ChannelType.GALLERY))) {
                    point_txt.setVisibility(View.GONE);
                    itemPointImageView.setVisibility(View.GONE);
                    item_point_value.setVisibility(View.GONE);
                } else {
                    if (AppUtils.isZoomApp()) {
                        point_txt.setText(getString(R.string.one_point));
                    } else {
                        point_txt.setText(itemDetails.currencyAr);
                    }
                }
            }

            if (itemDetails.isHTMLGame()) {
                download.setText(R.string.label_play);
            }

            checkPriceItem(itemDetails);
            prepareRate((int) Float.parseFloat(itemDetails.rating));
        }
    }

    /**
     * For games and gallery, a stored subscription or a purchase hides buy (INVISIBLE keeps its
     * space) and enables download. Otherwise buy stays visible and download is dimmed and
     * disabled. Other channels treat purchased or free items as owned, with the done marker GONE.
     * Whatever visibility buy ends up with is the state checkPermission later reads.
     */
    private void checkPriceItem(ItemDetails itemDetails) {
        if (((itemDetails.getChannelType() == ChannelType.GAMES)) || ((itemDetails.getChannelType() == ChannelType.GALLERY))) {

            if (SubscribeManager.isSubscribed(itemDetails.getChannelType(), getContext())) {
                buy.setVisibility(View.INVISIBLE);
                buying_succeeded.setAlpha(0.25f);
                buying_succeeded.setEnabled(false);
                download.setEnabled(true);
                download.setAlpha(1);

            } else if (itemDetails.isPurchased) {
                buy.setVisibility(View.INVISIBLE);
                buying_succeeded.setAlpha(0.25f);
                buying_succeeded.setEnabled(false);
                download.setEnabled(true);
                download.setAlpha(1);

            } else {
                buying_succeeded.setVisibility(View.GONE);
                download.setAlpha(0.25f);
                download.setEnabled(false);
            }
        } else if (itemDetails.isPurchased || itemDetails.points.equalsIgnoreCase("0")) {
            buy.setVisibility(View.INVISIBLE);
            buying_succeeded.setAlpha(0.25f);
            buying_succeeded.setEnabled(false);
            buying_succeeded.setVisibility(View.GONE);
            download.setEnabled(true);
            download.setAlpha(1);

        } else {
            buying_succeeded.setVisibility(View.GONE);
            download.setAlpha(0.25f);
            download.setEnabled(false);
        }
    }

    /**
     * Glide loads the cover as a bitmap into the header image and shows the no-image drawable
     * while loading.
     */
    private void loadImage(Context context, String iconUrl) {
        Log.d(TAG, "iconUrl: " + iconUrl);
        Glide
                .with(context)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(item_img);
    }

    /**
     * Switches the first N stars to the selected drawable. Any value other than 1 to 5, such as 0,
     * changes no star.
     */
    private void prepareRate(int rating) {
        switch (rating) {
            case 1:
                rate_1.setImageResource(R.drawable.small_star_selected);
                break;
            case 2:
                rate_1.setImageResource(R.drawable.small_star_selected);
                rate_2.setImageResource(R.drawable.small_star_selected);
                break;
            case 3:
                rate_1.setImageResource(R.drawable.small_star_selected);
                rate_2.setImageResource(R.drawable.small_star_selected);
                rate_3.setImageResource(R.drawable.small_star_selected);
                break;
            case 4:
                rate_1.setImageResource(R.drawable.small_star_selected);
                rate_2.setImageResource(R.drawable.small_star_selected);
                rate_3.setImageResource(R.drawable.small_star_selected);
                rate_4.setImageResource(R.drawable.small_star_selected);
                break;
            case 5:
                rate_1.setImageResource(R.drawable.small_star_selected);
                rate_2.setImageResource(R.drawable.small_star_selected);
                rate_3.setImageResource(R.drawable.small_star_selected);
                rate_4.setImageResource(R.drawable.small_star_selected);
                rate_5.setImageResource(R.drawable.small_star_selected);
                break;
        }
    }

    /**
     * Runs only when the layout has both a tab strip and a pager. Tab text colours come from the
     * current app type.
     */
    private void initTabBar() {
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.pager);
        if (viewPager != null && tabLayout != null) {
            setupViewPager();
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.redPrimary));
            tabLayout.setTabTextColors(getContext().getResources().getColor(AppUtils.getAppType().tab_color), getContext().getResources().getColor(AppUtils.getAppType().selected_tab_color));
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Every tab gets the same five beans, some possibly null. Arabic reverses the order and opens
     * on the last page, while English opens on page 0. Both open on ratings and reviews, with the
     * order mirrored for right-to-left reading. The offscreen limit equals the page count, so all
     * three tabs stay alive.
     */
    private void setupViewPager() {
        Parcelable[] parcelables = {relatedItem, itemDetails, channelItem, generalBean, mainSearchItem};
        simplePagerAdapter = new SimplePagerAdapter(getChildFragmentManager());
        if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
            simplePagerAdapter.addFragment(InnerPagerRelatedFragment.newInstance(parcelables, channelId), getString(R.string.related_item));
            simplePagerAdapter.addFragment(InnerPagerDetailsFragment.newInstance(parcelables), getString(R.string.details));
            simplePagerAdapter.addFragment(InnerPagerRatingAndReviewsFragment.newInstance(parcelables), getString(R.string.rating_and_reviews));
            viewPager.setAdapter(simplePagerAdapter);
            viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());
            viewPager.setCurrentItem(simplePagerAdapter.getCount() - 1);

        } else {
            simplePagerAdapter.addFragment(InnerPagerRatingAndReviewsFragment.newInstance(parcelables), getString(R.string.rating_and_reviews));
            simplePagerAdapter.addFragment(InnerPagerDetailsFragment.newInstance(parcelables), getString(R.string.details));
            simplePagerAdapter.addFragment(InnerPagerRelatedFragment.newInstance(parcelables, channelId), getString(R.string.related_item));
            viewPager.setAdapter(simplePagerAdapter);
            viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Shared click handler attached in setUpView. The itemDetails-dependent branches work because
     * it is attached only after details have loaded.
     */
    View.OnClickListener function = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // With no stored user id, a login alert replaces the temp container and is added
                // to the back stack. Otherwise the mobile lookup starts the purchase chain.
                case R.id.buy:
                    if (PreferencesManager.getUserId(getActivity()) == null) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        showLoadingDialog();
                        requestGetMobile(generalBean);
                    }
                    break;

                // Flips the toggle and the social row together, so the checked state stays equal
                // to the row being visible.
                case R.id.mci_share:
                    if (img_mci_share.isChecked()) {
                        img_mci_share.toggle();
                        social.setVisibility(View.GONE);
                    } else {
                        img_mci_share.toggle();
                        social.setVisibility(View.VISIBLE);
                    }

                    break;

                // HTML games open WebActivity with the external URL from the ChannelItem argument.
                // Other items go through the storage permission gate before buying or
                // regenerating.
                case R.id.download:

                    if (itemDetails.isHTMLGame()) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra(WebActivity.EXTRA_URL, channelItem.externalUrl);
                        getActivity().startActivity(intent);
                    } else {
                        checkPermission();
                    }


                    break;

                // The Facebook dialog opens when the SDK reports it can show link content. Title
                // and description follow the user language, and the link is the item's sharer URL.
                case R.id.facebook_share:
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn)
                                .setImageUrl(Uri.parse(urlImage))
                                .setContentDescription(PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar") ? itemDetails.descriptionAr : itemDetails.descriptionEn)
                                .setContentUrl(Uri.parse(itemDetails.sharerUrl))
                                .build();

                        shareDialog.show(linkContent);
                    }
                    // Tapping a share button happens while the social row is open, so this toggle
                    // normally closes it.
                    if (img_mci_share.isChecked()) {
                        img_mci_share.toggle();
                        social.setVisibility(View.GONE);
                    } else {
                        img_mci_share.toggle();
                        social.setVisibility(View.VISIBLE);
                    }
                    break;

                // Builds a tweet with the localized name, the sharer URL and the cover URL, then
                // closes the social row the same way.
                case R.id.twitter_share:

                    if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
                        sharingViaTwitter(itemDetails.nameAr, itemDetails.sharerUrl, urlImage);
                    } else {
                        sharingViaTwitter(itemDetails.nameEn, itemDetails.sharerUrl, urlImage);
                    }
                    if (img_mci_share.isChecked()) {
                        img_mci_share.toggle();
                        social.setVisibility(View.GONE);
                    } else {
                        img_mci_share.toggle();
                        social.setVisibility(View.VISIBLE);
                    }
                    break;

                // Shares the localized name and sharer URL through Google+, then toggles the
                // social row.
                case R.id.google_share:
                    if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
                        sharingViaPlus(itemDetails.nameAr, itemDetails.sharerUrl);
                    } else {
                        sharingViaPlus(itemDetails.nameEn, itemDetails.sharerUrl);
                    }
                    if (img_mci_share.isChecked()) {
                        img_mci_share.toggle();
                        social.setVisibility(View.GONE);
                    } else {
                        img_mci_share.toggle();
                        social.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    };

    /**
     * Posted after balance and subscription changes. It reruns setUpView and the prepare step so
     * price, buttons and subscription state reflect the new values; the tabs are not rebuilt.
     */
    @Subscribe
    public void onPointEvent(PointEvent event) {
        if (itemDetails != null) {
            setUpView();
            if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
                prepareVewAr(itemDetails);
            } else {
                prepareVew(itemDetails);
            }
        }
    }

    /**
     * HTML games skip the server and are marked as subscribed locally, enabling play. Other items
     * call the buy service with user id, channel, item id and country. Status -1 shows the
     * zero-points error and 0 shows the server message in the user language. Any other status is
     * success. The loading dialog shown by the caller is dismissed here.
     */
    private void requestBuyItem() {
        if (itemDetails.isHTMLGame()) {
            buy.setVisibility(View.INVISIBLE);
            buying_succeeded.setAlpha(0.25f);
            buying_succeeded.setEnabled(false);
            buying_succeeded.setText(R.string.subscribe);
            buying_succeeded.setVisibility(View.VISIBLE);
            download.setEnabled(true);
            download.setAlpha(1);
        } else {
            new RestWebserviceTask(getActivity(), WebserviceType.BUY_ITEM) {

                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    if (response == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        if (response instanceof BuyItemResponse) {
                            BuyItemResponse buyItemResponse = (BuyItemResponse) response;
                            switch (buyItemResponse.status) {

                                case -1:
                                    getToast(getActivity(), getString(R.string.error_zero_point)).show();
                                    break;

                                case 0:

                                    if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                                        getToast(getActivity(), buyItemResponse.message).show();
                                    } else {
                                        getToast(getActivity(), buyItemResponse.messageAr).show();
                                    }
                                    break;

                                default:

                                    // Hiding buy marks the item as owned, so the next download
                                    // press regenerates content instead of buying again.
                                    buy.setVisibility(View.GONE);
                                    download.setAlpha(1);
                                    download.setEnabled(true);
                                    // A running download is stopped before a new one starts, so
                                    // one service intent at most is tracked.
                                    if (downloadIntent != null) {
                                        getContext().stopService(downloadIntent);
                                        downloadIntent = null;
                                    }
                                    downloadIntent = null;

                                    // The download starts only when the response carries text with
                                    // both a content link and an extension.
                                    if (buyItemResponse.text != null && buyItemResponse.text.messageContent != null && buyItemResponse.text.extention != null) {
                                        startCachingDeviceService(buyItemResponse.text.messageContent, buyItemResponse.text.extention);
                                    }
                                    // Reveals the done marker in case checkPriceItem had set it
                                    // GONE for an unowned item.
                                    if (buying_succeeded.getVisibility() == View.GONE) {
                                        buying_succeeded.setVisibility(View.VISIBLE);
                                        buying_succeeded.setAlpha(0.25f);
                                        buying_succeeded.setEnabled(false);
                                        download.setAlpha(1);
                                        download.setEnabled(true);
                                    }

                                    getToast(getActivity(), getString(R.string.buying_succeeded)).show();
                                    // The balance refresh ends in a PointEvent, which rebuilds the
                                    // header.
                                    updateUserPoint();
                                    break;
                            }
                        }
                    }
                }
            }.
                    execute(PreferencesManager.getUserId(getActivity()), channelId, itemDetails.id, generalBean.getCountry());
        }
    }

    /**
     * The first argument goes into the "url" extra. The download name is the English item name
     * lowercased with spaces turned into underscores, so "My Song" becomes "my_song". The intent
     * is stored so a later purchase or regeneration can stop it.
     */
    private void startCachingDeviceService(String urlImage, String extension) {
        downloadIntent = new Intent(getContext(), DownloadIntentService.class);
        downloadIntent.putExtra("url", urlImage);
        downloadIntent.putExtra("extension", extension);
        downloadIntent.putExtra("receiver", resultReceiver);
        downloadIntent.putExtra("EXTRA_CHANNEL_ID", channelId);
        if (itemDetails != null && itemDetails.nameEn != null) {
            String name = itemDetails.nameEn.toLowerCase().replace(" ", "_");
            downloadIntent.putExtra("EXTRA_NAME", name);
        }
        getContext().startService(downloadIntent);
    }

    /**
     * For items already owned, asks the server to regenerate the download link using user id, item
     * id and channel id; checkResponse handles the result.
     */
    private void requestReGenerateContent() {
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.REGENERATE_CONTENT) {

            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        }.execute(PreferencesManager.getUserId(getActivity()), itemDetails.id, channelId);
    }

    /**
     * Statuses -1 and 0 both just show the server message in the user language. Any other status
     * marks the item as owned, restarts the download with the returned link and extension, and
     * refreshes the balance.
     */
    private void checkResponse(Object response) {
        if (response instanceof RegenerateContentResponse) {
            RegenerateContentResponse generalResult = (RegenerateContentResponse) response;
            switch (generalResult.status) {
                case -1:
                    if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                        getToast(getActivity(), generalResult.message).show();
                    } else {
                        getToast(getActivity(), generalResult.messageAr).show();
                    }
                    break;
                case 0:
                    if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                        getToast(getActivity(), generalResult.message).show();
                    } else {
                        getToast(getActivity(), generalResult.messageAr).show();
                    }
                    break;
                default:

                    if (buy.getVisibility() == View.VISIBLE) {
                        buy.setVisibility(View.GONE);
                        download.setAlpha(1);
                        download.setEnabled(true);
                    }
                    if (buying_succeeded.getVisibility() == View.GONE) {
                        buying_succeeded.setVisibility(View.VISIBLE);
                        buying_succeeded.setAlpha(0.25f);
                        buying_succeeded.setEnabled(false);
                        download.setAlpha(1);
                        download.setEnabled(true);
                    }
                    // The context check avoids stopping the service after the fragment has
                    // detached.
                    if (downloadIntent != null && getContext() != null) {
                        getContext().stopService(downloadIntent);
                        downloadIntent = null;
                    }
                    downloadIntent = null;
                    startCachingDeviceService(generalResult.link, generalResult.extension);
                    updateUserPoint();

                    break;
            }
        }
    }

    /**
     * Looks up the user's registered mobile by user id. The caller shows the loading dialog and
     * this callback dismisses it.
     */
    private void requestGetMobile(final GeneralBean generalBean) {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_MOBILE) {

            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                checkGetMobileResponse(response);
            }
        }.
                execute(generalBean.getUserid());
    }

    /**
     * No response opens SubMsisdnFragment to register a number. Only the first list entry is
     * checked: unverified starts verification; verified either subscribes (a pending subId) or
     * continues to the permission gate. An empty list ends the flow with no feedback.
     */
    private void checkGetMobileResponse(Object response) {
        if (response == null) {
            Parcelable[] parcelables = {generalBean};
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(parcelables));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            List<GetMobile> getMobiles = (List<GetMobile>) response;
            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified == false) {
                    showLoadingDialog();
                    requestVerifyMobile(getMobiles.get(0));
                } else {
                    if (subId != null) {
                        subApp();
                    } else {
                        checkPermission();
                    }
                }
            }
        }
    }

    /**
     * Sends the pending sub id and user id to the subscribe service. subId is cleared as soon as
     * the response arrives, so the next mobile lookup goes to the permission gate. Status 0 and
     * direct billing only show a message. Any other success sets the app subscription flag to 1,
     * posts a PointEvent and buys the item.
     */
    private void subApp() {
        new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {

            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                subId = null;
                if (response != null) {
                    KazozSubResponse subOverAll = (KazozSubResponse) response;
                    if (subOverAll.status == 0) {
                        getToast(getActivity(), subOverAll.getMessage(getActivity())).show();
                    } else {
                        if (subOverAll.directBilling) {
                            getToast(getActivity(), subOverAll.getMessage(getActivity())).show();
                        } else {
                            getToast(getActivity(), subOverAll.getMessage(getActivity())).show();
                            PreferencesManager.setAppSub(getActivity(), 1);
                            EventBus.getDefault().post(new PointEvent());
                            requestBuyItem();
                        }
                    }
                }
            }

        }.execute(subId, PreferencesManager.getUserId(getActivity()));
    }

    /**
     * Asks the server to verify the given mobile for the current user; checkVerify handles the
     * result.
     */
    private void requestVerifyMobile(final GetMobile getMobile) {
        new RestWebserviceTask(getActivity(), WebserviceType.VERIFY_MOBILE) {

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
     * Status 1 opens VerifyMsisdnFragment with the bean, the mobile and its id so the user can
     * confirm the number. Any other status shows the server message and still continues to the
     * permission gate.
     */
    private void checkVerify(Object response, final GetMobile getMobile) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                Parcelable[] parcelables = {generalBean, getMobile};
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelables, getMobile.mobileId));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                getToast(getActivity(), generalResult.getMessage(getContext())).show();
                checkPermission();
            }
        }
    }

    /**
     * Fetches the current point balance after a purchase or regeneration and dismisses any loading
     * dialog still showing.
     */
    private void updateUserPoint() {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_USER_BALANCE) {

            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseBalance(response);
                }
            }
        }.execute(generalBean.getUserid());

    }

    /**
     * The balance is stored as a string preference, then a PointEvent tells listeners, this
     * fragment included, to redraw point-dependent views.
     */
    private void checkResponseBalance(Object response) {
        if (response instanceof Balance) {
            Balance balance = (Balance) response;
            PreferencesManager.setUserPoint(getActivity(), "" + balance.userBalance);
            PointEvent pointEvent = new PointEvent();
            EventBus.getDefault().post(pointEvent);
        }
    }

    /**
     * new URL throws MalformedURLException for an invalid sharer URL. In that case the stack trace
     * is printed and no tweet opens. The composer is started with request code 0.
     */
    public void sharingViaTwitter(String text, String url, String urlImage) {

        try {
            final Intent twitterIntent = new TweetComposer.Builder(getActivity())
                    .text(text)
                    .url(new URL(url))
                    .image(Uri.parse(urlImage))
                    .createIntent();
            startActivityForResult(twitterIntent, 0);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from building or starting the Google+ intent is swallowed, so a failed share
     * leaves the screen unchanged.
     */
    public void sharingViaPlus(String text, String url) {
        try {
            Intent shareIntent = new PlusShare.Builder(getActivity())
                    .setType("text/plain")
                    .setText(text)
                    .setContentUrl(Uri.parse(url))
                    .getIntent();

            startActivity(shareIntent);
        } catch (Exception e) {

        }

    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Gate before buying or downloading, which needs external storage write access. Without the
     * permission it requests it with code 0, and onRequestPermissionsResult repeats the decision
     * below. With it, a visible buy on channel 38 or 31 opens CommonSubscribe, or a login alert
     * for guests; on other channels it buys. A hidden buy regenerates content, except an
     * unpurchased subscription item, which is bought.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            } else {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }

        } else {

            if (buy.getVisibility() == View.VISIBLE) {
                if (channelId.equals("38") || channelId.equals("31")) {
                    if (PreferencesManager.getUserId(getActivity()) != null) {
                        Parcelable[] parcelables = {};
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // The "item_channel_d" tag comes back in
                        // CommonSubscriptionEvent.screenName, which is how onCommonSub recognises
                        // replies meant for this screen.
                        fragmentTransaction.replace(R.id.tempContainer, CommonSubscribe.newInstance(parcelables, channelId, "item_channel_d"));
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                } else {
                    requestBuyItem();
                }
            } else {
                if (channelId.equals("38") || channelId.equals("31")) {
                    // A subscribed but unpurchased item has buy hidden, so the purchase goes
                    // through here instead of regeneration.
                    if (itemDetails.isPurchased) {
                        requestReGenerateContent();
                    } else {
                        requestBuyItem();
                    }
                } else {
                    requestReGenerateContent();
                }
            }


        }
    }

    /**
     * Request code 0 matches the request made in checkPermission. When the first result is
     * granted, this repeats checkPermission's granted branch step for step. A denial or an empty
     * result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    if (buy.getVisibility() == View.VISIBLE) {
                        if (channelId.equals("38") || channelId.equals("31")) {

                            if (PreferencesManager.getUserId(getActivity()) != null) {
                                Parcelable[] parcelables = {};
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.tempContainer, CommonSubscribe.newInstance(parcelables, channelId, "item_channel_d"));
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            } else {
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }

                        } else {
                            requestBuyItem();
                        }
                    } else {
                        if (channelId.equals("38") || channelId.equals("31")) {
                            if (itemDetails.isPurchased) {
                                requestReGenerateContent();
                            } else {
                                requestBuyItem();
                            }
                        } else {
                            requestReGenerateContent();
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Triggered by a matching CommonSubscriptionEvent. The zoom app calls the overall-subscription
     * service with user id and channel. Status 0 shows the zero-points error; success stores the
     * gallery or games flag from the response's channel id, shows the localized message, buys the
     * item and posts a PointEvent.
     */
    public void subscribeOverAll() {
        if (AppUtils.isZoomApp()) {
            showLoadingDialog();
            new RestWebserviceTask(getActivity(), WebserviceType.SUBSCRIBE_OVERALL) {

                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    dismissLoadingDialog();
                    if (response != null) {
                        SubOverAll subOverAll = (SubOverAll) response;
                        if (subOverAll.status == 0) {
                            getToast(getActivity(), getString(R.string.error_zero_point)).show();
                        } else {

                            if (subOverAll.channelId.equals("31")) {
                                PreferencesManager.setGalleryOverSub(getActivity(), true);
                            } else if (subOverAll.channelId.equals("38")) {
                                PreferencesManager.setGamesOverSub(getActivity(), true);
                            }

                            if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                                getToast(getActivity(), subOverAll.message).show();
                            } else {
                                getToast(getActivity(), subOverAll.messageAr).show();
                            }
                            requestBuyItem();
                            EventBus.getDefault().post(new PointEvent());
                        }
                    }
                }

            }.execute(PreferencesManager.getUserId(getActivity()), channelId);
        } else {
            new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {

                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    dismissLoadingDialog();
                    if (response != null) {
                        KazozSubResponse subOverAll = (KazozSubResponse) response;
                        if (subOverAll.status == 0) {
                            if (PreferencesManager.getUserLang(getContext()).equals("en")) {
                                getToast(getActivity(), subOverAll.message).show();
                            } else {
                                getToast(getActivity(), subOverAll.messageAr).show();
                            }
                        } else {

                            if (subOverAll.directBilling) {

                                if (channelId.equals("31")) {
                                    PreferencesManager.setGalleryOverSub(getActivity(), true);
                                } else if (channelId.equals("38")) {
                                    PreferencesManager.setGamesOverSub(getActivity(), true);
                                }

                                if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                                    getToast(getActivity(), subOverAll.message).show();
                                } else {
                                    getToast(getActivity(), subOverAll.messageAr).show();
                                }
                            } else {
                                if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                                    getToast(getActivity(), subOverAll.message).show();
                                } else {
                                    getToast(getActivity(), subOverAll.messageAr).show();
                                }
                                requestBuyItem();
                                EventBus.getDefault().post(new PointEvent());
                            }
                        }
                    }
                }

            }.execute(channelId, PreferencesManager.getUserId(getActivity()));
        }

    }

}
