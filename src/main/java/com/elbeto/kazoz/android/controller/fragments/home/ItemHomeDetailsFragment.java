/*
 * Shows one catalogue item's details and drives its buy, subscribe, download and share actions.
 * onCreate sorts the argument objects by type into fields and takes itemId and channelId from
 * them; onViewCreated either renders a supplied ItemDetails at once or fetches it, and
 * onResponseNewReady renders the result. The buy path runs as a chain of requests: a login check,
 * a mobile lookup, optional verification, a storage permission check, then a buy, a content
 * regeneration or a subscription screen. Success starts DownloadIntentService and refreshes the
 * balance. EventBus events from other screens re-enter the chain, and the registration lasts from
 * onCreate to onDestroy.
 */
package com.elbeto.kazoz.android.controller.fragments.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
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
import com.elbeto.kazoz.android.model.beans.server.BuyItemResponse;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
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

/**
 * View fields stay null until setUpView runs, and that happens only once itemDetails is known. The
 * click handler is attached in that same step, so checkPermission and the response handlers can
 * rely on the views existing when reached through a click.
 */
public class ItemHomeDetailsFragment extends BaseFragment {
    private static final String TAG = ItemHomeDetailsFragment.class.getSimpleName();
    private RoundedImageView item_img;
    private TextView name;
    private TextView auther;
    private TextView item_point_value;
    private TextView point_txt;
    private TextView buying_succeeded;
    private TextView buy;
    private TextView download;
    private CheckableImageView img_mci_share;
    private LinearLayout mci_share;
    private RelativeLayout social;
    private ImageView rate_1;
    private ImageView rate_2;
    private ImageView rate_3;
    private ImageView rate_4;
    private ImageView rate_5;
    private ImageView facebook_share;
    private ImageView twitter_share;
    private ImageView google_share;
    private ImageView itemPointImageView;
    private ShareDialog shareDialog;
    private GeneralBean generalBean;
    private ChannelItem channelItem;
    /**
     * Only the source object types found in the arguments are set here; the others stay null but
     * are still forwarded to the tab pages by setupViewPager.
     */
    private Item item;
    private ItemDetails itemDetails;
    private RelatedItem relatedItem;
    private PurchasedItem purchasedItem;
    private MainSearchItem mainSearchItem;
    private Parcelable[] parcelables;
    /**
     * Cover address built while rendering the details. The Facebook and Twitter shares reuse it as
     * their image, so it is null until prepareVew or prepareVewAr has run.
     */
    private String urlImage;
    /**
     * Both ids come from whichever source object onCreate met last that carries them. channelId is
     * compared against fixed channel codes throughout the buy and download decisions.
     */
    private String channelId;
    private String itemId;
    /**
     * Set by a SubAppEvent and used once: checkGetMobileResponse calls subApp while it is non-null
     * and then clears it. While it is null, a verified mobile leads to the download/buy path
     * instead.
     */
    private String subId;
    /**
     * Assigned at the start of onViewCreated, before any request is sent, because every request
     * and fragment transaction here uses it as its context.
     */
    private FragmentActivity fragmentActivity;
    private ViewPager viewPager;
    private SimplePagerAdapter simplePagerAdapter;
    /**
     * Passed to each download service start so the service can report back; its Handler is created
     * in onCreate, so it is bound to the thread that runs onCreate.
     */
    private SampleResultReceiver resultReceiver;

    private View sep;
    private LinearLayout subject;
    private LinearLayout subscribe;
    /**
     * The most recent download start; it is stopped and dropped before a new download begins, so
     * only one is tracked at a time.
     */
    private Intent downloadIntent;

