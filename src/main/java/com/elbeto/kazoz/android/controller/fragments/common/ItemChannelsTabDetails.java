/*
 * Shows the details of one channel item and lets the user share it, subscribe to it or unsubscribe
 * from it. onCreate takes the item and channel ids from whichever bean arrived in the argument
 * array. onViewCreated asks the server for the item details, and onResponseNewReady caches the
 * reply and fills the header and a three-tab pager. Taps on subscribe go through a chain of
 * requests: look up the user's mobile, then register or verify it, pick a payment type, and
 * subscribe. A successful subscription updates the buttons and posts a PointEvent on EventBus so
 * point displays refresh.
 */
package com.elbeto.kazoz.android.controller.fragments.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.home.InnerPagerDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.home.InnerPagerRatingAndReviewsFragment;
import com.elbeto.kazoz.android.controller.fragments.home.InnerPagerRelatedFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.receivers.SampleResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.Response;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.Banner;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.NotificationSub;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment that needs a GeneralBean in its arguments, because the detail request and every
 * subscription request read its user id.
 */
public class ItemChannelsTabDetails extends BaseFragment {
    /**
     * Tag for the cover-URL debug line written by loadImage.
     */
    private static final String TAG = ItemChannelDetailsFragment.class.getSimpleName();
    private ViewPager viewPager;
    private GeneralBean generalBean;

    /**
     * Kept only so it can be passed on to the tab fragments in setupViewPager.
     */
    private MainSearchItem mainSearchItem;

    /**
     * Set by onCreate from the last id-bearing bean in the arguments; every server request in this
     * class sends them.
     */
    private String channelId, itemId;
    private Banner banner;
    private RelatedItem relatedItem;
    private Item item;
    private ImageView facebook_share, twitter_share, google_share, rate_1, rate_2, rate_3, rate_4, rate_5;
    private CheckableImageView img_mci_share;
    private LinearLayout subscribe;
    private RelativeLayout social;
    private TextView auther, name, item_point_value, point_txt;
    private View sep;
    private RoundedImageView item_img;
    private ChannelItem channelItem;
    private LinearLayout subject, mci_share;
    /**
     * The raw argument array; setupViewPager builds its own array for the tabs rather than reusing
     * this one.
     */
    private Parcelable[] parcelables;
    /**
     * Null until the first detail response arrives; once set, a recreated view is rebuilt from it
     * without a new request.
     */
    private ItemDetails itemDetails;
    /**
     * Held so showTypeAlertDialog can tell whether a payment-type dialog is already on screen and
     * skip opening a second one.
     */
    private AlertDialog typeAlertDialog;
    private SimplePagerAdapter simplePagerAdapter;
    private LinearLayout sub_false;
    private LinearLayout sub_true;
    private PurchasedItem purchasedItem;
    /**
     * Payment type sent with the subscribe request: "1" for daily or for PLUS apps, "2" for
     * one-time, as set in showTypeAlertDialog.
     */
    private String type;
    private Intent downloadIntent;
    private SampleResultReceiver resultReceiver;
    private ShareDialog shareDialog;
    /**
     * Cover URL built by prepareVew or prepareVewAr and reused as the image for Facebook and
     * Twitter shares.
     */
    private String urlImage;