    TabLayout.OnTabSelectedListener tabSelected = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * One handler for the six views registered in setUpView, dispatching on the clicked view's id.
     */
    View.OnClickListener function = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buy:
                    // Without a stored user id, the login alert replaces the temp container and is
                    // added to the back stack, so Back returns to this screen.
                    if (PreferencesManager.getUserId(fragmentActivity) == null) {
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.tempContainer, new AlertLoginFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        // With a user id, the mobile lookup starts; its callback dismisses the
                        // loading dialog before deciding the next step.
                        showLoadingDialog();
                        requestGetMobile(generalBean);
                    }
                    break;
                case R.id.mci_share:
                    // The checkable icon mirrors whether the social row is shown. Toggling it and
                    // setting visibility in the same branch keeps the two in step.
                    if (img_mci_share.isChecked()) {
                        img_mci_share.toggle();
                        social.setVisibility(View.GONE);
                    } else {
                        img_mci_share.toggle();
                        social.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.download:
                    // Download goes through the permission check, which also decides between
                    // buying, subscribing and regenerating the content.
                    checkPermission();
                    break;

                case R.id.facebook_share:
                    // canShow guards the Facebook dialog. The title and description follow the
                    // stored language, where "ar" picks the Arabic fields and any other value
                    // picks English.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentTitle(PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn)
                                .setImageUrl(Uri.parse(urlImage))
                                .setContentDescription(PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.descriptionAr : itemDetails.descriptionEn)
                                .setContentUrl(Uri.parse(itemDetails.sharerUrl)).build();


                        shareDialog.show(content);
                    }
                    // After each network share, the same toggle as the share button runs, flipping
                    // the icon and the social row together.
                    if (img_mci_share.isChecked()) {
                        img_mci_share.toggle();
                        social.setVisibility(View.GONE);
                    } else {
                        img_mci_share.toggle();
                        social.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.twitter_share:
                    // Twitter receives the localized name as text, the sharer link and the cover
                    // address as its image.
                    if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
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
                case R.id.google_share:
                    // The Google+ share carries only the localized name and the sharer link, with
                    // no image.
                    if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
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
     * Looks up the subject, subscribe and separator views and hands them to checkVisibility. It
     * runs first inside setUpView, before the other views are looked up.
     */
    private void setVisibility() {
        subject = (LinearLayout) root.findViewById(R.id.subject);
        subscribe = (LinearLayout) root.findViewById(R.id.subscribe);
        sep = root.findViewById(R.id.sep);
        checkVisibility(sep, subject, subscribe);
    }

    /**
     * Reacts only when the event's child equals this item's channelId, so other detail screens
     * still registered on the bus ignore subscriptions for other channels.
     */
    @Subscribe
    public void onCommonSub(CommonSubscriptionEvent event) {
        if (channelId.equals(event.child)) {
            subscribeOverAll();
        }
    }


    /**
     * A non-subscribe event just closes the dialog it opened. A subscribe event stores its subId
     * and reruns the mobile lookup, which calls subApp once the mobile is verified.
     */
    @Subscribe
    public void onSubAppEvent(SubAppEvent event) {
        showLoadingDialog();
        if (!event.isSub) {
            dismissLoadingDialog();
        }
        if (event.isSub) {
            subId = event.subId;
            showLoadingDialog();
            requestGetMobile(generalBean);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Stores the array under "array_parcelable", the key onCreate reads back. Element order
     * matters only when several elements carry ids, because the last one sets itemId and
     * channelId.
     */
    public static ItemHomeDetailsFragment newInstance(Parcelable[] object) {
        ItemHomeDetailsFragment fragment = new ItemHomeDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", object);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // new Handler() binds to the looper of the calling thread, so the receiver's callbacks run
        // on the thread that created this fragment.
        resultReceiver = new SampleResultReceiver(new Handler());
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            // Each element is matched by type. For example, an array holding a ChannelItem and a
            // GeneralBean yields itemId from the item's postId, channelId from its channelId, and
            // keeps the bean for the user id and country.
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

                } else if (object instanceof Item) {
                    item = (Item) object;
                    itemId = item.postId;
                    channelId = item.channelId;
                } else if (object instanceof MainSearchItem) {
                    mainSearchItem = (MainSearchItem) object;
                    itemId = mainSearchItem.postId;
                    channelId = mainSearchItem.channelId;
                } else if (object instanceof PurchasedItem) {
                    purchasedItem = (PurchasedItem) object;
                    itemId = purchasedItem.postId;
                    channelId = purchasedItem.channelId;
                } else if (object instanceof ItemDetails) {
                    itemDetails = (ItemDetails) object;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_home_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned before updateUserPoint, because that request is the first to use it as context.
        fragmentActivity = getActivity();
        // The balance is refreshed on every view creation, whether or not the details still need
        // fetching.
        updateUserPoint();
        // With no details yet, the request variant depends on the bean's user id. A null id sends
        // only the item and channel ids; otherwise the four-value request adds country and user
        // id.
        if (itemDetails == null) {
            showLoadingDialog();
            if (generalBean.getUserid() == null) {
                sendRequest(itemId, channelId);
            } else {
                sendRequest(itemId, channelId, generalBean);
            }
        } else {
            // Details passed in as an argument skip the request and go through the same render
            // steps as onResponseNewReady.
            setUpView();
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                prepareVewAr(itemDetails);
            } else {
                prepareVew(itemDetails);
            }
            initTabBar();
        }
    }

    protected void sendRequest(String itemId, String channelId, GeneralBean generalBean) {
        // String.valueOf turns a null field into the text "null" instead of throwing, so the
        // request is still built.
        String[] values = new String[]{String.valueOf(itemId), String.valueOf(channelId), String.valueOf(generalBean.getCountry()), String.valueOf(generalBean.getUserid())};
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ITEM_DETAILS, this);
        runTask(restWebserviceTask, values);
    }

    protected void sendRequest(String itemId, String channelId) {
        String[] values = new String[]{String.valueOf(itemId), String.valueOf(channelId)};
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ITEM_DETAILS_GENERAL, this);
        runTask(restWebserviceTask, values);
    }