    /**
     * Only the type of each element matters, not its order, because onCreate matches entries with
     * instanceof checks.
     */
    public static ItemChannelsTabDetails newInstance(Parcelable[] parcelable) {
        ItemChannelsTabDetails fragment = new ItemChannelsTabDetails();
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("array_parcelable", parcelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Another possible source bean; when present it supplies the ids through getters.
     */
    private NotificationSub notificationSub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // new Handler() binds to the looper of the calling thread, which here is the main thread
        // that runs onCreate.
        resultReceiver = new SampleResultReceiver(new Handler());

        if (getArguments() != null) {
            // Each recognised bean overwrites itemId and channelId, so the last one in the array
            // wins. GeneralBean carries no ids. If no id-bearing bean is present, both ids stay
            // null and the requests send the text "null".
            parcelables = getArguments().getParcelableArray("array_parcelable");
            // Item and channel ids come from whichever source bean was passed in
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
                } else if (object instanceof Item) {
                    item = (Item) object;
                    itemId = item.postId;
                    channelId = item.channelId;
                } else if (object instanceof NotificationSub) {
                    notificationSub = (NotificationSub) object;
                    itemId = notificationSub.getPostId();
                    channelId = notificationSub.getChannelId();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_channel_details, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First showing: fetch the details, using the shorter guest request when the user has no
        // id. On a recreated view (for example after returning from the back stack), the cached
        // itemDetails are drawn straight away.
        if (itemDetails == null) {
            showLoadingDialog();
            if (generalBean.getUserid() == null) {
                sendRequest(itemId, channelId);
            } else {
                sendRequest(itemId, channelId, generalBean);
            }
        } else {
            setUpView();
            // Only the language code "ar" picks the Arabic texts; any other language falls back to
            // English.
            if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar"))
                prepareVewAr(itemDetails);
            else prepareVew(itemDetails);
            initTabBar();
        }
    }

    /**
     * Logged-in request. The value order must be item, channel, country, user. String.valueOf
     * turns a null field into the text "null" rather than failing.
     */
    protected void sendRequest(String itemId, String channelId, GeneralBean generalBean) {
        String[] values = new String[]{String.valueOf(itemId), String.valueOf(channelId), String.valueOf(generalBean.getCountry()), String.valueOf(generalBean.getUserid())};
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(getActivity(), WebserviceType.GET_ITEM_DETAILS, this);
        runTask(restWebserviceTask, values);
    }

    /**
     * Guest request with only the item and channel ids, used when the GeneralBean has no user id.
     */
    protected void sendRequest(String itemId, String channelId) {
        String[] values = new String[]{String.valueOf(itemId), String.valueOf(channelId)};
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(getActivity(), WebserviceType.GET_ITEM_DETAILS_GENERAL, this);
        runTask(restWebserviceTask, values);
    }


    /**
     * Callback for the detail task, which was created with this fragment as its listener.
     */
    @Override
    public void onResponseNewReady(Response response) {

        dismissLoadingDialog();

        // A reply without a result switches the loading view to its no-data state and leaves
        // itemDetails null, so the next onViewCreated requests again.
        if (response.result == null) {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        } else {
            itemDetails = (ItemDetails) response.result;

            // setUpView must run first, because the prepare methods write into the views it looks
            // up. initTabBar comes last so the tabs receive the filled itemDetails.
            setUpView();
            if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar"))
                prepareVewAr(itemDetails);
            else prepareVew(itemDetails);
            initTabBar();
        }
    }

    /**
     * Looks up the header views from root and ties all clickable ones to the shared listener. The
     * ShareDialog is registered with this fragment so Facebook results come back to it.
     */
    private void setUpView() {
        setVisibility();
        shareDialog = new ShareDialog(this);
        item_img = root.findViewById(R.id.item_img);
        img_mci_share = root.findViewById(R.id.img_mci_share);
        name = root.findViewById(R.id.name);
        auther = root.findViewById(R.id.auther);
        // PLUS apps hide the author line even though the prepare methods still set its text.
        if (AppUtils.getAppType() == AppType.PLUS) {
            auther.setVisibility(View.GONE);
        }
        item_point_value = root.findViewById(R.id.item_point_value);
        point_txt = root.findViewById(R.id.point_txt);
        mci_share = root.findViewById(R.id.mci_share);
        social = root.findViewById(R.id.social);
        facebook_share = root.findViewById(R.id.facebook_share);
        twitter_share = root.findViewById(R.id.twitter_share);
        google_share = root.findViewById(R.id.google_share);

        rate_1 = root.findViewById(R.id.rate_1);
        rate_2 = root.findViewById(R.id.rate_2);
        rate_3 = root.findViewById(R.id.rate_3);
        rate_4 = root.findViewById(R.id.rate_4);
        rate_5 = root.findViewById(R.id.rate_5);

        sub_false = root.findViewById(R.id.sub_false);
        sub_true = root.findViewById(R.id.sub_true);

        // A single listener covers every clickable view and branches on the view id.
        attachClickListener(function, mci_share, facebook_share, twitter_share, google_share, sub_false, sub_true);
    }

    /**
     * Looks up the subject, subscribe and separator views and hands them to the base class's
     * checkVisibility.
     */
    private void setVisibility() {
        subject = root.findViewById(R.id.subject);
        subscribe = root.findViewById(R.id.subscribe);
        sep = root.findViewById(R.id.sep);
        checkVisibility(sep, subject, subscribe);
    }

    /**
     * Fills the header in English. With channelId 7, yoc Y and id 42, the cover URL becomes
     * <base>/7/Y/42/en/cover.
     */
    private void prepareVew(ItemDetails itemDetails) {
        if (itemDetails != null) {

            urlImage = String.format("%s/%s/%s/%s/%s/cover", getActivity().getString((R.string.item_cover_image)), channelId, itemDetails.yoc, itemDetails.id, "en");
            loadImage(getActivity(), urlImage);
            name.setText(itemDetails.nameEn);
            auther.setText(getString(R.string.by) + " " + itemDetails.ownerName);

            // The item counts as free when its points are the text "0" or the user is subscribed
            // to the APP channel type. Otherwise the price is points times the stored cost per
            // point: points "3" with cost "0.5" shows "1.50". Locale.ENGLISH keeps a dot separator
            // and Latin digits. Both values must parse as numbers.
            if (itemDetails.points.equalsIgnoreCase("0") || SubscribeManager.isSubscribed(ChannelType.APP, getActivity())) {
                point_txt.setText(getString(R.string.free));

                item_point_value.setVisibility(View.GONE);
            } else {
                item_point_value.setVisibility(View.VISIBLE);
                item_point_value.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(itemDetails.points) * Double.parseDouble(PreferencesManager.getCostPoint(getContext())))));
                // Zoom apps replace the currency label with the one-point-daily text.
                if (AppUtils.isZoomApp()) {
                    point_txt.setText(getString(R.string.one_point) + " " + getString(R.string.daily_text));
                } else {
                    point_txt.setText(itemDetails.currencyEn);
                }
            }
            // Only one of the two subscription buttons is made visible here; the other keeps
            // whatever visibility it already had.
            if (itemDetails.isSubscribed) {
                sub_true.setVisibility(View.VISIBLE);
            } else {
                sub_false.setVisibility(View.VISIBLE);
            }
            // The rating is parsed as a float and truncated, so "3.8" lights three stars.
            prepareRate((int) Float.parseFloat(itemDetails.rating));

        }
    }

    /**
     * Arabic version of prepareVew: same rules, with the "ar" path segment, the Arabic name and
     * the Arabic currency label.
     */
    private void prepareVewAr(ItemDetails itemDetails) {
        if (itemDetails != null) {
            urlImage = String.format("%s/%s/%s/%s/%s/cover", getActivity().getString((R.string.item_cover_image)), channelId, itemDetails.yoc, itemDetails.id, "ar");

            loadImage(getActivity(), urlImage);
            name.setText(itemDetails.nameAr);
            auther.setText(getString(R.string.by) + " " + itemDetails.ownerName);
            if (itemDetails.points.equalsIgnoreCase("0") || SubscribeManager.isSubscribed(ChannelType.APP, getActivity())) {
                point_txt.setText(getString(R.string.free));

                item_point_value.setVisibility(View.GONE);
            } else {
                item_point_value.setVisibility(View.VISIBLE);
                item_point_value.setText(String.format(Locale.ENGLISH, "%.2f", (Double.parseDouble(itemDetails.points) * Double.parseDouble(PreferencesManager.getCostPoint(getContext())))));

                double points = Double.parseDouble(itemDetails.points);
                if (AppUtils.isZoomApp()) {
                    point_txt.setText(getString(R.string.one_point) + " " + getString(R.string.daily_text));
                } else {
                    point_txt.setText(itemDetails.currencyAr);
                }
            }
            if (itemDetails.isSubscribed) {
                sub_true.setVisibility(View.VISIBLE);
            } else {
                sub_false.setVisibility(View.VISIBLE);
            }
            prepareRate((int) Float.parseFloat(itemDetails.rating));

        }
    }

    /**
     * Maps "d", "w" and "2w" to their labels, ignoring case; any other code, including "m", gives
     * the monthly label. A null period throws.
     */
    private String getPeriodNameString(String period) {

        return period.equalsIgnoreCase("d") ? getString(R.string.daily) : period.equalsIgnoreCase("w") ? getString(R.string.weekly) : period.equalsIgnoreCase("2w") ? getString(R.string.weeks) : getString(R.string.monthly);
    }

    /**
     * Glide loads the cover as a bitmap into item_img and shows the no_image drawable while
     * loading.
     */
    private void loadImage(Context context, String iconUrl) {
        Log.d(TAG, "iconUrl: " + iconUrl);
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(item_img);
    }

    /**
     * Marks the first n star images as selected. A value of 0, a negative value or anything above
     * 5 matches no case and leaves every star as it already is, so 6 lights none.
     */
    private void prepareRate(int rate) {
        switch (rate) {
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
     * The tabs are built only when both the pager and the tab strip exist in the inflated layout.
     * The indicator is red and the text colours come from the current app type.
     */
    private void initTabBar() {

        TabLayout tabLayout = root.findViewById(R.id.tabs);
        viewPager = root.findViewById(R.id.pager);

        if (viewPager != null && tabLayout != null) {
            setupViewPager();

            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.redPrimary));
            tabLayout.setTabTextColors(getActivity().getResources().getColor(AppUtils.getAppType().tab_color), getActivity().getResources().getColor(
                    AppUtils.getAppType().selected_tab_color));

            tabLayout.setupWithViewPager(viewPager);
        }

    }

    /**
     * Each tab gets the same array. Entries are null for any source bean that was not passed in,
     * and itemDetails is included so the tabs can read the loaded data.
     */
    private void setupViewPager() {
        Parcelable[] parcelables = new Parcelable[]{relatedItem, itemDetails, channelItem, generalBean, mainSearchItem};
        simplePagerAdapter = new SimplePagerAdapter(getChildFragmentManager());

        // Arabic layout lists the tabs in reverse order and starts on the last one
        if (PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar")) {
            simplePagerAdapter.addFragment(InnerPagerRelatedFragment.newInstance(parcelables, channelId), getString(R.string.related_item));
            simplePagerAdapter.addFragment(InnerPagerDetailsFragment.newInstance(parcelables), getString(R.string.details));
            simplePagerAdapter.addFragment(InnerPagerRatingAndReviewsFragment.newInstance(parcelables), getString(R.string.rating_and_reviews));
            viewPager.setAdapter(simplePagerAdapter);
            // An offscreen limit equal to the tab count (3) keeps every tab fragment alive while
            // the user switches between them.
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
     * Shared click handler. Each of the three share buttons ends with the same flip as mci_share:
     * toggle the check and show or hide the social panel to match.
     */
    View.OnClickListener function = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The share icon's checked state and the social panel's visibility are flipped
                // together so they stay in step.
                case R.id.mci_share:
                    if (img_mci_share.isChecked()) {
                        img_mci_share.toggle();
                        social.setVisibility(View.GONE);
                    } else {
                        img_mci_share.toggle();
                        social.setVisibility(View.VISIBLE);
                    }
                    break;
                // Facebook sharing only runs when the dialog can show link content. The title and
                // description follow the user language, and the link is the item's sharer URL.
                case R.id.facebook_share:
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle(
                                PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn).setImageUrl(Uri.parse(urlImage))
                                .setContentDescription(
                                        PreferencesManager.getUserLang(getActivity()).equalsIgnoreCase("ar") ? itemDetails.descriptionAr : itemDetails.descriptionEn)
                                .setContentUrl(Uri.parse(itemDetails.sharerUrl)).build();

                        shareDialog.show(linkContent);
                    }
                    if (img_mci_share.isChecked()) {
                        img_mci_share.toggle();
                        social.setVisibility(View.GONE);
                    } else {
                        img_mci_share.toggle();
                        social.setVisibility(View.VISIBLE);
                    }
                    break;
                // Tweets the language-matched name with the sharer URL and the cover image.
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

                // Shares through Google+ with the language-matched name and the sharer URL.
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

                // Starts the subscription chain only while the subscribe button is actually
                // visible.
                case R.id.sub_false:
                    if (sub_false.getVisibility() == View.VISIBLE) {
                        requestGetMobile(generalBean);
                    }
                    break;
                // The unsubscribe button calls the server directly, without any confirmation.
                case R.id.sub_true:
                    unSubscribeChannel();
                    break;


            }
        }
    };

    /**
     * First step of subscribing: ask the server for the mobile numbers registered to the user id.
     */
    private void requestGetMobile(final GeneralBean generalBean) {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                dismissLoadingDialog();
                checkGetMobileResponse(response);
            }
        }.execute(generalBean.getUserid());
    }


    /**
     * A null reply opens SubMsisdnFragment on the back stack so the user can register a number.
     * Otherwise only the first number is looked at: if it is verified, the payment-type dialog
     * appears; if not, a verification request is sent. An empty list does nothing.
     */
    private void checkGetMobileResponse(Object response) {
        if (response == null) {
            Parcelable[] parcelables = new Parcelable[]{generalBean};
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(parcelables));

            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            // The cast is unchecked; the GET_MOBILE task is assumed to return a list of GetMobile.
            List<GetMobile> getMobiles = (List<GetMobile>) response;
            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified) {
                    showTypeAlertDialog();
                } else {
                    showLoadingDialog();
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    /**
     * Sends the user id and the mobile id of the unverified number; a null reply only closes the
     * loading dialog.
     */
    private void requestVerifyMobile(final GetMobile getMobile) {
        new RestWebserviceTask(getActivity(), WebserviceType.VERIFY_MOBILE) {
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
     * Status 1 opens VerifyMsisdnFragment on the back stack for code entry. Any other status shows
     * the server message and still offers the payment-type dialog. A reply that is not a
     * GeneralResult is ignored.
     */
    private void checkVerify(Object response, GetMobile getMobile) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                Parcelable[] parcelables = new Parcelable[]{generalBean, getMobile};
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelables, getMobile.mobileId));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                getToast(getActivity(), generalResult.message).show();
                showTypeAlertDialog();
            }
        }
    }


    /**
     * Asks the server for the user's balance after a successful Zoom subscription so the stored
     * point count stays current.
     */
    private void updateUserPoint() {

        new RestWebserviceTask(getActivity(), WebserviceType.GET_USER_BALANCE) {
            @Override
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
     * Stores the balance as a string in preferences, then posts a PointEvent so EventBus
     * subscribers refresh their point display.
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
     * If the sharer URL cannot be parsed, the stack trace is printed and no tweet screen opens.
     * The result returns with request code 0.
     */
    public void sharingViaTwitter(String title, String url, String urlImage) {
        try {
            Intent intent = new TweetComposer.Builder(getActivity()).text(title).url(new URL(url)).image(Uri.parse(urlImage)).createIntent();
            startActivityForResult(intent, 0);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a plain-text Google+ share intent; any exception while building or starting it is
     * caught and dropped.
     */
    public void sharingViaPlus(String title, String url) {
        try {
            Intent shareIntent = new PlusShare.Builder(getActivity()).setType("text/plain").setText(title).setContentUrl(Uri.parse(url)).getIntent();

            startActivity(shareIntent);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * PLUS apps skip the dialog and subscribe at once with type "1". Otherwise the list maps index
     * 0 (daily) to "1" and index 1 (one time) to "2" before subscribing. The isShowing check stops
     * repeated taps from stacking dialogs.
     */
    private void showTypeAlertDialog() {
        if (AppUtils.getAppType() == AppType.PLUS) {
            type = "1";
            subscribeChannel();
        } else {
            if (typeAlertDialog == null || !typeAlertDialog.isShowing()) {

                AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.daily_text));
                items.add(getString(R.string.one_time));
                adb.setNegativeButton(getString(R.string.cancel), null);
                adb.setTitle(getString(R.string.choose_payment_method));
                adb.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type = which == 1 ? "2" : "1";
                        subscribeChannel();
                    }
                });
                typeAlertDialog = adb.create();
                typeAlertDialog.show();
            }
        }
    }

    /**
     * Zoom apps send channel, item, user id and type to SUBSCRIBE_CHANNEL; status 1 swaps the
     * buttons and reloads the balance. Other apps send channel, stored user id, item and type to
     * KAZOZ_SUBSCRIBE. Note the different order and user-id source between the two requests.
     */
    private void subscribeChannel() {
        if (AppUtils.isZoomApp()) {
            showLoadingDialog();
            new RestWebserviceTask(getActivity(), WebserviceType.SUBSCRIBE_CHANNEL) {
                @Override
                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    if (response == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        if (response instanceof GeneralResult) {
                            GeneralResult generalResult = (GeneralResult) response;
                            if (generalResult.status == 1) {
                                sub_false.setVisibility(View.GONE);
                                sub_true.setVisibility(View.VISIBLE);
                                updateUserPoint();
                            } else {

                                // When the stored balance is exactly "0" and the status is 0, a
                                // local no-points message is shown instead of the server text.
                                if ("0".equals(PreferencesManager.getUserPoint(getContext())) && generalResult.status == 0) {
                                    getToast(getActivity(), (getString(R.string.error_zero_point))).show();
                                } else {
                                    Toast.makeText(getActivity(), generalResult.message, Toast.LENGTH_SHORT).show();
                                }


                            }
                        }
                    }
                }
            }.execute(channelId, itemId, generalBean.getUserid(), type);
        } else {
            new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {
                @Override
                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    dismissLoadingDialog();
                    if (response != null) {
                        KazozSubResponse subOverAll = (KazozSubResponse) response;
                        // Status 0 shows the server message. A direct-billing reply only shows the
                        // message in the user's language and leaves the buttons unchanged. Any
                        // other success swaps the buttons and posts a PointEvent without fetching
                        // the balance first.
                        if (subOverAll.status == 0) {
                            getToast(getActivity(), subOverAll.message).show();
                        } else {
                            if (subOverAll.directBilling) {
                                // Only the exact code "en" picks the English message; every other
                                // language gets messageAr.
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
                                sub_false.setVisibility(View.GONE);
                                sub_true.setVisibility(View.VISIBLE);
                                EventBus.getDefault().post(new PointEvent());
                            }
                        }
                    }
                }
            }.execute(channelId, PreferencesManager.getUserId(getActivity()), itemId, type);
        }
    }

    /**
     * Sends channel, item and user id. Status 1 swaps the buttons back to subscribe. Both success
     * and failure show the message returned by GeneralResult.getMessage; a null or
     * non-GeneralResult reply only closes the loading dialog.
     */
    private void unSubscribeChannel() {
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.UN_SUBSCRIBE_CHANNEL) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    if (response instanceof GeneralResult) {
                        GeneralResult generalResult = (GeneralResult) response;
                        if (generalResult.status == 1) {
                            sub_true.setVisibility(View.GONE);
                            sub_false.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), generalResult.getMessage(getContext()), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), generalResult.getMessage(getContext()), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }.execute(channelId, itemId, generalBean.getUserid());
    }

}