    @Override
    public void onResponseNewReady(Response response) {
        dismissLoadingDialog();
        // A null result shows the no-data state and leaves the views unbuilt, so the buttons never
        // receive their click handler.
        if (response.result == null) {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        } else {
            itemDetails = (ItemDetails) response.result;
            // setUpView must precede rendering because prepareVew and prepareVewAr write into the
            // views it looks up. initTabBar comes last because the tab pages are handed the fresh
            // itemDetails.
            setUpView();
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                prepareVewAr(itemDetails);
            } else {
                prepareVew(itemDetails);
            }
            initTabBar();
        }
    }

    private void setUpView() {
        setVisibility();
        // The Facebook dialog is bound to this fragment and is used later by the facebook_share
        // click.
        shareDialog = new ShareDialog(this);
        item_img = (RoundedImageView) root.findViewById(R.id.item_img);
        img_mci_share = (CheckableImageView) root.findViewById(R.id.img_mci_share);
        name = (TextView) root.findViewById(R.id.name);
        auther = (TextView) root.findViewById(R.id.auther);
        // The PLUS app type hides the author line; its text is still set later but stays
        // invisible.
        if (AppUtils.getAppType() == AppType.PLUS)
            auther.setVisibility(View.GONE);
        item_point_value = (TextView) root.findViewById(R.id.item_point_value);
        itemPointImageView = (ImageView) root.findViewById(R.id.item_point);
        point_txt = (TextView) root.findViewById(R.id.point_txt);
        buy = (TextView) root.findViewById(R.id.buy);
        buying_succeeded = (TextView) root.findViewById(R.id.buying_succeeded);
        mci_share = (LinearLayout) root.findViewById(R.id.mci_share);
        download = (TextView) root.findViewById(R.id.download);
        social = (RelativeLayout) root.findViewById(R.id.social);
        facebook_share = (ImageView) root.findViewById(R.id.facebook_share);
        twitter_share = (ImageView) root.findViewById(R.id.twitter_share);
        google_share = (ImageView) root.findViewById(R.id.google_share);
        rate_1 = (ImageView) root.findViewById(R.id.rate_1);
        rate_2 = (ImageView) root.findViewById(R.id.rate_2);
        rate_3 = (ImageView) root.findViewById(R.id.rate_3);
        rate_4 = (ImageView) root.findViewById(R.id.rate_4);
        rate_5 = (ImageView) root.findViewById(R.id.rate_5);

        // games (38) and gallery (31) channels are sold by subscription
        if (channelId.equals("38") || channelId.equals("31")) {
            buy.setText(getActivity().getResources().getString(R.string.subscribe));
            buying_succeeded.setText(getActivity().getResources().getString(R.string.subscribe));
        }

        // Only these six views get the shared handler; the rating stars and other views are
        // display-only.
        attachClickListener(function, mci_share, facebook_share, twitter_share, google_share, buy, download);
    }

    private void prepareVew(ItemDetails itemDetails) {
        if (itemDetails != null) {
            // Joins the configured base, channel, yoc, item id and the cover suffix. For example,
            // base B, channel 12, yoc 7, id 345 and suffix ".jpg" give "B/12/7/345/cover.jpg".
            urlImage = String.format("%s/%s/%s/%s/cover%s",
                    fragmentActivity.getString(R.string.item_cover_image),
                    channelId,
                    itemDetails.yoc,
                    itemDetails.id,
                    itemDetails.postCoverImage);
            loadImage(fragmentActivity, urlImage);
            name.setText(itemDetails.nameEn);
            auther.setText(getString(R.string.by) + " " + itemDetails.ownerName);
            // The comparison is textual, so only the exact string "0" counts as free; a value such
            // as "0.0" takes the priced branch.
            if (itemDetails.points.equalsIgnoreCase("0")) {
                point_txt.setText(getString(R.string.free));
                item_point_value.setVisibility(View.GONE);
            } else {
                item_point_value.setVisibility(View.VISIBLE);
                // Shown price is points times the stored cost per point, formatted to two decimals
                // with the English locale so the decimal mark is a dot. For example, points "3"
                // and cost "0.5" give "1.50". Non-numeric text makes parseDouble throw
                // NumberFormatException.
                item_point_value.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(itemDetails.points) * Double.parseDouble(PreferencesManager.getCostPoint(getContext())))));
                Double.parseDouble(itemDetails.points);
                // Games and gallery items hide all three price views, including the value just
                // written, because those channels are sold by subscription.
                if (itemDetails.getChannelType() == ChannelType.GAMES || itemDetails.getChannelType() == ChannelType.GALLERY) {
                    point_txt.setVisibility(View.GONE);
                    itemPointImageView.setVisibility(View.GONE);
                    item_point_value.setVisibility(View.GONE);
                } else if (AppUtils.isZoomApp()) {
                    point_txt.setText(getString(R.string.one_point));
                } else {
                    point_txt.setText(itemDetails.currencyEn);
                }
            }
            // checkPriceItem sets the button states. The rating is parsed as a float and
            // truncated, so "3.7" lights three stars.
            checkPriceItem(itemDetails);
            prepareRate((int) Float.parseFloat(itemDetails.rating));
        }
    }

    /**
     * Arabic twin of prepareVew; it differs only in taking nameAr and currencyAr, and any change
     * to one should be mirrored in the other.
     */
    private void prepareVewAr(ItemDetails itemDetails) {
        if (itemDetails != null) {
            urlImage = String.format("%s/%s/%s/%s/cover%s",
                    fragmentActivity.getString(R.string.item_cover_image),
                    channelId,
                    itemDetails.yoc,
                    itemDetails.id,
                    itemDetails.postCoverImage);
            loadImage(fragmentActivity, urlImage);
            name.setText(itemDetails.nameAr);
            auther.setText(getString(R.string.by) + " " + itemDetails.ownerName);
            if (itemDetails.points.equalsIgnoreCase("0")) {
                point_txt.setText(getString(R.string.free));
                item_point_value.setVisibility(View.GONE);
            } else {
                item_point_value.setVisibility(View.VISIBLE);
                item_point_value.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(itemDetails.points) * Double.parseDouble(PreferencesManager.getCostPoint(getContext())))));
                Double.parseDouble(itemDetails.points);
                if (itemDetails.getChannelType() == ChannelType.GAMES || itemDetails.getChannelType() == ChannelType.GALLERY) {
                    point_txt.setVisibility(View.GONE);
                    itemPointImageView.setVisibility(View.GONE);
                    item_point_value.setVisibility(View.GONE);
                } else if (AppUtils.isZoomApp()) {
                    point_txt.setText(getString(R.string.one_point));
                } else {
                    point_txt.setText(itemDetails.currencyAr);
                }
            }
            checkPriceItem(itemDetails);
            prepareRate((int) Float.parseFloat(itemDetails.rating));
        }
    }

    /**
     * Sets the button states that checkPermission later reads. In subscription channels, a
     * subscription or a purchase unlocks download and hides buy with INVISIBLE, which keeps its
     * space. Otherwise the succeeded label is removed and download is dimmed and disabled. In
     * other channels, only an unpurchased item with a non-"0" price stays locked.
     */
    private void checkPriceItem(ItemDetails itemDetails) {
        if (itemDetails.getChannelType() == ChannelType.GAMES || itemDetails.getChannelType() == ChannelType.GALLERY) {
            if (SubscribeManager.isSubscribed(itemDetails.getChannelType(), getContext())) {
                buy.setVisibility(View.INVISIBLE);
                buying_succeeded.setAlpha(0.25f);
                buying_succeeded.setEnabled(false);
                download.setEnabled(true);
                download.setAlpha(1.0f);
            } else if (itemDetails.isPurchased) {
                buy.setVisibility(View.INVISIBLE);
                buying_succeeded.setAlpha(0.25f);
                buying_succeeded.setEnabled(false);
                download.setEnabled(true);
                download.setAlpha(1.0f);
            } else {
                buying_succeeded.setVisibility(View.GONE);
                download.setAlpha(0.25f);
                download.setEnabled(false);
            }
        } else {
            if (!itemDetails.isPurchased && !itemDetails.points.equalsIgnoreCase("0")) {
                buying_succeeded.setVisibility(View.GONE);
                download.setAlpha(0.25f);
                download.setEnabled(false);
            } else {
                // Free or already bought items also drop the succeeded label here, unlike the
                // unlocked subscription branch above, which keeps it dimmed.
                buy.setVisibility(View.INVISIBLE);
                buying_succeeded.setAlpha(0.25f);
                buying_succeeded.setEnabled(false);
                buying_succeeded.setVisibility(View.GONE);
                download.setEnabled(true);
                download.setAlpha(1.0f);
            }
        }
    }

    /**
     * Shows the no_image drawable until the cover loads and decodes it as a bitmap into item_img,
     * so setUpView must have run first.
     */
    private void loadImage(Context context, String iconUrl) {
        Glide.with(context)
                .load(iconUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(item_img);
    }

    /**
     * Lights the first i stars. Any value outside 1 to 5, including 0, leaves every star with the
     * drawable from the layout.
     */
    private void prepareRate(int i) {
        switch (i) {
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
     * Tabs are built only when both the pager and the tab layout exist in the inflated layout; if
     * either is missing, the screen shows no pages.
     */
    private void initTabBar() {
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.pager);
        if (viewPager != null) {
            if (tabLayout == null) return;
            setupViewPager();
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.redPrimary));
            // Tab text colours come from the current app type, while the indicator is always
            // redPrimary.
            tabLayout.setTabTextColors(fragmentActivity.getResources().getColor(AppUtils.getAppType().tab_color), fragmentActivity.getResources().getColor(AppUtils.getAppType().selected_tab_color));
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void setupViewPager() {
        // Every source object, null ones included, goes to each page, so a page receives whichever
        // one this fragment got.
        Parcelable[] parcelables = {relatedItem, itemDetails, item, generalBean, channelItem, mainSearchItem, purchasedItem};
        simplePagerAdapter = new SimplePagerAdapter(getChildFragmentManager());
        // Both languages add the same three pages in the same order. Arabic opens on the last
        // index (2 of 3), while the other branch opens on index 0.
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
            simplePagerAdapter.addFragment(InnerPagerRatingAndReviewsFragment.newInstance(parcelables), getString(R.string.rating_and_reviews));
            simplePagerAdapter.addFragment(InnerPagerDetailsFragment.newInstance(parcelables), getString(R.string.details));
            simplePagerAdapter.addFragment(InnerPagerRelatedFragment.newInstance(parcelables, channelId), getString(R.string.related_item));
            viewPager.setAdapter(simplePagerAdapter);
            // The offscreen limit equals the page count, so all three pages stay alive while
            // swiping.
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

    @SuppressLint("StaticFieldLeak")
    private void requestReGenerateContent() {
        // Asks the server for the content of an item already owned, sending user id, item id and
        // channel id. A null response only closes the loading dialog.
        new RestWebserviceTask(getActivity(), WebserviceType.REGENERATE_CONTENT) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {

                    dismissLoadingDialog();
                    checkResponseRe(response);
                }
            }
        }.execute(new String[]{PreferencesManager.getUserId(getActivity()), itemDetails.id, channelId});
    }

    /**
     * Status -1 shows the server message. Status 0 shows a message, using the Arabic text only for
     * subscription channels when the language is not "en". Any other status unlocks download,
     * restarts the download from the returned link and extension, and refreshes the balance.
     */
    private void checkResponseRe(Object response) {
        if (response instanceof RegenerateContentResponse) {
            RegenerateContentResponse generalResult = (RegenerateContentResponse) response;
            switch (generalResult.status) {
                case -1:
                    getToast(getActivity(), generalResult.message).show();
                    break;
                case 0:
                    if (channelId.equals("31") || channelId.equals("38")) {
                        if (PreferencesManager.getUserLang(getActivity()).equals("en")) {

                            getToast(getActivity(), generalResult.message).show();
                        } else {
                            getToast(getActivity(), generalResult.messageAr).show();
                        }
                    } else {
                        getToast(getActivity(), generalResult.message).show();
                    }
                    break;
                default:
                    // Here buy becomes GONE, not INVISIBLE as in checkPriceItem, so it also gives
                    // up its space.
                    if (buy.getVisibility() == View.VISIBLE) {
                        buy.setVisibility(View.GONE);
                        download.setAlpha(1.0f);
                        download.setEnabled(true);
                    }
                    if (buying_succeeded.getVisibility() == View.GONE) {
                        buying_succeeded.setVisibility(View.VISIBLE);
                        buying_succeeded.setAlpha(0.25f);
                        buying_succeeded.setEnabled(false);
                        download.setAlpha(1.0f);
                        download.setEnabled(true);
                    }
                    // Stops the previous download service before starting a new one, so at most
                    // one tracked download runs.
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

    @SuppressLint("StaticFieldLeak")
    private void requestBuyItem() {
        // Sends user id, channelId, item id and country. The response goes to checkResponse only
        // when it is non-null.
        new RestWebserviceTask(fragmentActivity, WebserviceType.BUY_ITEM) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        }.execute(new String[]{PreferencesManager.getUserId(fragmentActivity), channelId, itemDetails.id, generalBean.getCountry()});
    }

    /**
     * Status -1 shows the local zero-point error. Status 0 shows the server message, Arabic when
     * the language is not "en". Any other status counts as bought: it unlocks download, starts the
     * download, shows the succeeded label and toast, and refreshes the balance.
     */
    private void checkResponse(Object response) {
        if (response instanceof BuyItemResponse) {
            BuyItemResponse buyItemResponse = (BuyItemResponse) response;
            switch (buyItemResponse.status) {
                case -1:
                    getToast(getActivity(), getString(R.string.error_zero_point)).show();
                    break;
                case 0:
                    if (channelId.equals("31") || channelId.equals("38")) {
                        if (PreferencesManager.getUserLang(getActivity()).equals("en")) {

                            getToast(getActivity(), buyItemResponse.message).show();
                        } else {
                            getToast(getActivity(), buyItemResponse.messageAr).show();
                        }
                    } else {
                        if (PreferencesManager.getUserLang(getActivity()).equals("en")) {

                            getToast(getActivity(), buyItemResponse.message).show();
                        } else {
                            getToast(getActivity(), buyItemResponse.messageAr).show();
                        }
                    }
                    break;
                default:
                    buy.setVisibility(View.GONE);
                    download.setAlpha(1.0f);
                    download.setEnabled(true);
                    if (downloadIntent != null) {
                        getContext().stopService(downloadIntent);
                        downloadIntent = null;
                    }
                    downloadIntent = null;
                    // Without download text the method stops here, after buy is hidden and
                    // download is enabled but before any download, toast or balance refresh.
                    if (buyItemResponse.text == null) return;
                    startCachingDeviceService(buyItemResponse.text.messageContent, buyItemResponse.text.extention);
                    if (buying_succeeded.getVisibility() == View.GONE) {
                        buying_succeeded.setVisibility(View.VISIBLE);
                        buying_succeeded.setAlpha(0.25f);
                        buying_succeeded.setEnabled(false);
                        download.setAlpha(1.0f);
                        download.setEnabled(true);
                    }
                    getToast(fragmentActivity, getString(R.string.buying_succeeded)).show();
                    updateUserPoint();
                    break;
            }

        }
    }

    /**
     * The first argument is the content link from a server response, not the cover address.
     * Nothing starts unless both the link and the extension are non-null.
     */
    private void startCachingDeviceService(String urlImage, String extension) {
        if (urlImage != null && extension != null) {

            downloadIntent = new Intent(getContext(), DownloadIntentService.class);
            downloadIntent.putExtra("url", urlImage);
            downloadIntent.putExtra("extension", extension);
            downloadIntent.putExtra("EXTRA_CHANNEL_ID", channelId);

            downloadIntent.putExtra("receiver", resultReceiver);
            if (itemDetails != null && itemDetails.nameEn != null) {
                // The service receives a file name derived from the English title. For example,
                // "Blue Sky" becomes "blue_sky".
                String name = itemDetails.nameEn.toLowerCase().replace(" ", "_");
                downloadIntent.putExtra("EXTRA_NAME", name);
            }
            getContext().startService(downloadIntent);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void requestGetMobile(final GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                checkGetMobileResponse(response);
            }
        }.execute(new String[]{generalBean.getUserid()});
    }

    /**
     * A null response opens the number entry screen with the bean. For a non-empty list only the
     * first entry counts: verified goes on to subApp or checkPermission, and unverified goes to
     * verification. An empty list does nothing further.
     */
    private void checkGetMobileResponse(Object response) {
        if (response == null) {
            Parcelable[] parcelables = new Parcelable[]{generalBean};
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(parcelables));
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            List<GetMobile> getMobiles = (List<GetMobile>) response;
            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified) {
                    if (subId != null) {
                        subApp();
                        // Clearing after the call is fine because subApp reads subId into its
                        // request values before returning.
                        subId = null;
                    } else {
                        checkPermission();
                    }
                } else {
                    showLoadingDialog();
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void subApp( ) {
        new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (response != null) {
                    KazozSubResponse subOverAll = (KazozSubResponse) response;
                    if (subOverAll.status == 0) {
                        getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                     } else if (subOverAll.directBilling) {
                        getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                    } else {
                        getToast(fragmentActivity, subOverAll.getMessage(fragmentActivity)).show();
                        PreferencesManager.setAppSub(fragmentActivity, 1L);
                        EventBus.getDefault().post(new PointEvent());
                    }
                }
            }
        }.execute(new String[]{ subId,PreferencesManager.getUserId(fragmentActivity)});
    }

    @SuppressLint("StaticFieldLeak")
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
        }.execute(new String[]{generalBean.getUserid(), getMobile.mobileId});
    }

    /**
     * Status 1 opens the verification screen with the bean and the mobile entry. Any other status
     * continues straight to checkPermission and shows the server message. A reply of another type
     * is ignored.
     */
    private void checkVerify(Object response, GetMobile getMobile) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                Parcelable[] parcelables = new Parcelable[]{generalBean, getMobile};
                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelables, getMobile.mobileId));
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                checkPermission();
                getToast(fragmentActivity, generalResult.message).show();
            }

        }
    }

    /**
     * Called on view creation and after each successful buy or regeneration. It closes the loading
     * dialog whatever the reply.
     */
    @SuppressLint("StaticFieldLeak")
    private void updateUserPoint() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseBalance(response);

                }
            }
        }.execute(new String[]{generalBean.getUserid()});
    }

    /**
     * Stores the balance as text in preferences and posts a PointEvent so subscribers elsewhere
     * can refresh their displays.
     */
    private void checkResponseBalance(Object response) {
        if (response instanceof Balance) {
            Balance balance = (Balance) response;
            PreferencesManager.setUserPoint(fragmentActivity, balance.userBalance + "");
            PointEvent pointEvent = new PointEvent();
            EventBus.getDefault().post(pointEvent);
        }
    }

    /**
     * new URL throws MalformedURLException for a bad sharer link. It is caught and only printed,
     * so no composer opens.
     */
    public void sharingViaTwitter(String msg, String body, String urlImage) {

        try {
            Intent intent = new TweetComposer.Builder(getActivity())
                    .text(msg) // pre populated text content to msg
                    .url(new URL(body))
                    .image(Uri.parse(urlImage))
                    .createIntent();
            startActivity(intent);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every exception is swallowed, including ActivityNotFoundException from startActivity when no
     * app can take the intent, so a failed share shows nothing.
     */
    public void sharingViaPlus(String message, String deepLinkUrl) {
        try {
            Intent shareIntent = new PlusShare.Builder(getActivity())
                    .setType("text/plain")
                    .setText(message)
                    .setContentUrl(Uri.parse(deepLinkUrl))
                    .getIntent();

            startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate. EventBus throws when a subscriber registers
        // twice, so the two calls have to move together. Events keep arriving while this
        // instance waits on the back stack without a view.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both branches make the same request with code 0, whether or not a rationale is advised. When
     * permission is missing, the decision below is repeated in onRequestPermissionsResult once the
     * user answers.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }
        } else {
            // buy still visible means not yet owned: subscription channels open the subscription
            // screen when logged in, or the login alert otherwise, and other channels buy
            // directly. With buy hidden, a purchased subscription item and any other channel's
            // item regenerate, and an unpurchased subscription item is bought.
            if (buy.getVisibility() == View.VISIBLE) {
                if (channelId.equals("38") || channelId.equals("31")) {
                    if (PreferencesManager.getUserId(fragmentActivity) != null) {
                        Parcelable[] parcelables = new Parcelable[]{};
                        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.tempContainer, CommonSubscribe.newInstance(parcelables, channelId, "item_home"));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.tempContainer, new AlertLoginFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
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
    }

    /**
     * Repeats the granted branch of checkPermission for request code 0, so the two decision tables
     * must change together. An empty result, as on cancel, or a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    if (buy.getVisibility() == View.VISIBLE) {
                        if (channelId.equals("38") || channelId.equals("31")) {
                            if (PreferencesManager.getUserId(fragmentActivity) != null) {
                                Parcelable[] parcelables = new Parcelable[]{};
                                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction transaction = fm.beginTransaction();
                                transaction.replace(R.id.tempContainer, CommonSubscribe.newInstance(parcelables, channelId, "item_home"));
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else {
                                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction transaction = fm.beginTransaction();
                                transaction.replace(R.id.tempContainer, new AlertLoginFragment());
                                transaction.addToBackStack(null);
                                transaction.commit();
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
                break;
            }
        }
    }

    /**
     * Subscribes the user to this channel's overall offer. Status 0 shows the zero-point error.
     * Otherwise it sets the gallery or games flag from the response's channel id, shows the
     * message in the user's language, buys this item at once and posts a PointEvent.
     */
    @SuppressLint("StaticFieldLeak")
    public void subscribeOverAll() {
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.SUBSCRIBE_OVERALL) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (response != null) {
                    SubOverAll subOverAll = (SubOverAll) response;
                    if (subOverAll.status == 0) {
                        getToast(getActivity(), getString(R.string.error_zero_point)).show();
                    } else {
                        if (subOverAll.channelId.equals("31")) {
                            PreferencesManager.setGalleryOverSub(fragmentActivity, true);
                        } else if (subOverAll.channelId.equals("38")) {
                            PreferencesManager.setGamesOverSub(fragmentActivity, true);
                        }
                        if (PreferencesManager.getUserLang(fragmentActivity).equals("en")) {

                            getToast(fragmentActivity, subOverAll.message).show();
                        } else {
                            getToast(fragmentActivity, subOverAll.messageAr).show();
                        }
                        requestBuyItem();
                        EventBus.getDefault().post(new PointEvent());
                    }
                }
            }
        }.execute(new String[]{PreferencesManager.getUserId(fragmentActivity), channelId});
    }
}
