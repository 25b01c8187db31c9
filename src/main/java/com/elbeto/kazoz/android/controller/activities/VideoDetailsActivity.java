/*
 * Shows one video item, playing it or offering to subscribe to its channel, and lets the user
 * share it. onCreate takes postId and channelId from the beans in the launching intent and asks
 * the server for the item's ItemDetails. That result goes to createImaPlayer, which embeds a
 * YouTube page in a WebView or builds an ImaPlayer for the stream URL. The result also fills the
 * related-videos tab. The subscription path runs get-mobile, then verify or subscribe, then a
 * fresh details request that rebuilds the player. Watch progress is reported on pause and when
 * playback ends, and isVideoWatchApiTrigger keeps that report to one request per activity.
 */
package com.elbeto.kazoz.android.controller.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SubscribeVideoChannelFragment;
import com.elbeto.kazoz.android.controller.fragments.video.VideoInnerPagerRelatedFragment;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.services.ImaPlayer;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
import com.elbeto.kazoz.android.model.beans.server.Video;
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.elbeto.kazoz.android.view.adapters.SimplePagerAdapter;
import com.elbeto.kazoz.android.view.dialogs.CustomPositiveAlertDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.google.android.libraries.mediaframework.exoplayerextensions.ExoplayerWrapper;
import com.google.android.libraries.mediaframework.layeredvideo.PlaybackControlLayer;
import com.google.android.libraries.mediaframework.layeredvideo.SimpleVideoPlayer;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailsActivity extends BaseActivity implements PlaybackControlLayer.FullscreenCallback, View.OnClickListener, ExoplayerWrapper.PlaybackListener {

    /**
     * Current player for streamUrl items. It is released and set to null before any rebuild, so
     * the listeners of an old player don't stay attached.
     */
    private ImaPlayer imaPlayer;
    /**
     * Ids of the item being shown, taken from the intent extras. They are reused for the detail
     * reload after a subscription succeeds.
     */
    private String postId, channelId;

    public static final String ITEM_DETAIL = "item_detail";
    /**
     * Extras key of the Parcelable array that onCreate reads to find the GeneralBean and the item
     * bean.
     */
    public static final String PARCELABLE_ARRAY = "parcelable_array";

    /**
     * Activity used as Context by the web tasks, dialogs and preference lookups, including from
     * inside anonymous callbacks.
     */
    private Context context = this;

    /**
     * User bean from the extras. Every server request reads the user id, and the details request
     * also reads the country, so it must arrive in the extras.
     */
    private GeneralBean generalBean;
    /**
     * The one dialog in use at a time, either the limit-exceeded notice or the subscribe prompt. A
     * new dialog replaces the reference to the old one, and only the latest is dismissed on back
     * or destroy.
     */
    private CustomPositiveAlertDialog smartDialog;
    private Parcelable[] parcelables;
    private Video video;

    private FrameLayout videoPlayerContainer;
    private WebView webView;
    private TabLayout tabs;
    private ViewPager viewPager;
    private SimplePagerAdapter simplePagerAdapter;

    /**
     * select one of attr, which exist
     */
    private Item item;
    private VideoItem videoItem;
    private MainSearchItem mainSearchItem;
    private RelatedItem relatedItem;
    private PurchasedItem purchasedItem;
    /**
     * Item bean passed in the extras as ItemDetails, kept apart from itemDetails, which always
     * holds the server's latest response.
     */
    private ItemDetails otherItemDetails;
    /**
     * Latest server details for the shown item. Player setup, sharing, the tab pages and watch
     * reporting all read it, so most of those paths assume a details response has already arrived.
     */
    private ItemDetails itemDetails;
    /**
     * Becomes true once any response to the video-watched request arrives, success or not. After
     * that, saveVideoWatch sends no more requests for the life of this activity.
     */
    public boolean isVideoWatchApiTrigger;

    /**
     * social
     */
    private RelativeLayout socialRelativeLayout;
    /**
     * Share button. Its clicks show or hide socialRelativeLayout, which holds the three network
     * buttons.
     */
    private LinearLayout shareLinearLayout;
    private ImageView facebook_share, twitter_share, google_share;
    private VideoChannelCat videoChannelCat;
    /**
     * Facebook share dialog, created in onCreate with this activity as host and used by the
     * facebook_share click.
     */
    private ShareDialog shareDialog;
    /**
     * Overlay container for the subscription fragments. It is made visible when one is pushed and
     * hidden when the flow ends or is backed out of.
     */
    private RelativeLayout containerRelativeLayout;


    /**
     * Click handler for smartDialog's buttons. Subscribe opens SubscribeVideoChannelFragment for
     * the current itemDetails, and OK only closes the dialog.
     */
    private View.OnClickListener onSmartDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sub:
                    containerRelativeLayout.setVisibility(View.VISIBLE);
                    smartDialog.dismiss();
                    Parcelable[] parcelables = new Parcelable[1];
                    parcelables[0] = itemDetails;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.containerVideo, SubscribeVideoChannelFragment.newInstance(parcelables, "vda"));
                    // Added to the back stack so that Back pops the fragment. onBackPressed then
                    // keeps the overlay visible while a SubscribeVideoChannelFragment is still
                    // listed.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    break;

                case R.id.btn_positive:
                    smartDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Asks the server for the user's registered mobile number. checkGetMobileResponse decides the
     * next subscription step from the answer.
     */
    private void requestGetMobile(GeneralBean generalBean) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(this, WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object result, int errorCode, boolean success, boolean done) {
                dismissLoadingDialog();
                checkGetMobileResponse(result);
            }
        };
        restWebserviceTask.execute(generalBean.getUserid());
    }


    /**
     * A null result means no number is on file, so SubMsisdnFragment opens to collect one. A
     * verified first number subscribes directly, and an unverified one starts verification. An
     * empty list does nothing.
     */
    private void checkGetMobileResponse(Object result) {
        if (result == null) {
            containerRelativeLayout.setVisibility(View.VISIBLE);
            if (!isFinishing()) {
                Parcelable[] parcelables = new Parcelable[1];
                parcelables[0] = generalBean;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.containerVideo, SubMsisdnFragment.newInstance(parcelables, "vda"));
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss lets a response that arrives after the activity saved
                // its state still show the fragment, without the exception a plain commit would
                // throw.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            List<GetMobile> getMobiles = (List<GetMobile>) result;
            if (getMobiles.size() > 0) {
                // Only the first returned number is considered.
                if (getMobiles.get(0).verified) {
                    /**
                     * call subscribe for free channels
                     */

                    if (itemDetails.channelCost.equals("0")) {
                        containerRelativeLayout.setVisibility(View.GONE);
                        subscribe(itemDetails.categoryId);
                    } else {
                        containerRelativeLayout.setVisibility(View.GONE);
                        subscribeOverAll();
                    }

                } else requestVerifyMobile(getMobiles.get(0));
            }
        }
    }

    /**
     * Subscribes the user to the whole video channel. Status 0 shows the zero-points error. Any
     * other status, when the returned channel is the videos channel, stores the flag and reloads
     * the details so the player rebuilds with the new rights.
     */
    public void subscribeOverAll() {
        showLoadingDialog();

        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(this, WebserviceType.SUBSCRIBE_OVERALL) {
            @Override
            public void onResponseReady(Object result, int errorCode, boolean success, boolean done) {
                dismissLoadingDialog();
                if (result != null) {
                    SubOverAll verifyMobileResponse = (SubOverAll) result;
                    if (verifyMobileResponse.status.intValue() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.error_zero_point), Toast.LENGTH_LONG).show();
                    } else {
                        if (verifyMobileResponse.channelId.equals(ChannelType.VIDEOS.chid)) {
                            PreferencesManager.setVideoOverSub(getApplicationContext(),true);
                            sendRequestAfterSub(postId, channelId);
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.successfully_subscribed_video), Toast.LENGTH_LONG).show();

                    }

                    // Posted for every non-null response, success or not, so that listeners can
                    // refresh the user's points.
                    EventBus.getDefault().post(new PointEvent());
                }
            }

        };
        restWebserviceTask.execute(PreferencesManager.getUserId(this), ChannelType.VIDEOS.chid );


    }

    /**
     * Sends a verification request for the given number. checkVerify opens the code-entry screen
     * on status 1 and otherwise shows the server's message.
     */
    private void requestVerifyMobile(GetMobile getMobile) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(this, WebserviceType.VERIFY_MOBILE) {
            @Override
            public void onResponseReady(Object result, int errorCode, boolean success, boolean done) {
                if (result == null) dismissLoadingDialog();
                else {
                    dismissLoadingDialog();
                    checkVerify(result, getMobile);
                }
            }
        };
        restWebserviceTask.execute(generalBean.getUserid(), getMobile.mobileId);
    }

    /**
     * Results that aren't a GeneralResult are ignored, and the flow just stops.
     */
    private void checkVerify(Object result, GetMobile getMobile) {
        if (result instanceof GeneralResult) {
            GeneralResult verifyMobileResponse = (GeneralResult) result;
            if (verifyMobileResponse.status == 1) {
                if (!isFinishing()) {
                    Parcelable[] parcelables = new Parcelable[2];
                    parcelables[0] = generalBean;
                    parcelables[1] = getMobile;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The mobile id goes to VerifyMsisdnFragment both inside the bean array and as
                    // a separate argument.
                    fragmentTransaction.replace(R.id.containerVideo, VerifyMsisdnFragment.newInstance(parcelables, getMobile.mobileId));
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } else
                Toast.makeText(getApplicationContext(), verifyMobileResponse.message, Toast.LENGTH_SHORT)
                        .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so event delivery covers the activity's
        // whole life.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_video_details);
        shareDialog = new ShareDialog(this);

        // Views and the details request are set up on every creation, including recreation from
        // saved state.
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                parcelables = bundle.getParcelableArray(PARCELABLE_ARRAY);
                if (parcelables != null) {
                    // Each element is matched against the chain in order, and the first type that
                    // fits handles it. When several item beans are passed, the last one in the
                    // array sets postId and channelId.
                    for (Parcelable objects : parcelables) {
                        if (objects instanceof GeneralBean) {
                            generalBean = (GeneralBean) objects;
                        } else if (objects instanceof VideoItem) {
                            videoItem = (VideoItem) objects;
                            postId = videoItem.postId;
                            channelId = videoItem.channelId;
                        } else if (objects instanceof RelatedItem) {
                            relatedItem = (RelatedItem) objects;
                            postId = relatedItem.postId;
                            channelId = relatedItem.channelId;
                        } else if (objects instanceof Item) {
                            item = (Item) objects;
                            postId = item.postId;
                            channelId = item.channelId;
                        } else if (objects instanceof MainSearchItem) {
                            mainSearchItem = (MainSearchItem) objects;
                            postId = mainSearchItem.postId;
                            channelId = mainSearchItem.channelId;
                        } else if (objects instanceof PurchasedItem) {
                            purchasedItem = (PurchasedItem) objects;
                            postId = purchasedItem.postId;
                            channelId = purchasedItem.channelId;
                        } else if (objects instanceof Video) {
                            video = (Video) objects;
                            postId = video.id;
                            // A Video bean has no channel id of its own, so it is always treated
                            // as part of the videos channel.
                            channelId = ChannelType.VIDEOS.chid;
                        } else if (objects instanceof ItemDetails) {
                            otherItemDetails = (ItemDetails) objects;
                            postId = otherItemDetails.id;
                            channelId = otherItemDetails.channelId;
                        }
                    }
                }
            }

            setUpView();
            showLoadingDialog();
            // The loading dialog shown here is dismissed in the details callback, whether a result
            // comes back or not.
            sendRequest(postId, channelId);
        }

    }

    /**
     * Binds the views and sends every share control's clicks to this activity's onClick. It must
     * run before any details response, because createImaPlayer uses these views.
     */
    private void setUpView() {
        videoPlayerContainer = (FrameLayout) findViewById(R.id.video_frame);
        webView = (WebView) findViewById(R.id.video_url);
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        /**
         * social
         */
        socialRelativeLayout = (RelativeLayout) findViewById(R.id.social);
        shareLinearLayout = (LinearLayout) findViewById(R.id.share);
        facebook_share = (ImageView) findViewById(R.id.facebook_share);
        twitter_share = (ImageView) findViewById(R.id.twitter_share);
        google_share = (ImageView) findViewById(R.id.google_share);
        containerRelativeLayout = (RelativeLayout) findViewById(R.id.containerVideo);
        google_share.setOnClickListener(this);
        twitter_share.setOnClickListener(this);
        facebook_share.setOnClickListener(this);
        shareLinearLayout.setOnClickListener(this);
    }

    /**
     * First details load. Besides the player, it builds the tab pager. sendRequestAfterSub is the
     * same request without the pager setup.
     */
    protected void sendRequest(String postId, String channelId) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(context, WebserviceType.GET_ITEM_DETAILS) {
            @Override
            public void onResponseReady(Object result, int errorCode, boolean success, boolean done) {
                if (result == null) dismissLoadingDialog();
                else {
                    dismissLoadingDialog();
                    itemDetails = (ItemDetails) result;
                    createImaPlayer(itemDetails);
                    initTabBar();
                }
            }
        };
        restWebserviceTask.execute(postId, channelId, generalBean.getCountry(), generalBean.getUserid());

    }

    /**
     * Chooses how to play the item. A non-empty shareLink is embedded as a YouTube iframe in the
     * WebView, and otherwise a non-null streamUrl gets a new ImaPlayer in videoPlayerContainer.
     * With neither, the container is only cleared.
     */
    public void createImaPlayer(ItemDetails itemDetails) {

        videoPlayerContainer.removeAllViews();
        if (itemDetails.shareLink != null && !itemDetails.shareLink.equals("")) {
            //share link
            if (webView.getVisibility() == View.GONE)
                webView.setVisibility(View.VISIBLE);
            if (videoPlayerContainer.getVisibility() == View.VISIBLE)
                videoPlayerContainer.setVisibility(View.GONE);


            // Enable Javascript
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            // Enable Flash
            webSettings.setPluginState(WebSettings.PluginState.ON);

            // chromeClient
            webView.setWebChromeClient(new WebChromeClient() {
            });

            Uri uri = Uri.parse(itemDetails.shareLink);
            // The id comes from the link's "v" query parameter. For example, a link ending in
            // watch?v=abc becomes the embed URL .../embed/abc in getHTML.
            String videoId = uri.getQueryParameter("v");

            String data = getHTML(videoId);
            if (itemDetails.isSubscribed) {
                webView.loadData(data, "text/html", "UTF-8");
            } else {
                webView.loadData(data, "text/html", "UTF-8");

            }

        } else if (itemDetails.streamUrl != null) {

            // A previous player, for example from before a subscription reload, is stopped and
            // released before its container views are replaced.
            if (imaPlayer != null) {
                imaPlayer.pause();
                imaPlayer.release();
                imaPlayer = null;
            }
            if (webView.getVisibility() == View.VISIBLE)
                webView.setVisibility(View.GONE);
            if (videoPlayerContainer.getVisibility() == View.GONE)
                videoPlayerContainer.setVisibility(View.VISIBLE);
            if (itemDetails.isSubscribed) {

                // Subscribed users over their limit are told so, but only on paid channels.
                // Playback still starts below, as MP4 instead of HLS.
                if (itemDetails.isExceed) {
                    if (!itemDetails.channelCost.equals("0")) {
                        smartDialog = new CustomPositiveAlertDialog(context, onSmartDialogClick);
                        smartDialog.setCanceledOnTouchOutside(false);
                        smartDialog.draw(getString(R.string.video_exceed_limit), R.string.ok);
                        smartDialog.show();
                    }
                }
                if (itemDetails.isExceed) {
                    com.google.android.libraries.mediaframework.exoplayerextensions.Video video = new com.google.android.libraries.mediaframework.exoplayerextensions.Video(itemDetails.streamUrl, com.google.android.libraries.mediaframework.exoplayerextensions.Video.VideoType.MP4);
                    ImaPlayer.setAutoplay(true);
                    imaPlayer = new ImaPlayer(this, videoPlayerContainer, video, PreferencesManager.getUserLang(context).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
                    imaPlayer.setFullscreenCallback(this);
                    imaPlayer.getContentPlayer().addPlaybackListener(this);
                    imaPlayer.play();

                } else {
                    com.google.android.libraries.mediaframework.exoplayerextensions.Video video = new com.google.android.libraries.mediaframework.exoplayerextensions.Video(itemDetails.streamUrl, com.google.android.libraries.mediaframework.exoplayerextensions.Video.VideoType.HLS);
                    ImaPlayer.setAutoplay(true);
                    imaPlayer = new ImaPlayer(this, videoPlayerContainer, video, PreferencesManager.getUserLang(context).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
                    imaPlayer.setFullscreenCallback(this);
                    imaPlayer.getContentPlayer().addPlaybackListener(this);
                    imaPlayer.play();
                }

            } else {
                // Not subscribed: the subscribe prompt is shown and an MP4 player is built. play()
                // isn't called here, and no fullscreen callback is set.
                viewDialog();
                com.google.android.libraries.mediaframework.exoplayerextensions.Video video = new com.google.android.libraries.mediaframework.exoplayerextensions.Video(itemDetails.streamUrl, com.google.android.libraries.mediaframework.exoplayerextensions.Video.VideoType.MP4);
                ImaPlayer.setAutoplay(true);
                imaPlayer = new ImaPlayer(this, videoPlayerContainer, video, PreferencesManager.getUserLang(context).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
                imaPlayer.getContentPlayer().addPlaybackListener(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds an HTML page holding a single full-width YouTube embed iframe. The id is URI-encoded
     * before it goes into the src attribute.
     */
    public String getHTML(String videoId) {
        String html = "<iframe class=\"youtube-player\" " + "style=\"border: 0; width: 100%; height: 95%;" + "padding:0px; margin:0px\" " + "src=\"https://www.youtube.com/embed/" + Uri.encode(videoId) + "\" " + "frameborder=\"0\" allowfullscreen>" + "</iframe>";

        return html;
    }

    /**
     * Shows the subscribe prompt through a Handler on this thread 50 ms later, so it appears after
     * the current work, including the player setup that follows the call, has finished.
     */
    private void viewDialog() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                smartDialog = new CustomPositiveAlertDialog(context, onSmartDialogClick, R.layout.dialog_custom_subscribe_vid);
                smartDialog.setCanceledOnTouchOutside(false);
                smartDialog.drawForSubVid(getString(R.string.dialog_msg_video), getString(R.string.ok), getString(R.string.subscribe));
                smartDialog.show();
            }
        }, 50);

    }


    /**
     * Builds the pager only when both views were found in the layout, then links the tab strip to
     * it.
     */
    private void initTabBar() {
        if (viewPager != null && tabs != null) {
            setupViewPager();
            tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.redPrimary));
            tabs.setupWithViewPager(viewPager);
        }
    }

    /**
     * One page of related items, built from itemDetails and generalBean. Its title is "channel
     * videos" for streamable items and "related videos" otherwise.
     */
    private void setupViewPager() {
        Parcelable[] parcelables = new Parcelable[2];
        parcelables[0] = itemDetails;
        parcelables[1] = generalBean;
        simplePagerAdapter = new SimplePagerAdapter(getSupportFragmentManager());
        simplePagerAdapter.addFragment(VideoInnerPagerRelatedFragment.newInstance(parcelables), itemDetails.streamUrl == null ? getString(R.string.related_videos) : getString(R.string.channel_videos));
        viewPager.setAdapter(simplePagerAdapter);
        // The offscreen limit equals the page count, so no page is destroyed when the user swipes.
        viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());
        viewPager.beginFakeDrag();
        // With one page, ViewPager clamps this index to the last page, which is page 0.
        viewPager.setCurrentItem(1);
    }


    /**
     * Hides the tabs and pager while the player is fullscreen, and onReturnFromFullscreen shows
     * them again.
     */
    @Override
    public void onGoToFullscreen() {
        tabs.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onReturnFromFullscreen() {
        tabs.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports watch progress whenever the screen is left, not only when a video ends.
        saveVideoWatch();
    }

    @Override
    protected void onDestroy() {
        // Tears down in the same way as onBackPressed. The WebView is paused and pointed at a
        // blank page so an embedded video stops playing.
        EventBus.getDefault().unregister(this);
        if (smartDialog != null) smartDialog.dismiss();
        if (imaPlayer != null) {
            imaPlayer.release();
        }
        if (webView != null) {
            webView.onPause();
            webView.loadUrl("about:blank");
        }
        super.onDestroy();

    }

    /**
     * sharing
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {

            // Shares the item's sharer URL, with title and description in Arabic when the user's
            // language is "ar" and in English otherwise. Nothing is shown if the Facebook dialog
            // can't present link content.
            case R.id.facebook_share:
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle(PreferencesManager.getUserLang(this).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn)
                            .setContentDescription(PreferencesManager.getUserLang(this).equalsIgnoreCase("ar") ? itemDetails.descriptionAr : itemDetails.descriptionEn).setContentUrl(Uri.parse(itemDetails.sharerUrl)).build();

                    shareDialog.show(linkContent);
                }
                // Each of the three network buttons hides the share panel after its attempt.
                socialRelativeLayout.setVisibility(View.GONE);

                break;

            case R.id.twitter_share:
                /**
                 * twitter sharing
                 */
                if (PreferencesManager.getUserLang(this).equalsIgnoreCase("ar")) {
                    // Cover image URL is built as base/channelId/yoc/id/cover plus postCoverImage.
                    // For example, channel "3", yoc "5", id "42" and ".jpg" give
                    // base/3/5/42/cover.jpg.
                    sharingViaTwitter(itemDetails.nameAr, itemDetails.sharerUrl, String.format("%s/%s/%s/%s/cover%s", getString(R.string.item_cover_image), itemDetails.channelId, itemDetails.yoc, itemDetails.id, itemDetails.postCoverImage));
                } else {
                    sharingViaTwitter(itemDetails.nameEn, itemDetails.sharerUrl, String.format("%s/%s/%s/%s/cover%s", getString(R.string.item_cover_image), itemDetails.channelId, itemDetails.yoc, itemDetails.id, itemDetails.postCoverImage));
                }
                socialRelativeLayout.setVisibility(View.GONE);
                break;

            case R.id.google_share:
                if (PreferencesManager.getUserLang(this).equalsIgnoreCase("ar")) {
                    sharingViaPlus(itemDetails.nameAr, itemDetails.sharerUrl);
                } else {
                    sharingViaPlus(itemDetails.nameEn, itemDetails.sharerUrl);

                }
                socialRelativeLayout.setVisibility(View.GONE);
                break;

            // The share button only toggles the panel between visible and gone.
            case R.id.share:
                if (socialRelativeLayout.getVisibility() == View.VISIBLE)
                    socialRelativeLayout.setVisibility(View.GONE);

                else
                    socialRelativeLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Opens the tweet composer with the title, link and cover image. If the sharer URL can't be
     * parsed as a URL, the stack trace is printed and nothing is started.
     */
    public void sharingViaTwitter(String nameEn, String SharerUrl, String url) {


        try {
            final Intent tweetintent = new TweetComposer.Builder(this)
                    .text(nameEn)
                    .url(new URL(SharerUrl))
                            // for image
                    .image(Uri.parse(url))
                    .createIntent();
            startActivity(tweetintent);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


    }


    /**
     * Starts the Google+ share intent with title and link. Any exception, such as a missing
     * handler for the intent, is swallowed and nothing is shown.
     */
    public void sharingViaPlus(String nameEn, String SharerUrl) {
        try {
            // Launch the Google+ share dialog
            Intent shareIntent = new PlusShare.Builder(this).setType("text/plain").setText(nameEn).setContentUrl(Uri.parse(SharerUrl)).getIntent();
            startActivity(shareIntent);
        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        // Player, dialog and WebView are released on every Back, including one that only pops a
        // subscription fragment.
        if (smartDialog != null) smartDialog.dismiss();
        if (imaPlayer != null) {
            imaPlayer.release();
        }
        if (webView != null) {
            webView.onPause();
            webView.loadUrl("about:blank");
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // The overlay's visibility ends up set by the last fragment in the manager's list. The
            // list is read right after popBackStack, which runs asynchronously, so the popped
            // fragment may still be in it.
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                if (getSupportFragmentManager().getFragments().get(i) instanceof SubscribeVideoChannelFragment) {
                    containerRelativeLayout.setVisibility(View.VISIBLE);
                } else
                    containerRelativeLayout.setVisibility(View.GONE);
            }
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            containerRelativeLayout.setVisibility(View.GONE);
            // With nothing left to pop, the overlay is hidden and the activity finishes normally.
            super.onBackPressed();
        } else
            containerRelativeLayout.setVisibility(View.VISIBLE);
    }

    // subscribe with channel id and user id
    private void subscribe(String videoChannelId) {


        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(this, WebserviceType.SUBSCRIBE_VIDEO_CHANNEL) {
            @Override
            public void onResponseReady(Object result, int errorCode, boolean success, boolean done) {
                if (result == null) dismissLoadingDialog();
                else {
                    dismissLoadingDialog();
                    checkResponseSup(result);
                }
            }
        };
        restWebserviceTask.execute(videoChannelId, generalBean.getUserid());

    }

    private void checkResponseSup(Object result) {
        if (result instanceof GeneralResult) {
            GeneralResult verifyMobileResponse = (GeneralResult) result;
            // Status 1 and 2 both count as subscribed. Any other status shows the zero-points
            // error.
            if (verifyMobileResponse.status == 1 || verifyMobileResponse.status == 2) {
                Toast.makeText(getApplicationContext(), R.string.successfully_subscribed_video_channel, Toast.LENGTH_LONG).show();
                sendRequestAfterSub(postId, channelId);
            } else
                Toast.makeText(getApplicationContext(), getString(R.string.error_zero_point), Toast.LENGTH_LONG).show();
        }
    }


    // item details
    protected void sendRequestAfterSub(String postId, String channelId) {
        RestWebserviceTask restWebserviceTask = new RestWebserviceTask(context, WebserviceType.GET_ITEM_DETAILS) {
            @Override
            public void onResponseReady(Object result, int errorCode, boolean success, boolean done) {
                if (result == null) dismissLoadingDialog();
                else {
                    dismissLoadingDialog();
                    itemDetails = (ItemDetails) result;
                    createImaPlayer(itemDetails);
                }
            }
        };
        restWebserviceTask.execute(postId, channelId, generalBean.getCountry(), generalBean.getUserid());

    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // 5 is the player's ended state; reset the player after a short delay
        if (playWhenReady && playbackState == 5) {
            // Autoplay is turned off so that the player rebuilt by resetVid waits at the start
            // instead of replaying.
            ImaPlayer.setAutoplay(false);
            if (!isVideoWatchApiTrigger) {
                // Progress is reported before the reset, while the old player still holds the end
                // position.
                saveVideoWatch();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetVid();
                    }
                }, 1000);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetVid();
                    }
                }, 1000);
            }
        }
    }


    /**
     * Reports the item as watched only when all of these hold: a player and details exist, the
     * channel is paid, the user has a video subscription, and the limit isn't exceeded.
     */
    private void saveVideoWatch() {
        if (imaPlayer != null && itemDetails != null && !itemDetails.channelCost.equals("0")) {
            if (SubscribeManager.isSubscribed(ChannelType.VIDEOS, this)) {
                if (!itemDetails.isExceed) {
                    SimpleVideoPlayer simpleVideoPlayer = imaPlayer.getContentPlayer();
                    if (simpleVideoPlayer != null) {
                        int pos = simpleVideoPlayer.getCurrentPosition();
                        int dur = simpleVideoPlayer.getDuration();
                        if (dur > 0) {
                            // Integer percentage watched. For example, position 45000 and duration
                            // 60000 give 4500000 / 60000 = 75, which passes a stored share of 0.7
                            // because 0.7 × 100 = 70.
                            int result = pos * 100 / dur;
                            if (result >= PreferencesManager.gePercentageVid(context) * 100 && !isVideoWatchApiTrigger) {
                                RestWebserviceTask restWebserviceTask = new RestWebserviceTask(VideoDetailsActivity.this, WebserviceType.VIDEO_WATCHED) {
                                    @Override
                                    public void onResponseReady(Object result1, int errorCode, boolean success, boolean done) {
                                        isVideoWatchApiTrigger = true;
                                    }
                                };
                                restWebserviceTask.execute(generalBean.getUserid(), itemDetails.id);
                            }
                        }
                    }

                }


            }
        }

    }

    /**
     * Rebuilds the player for the current itemDetails with the same MP4 or HLS choice as
     * createImaPlayer. It neither calls play() nor sets a fullscreen callback, so the new player
     * waits for the user.
     */
    public void resetVid() {
        if (imaPlayer != null) {
            imaPlayer.pause();
            imaPlayer.release();
            imaPlayer = null;
        }
        videoPlayerContainer.removeAllViews();
        // itemDetails must be set here. The method runs only after playback of a player that was
        // built from it.
        if (itemDetails.isSubscribed) {

            if (itemDetails.isExceed) {
                com.google.android.libraries.mediaframework.exoplayerextensions.Video video = new com.google.android.libraries.mediaframework.exoplayerextensions.Video(itemDetails.streamUrl, com.google.android.libraries.mediaframework.exoplayerextensions.Video.VideoType.MP4);
                imaPlayer = new ImaPlayer(this, videoPlayerContainer, video, PreferencesManager.getUserLang(context).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
                imaPlayer.getContentPlayer().addPlaybackListener(VideoDetailsActivity.this);

            } else {
                com.google.android.libraries.mediaframework.exoplayerextensions.Video video = new com.google.android.libraries.mediaframework.exoplayerextensions.Video(itemDetails.streamUrl, com.google.android.libraries.mediaframework.exoplayerextensions.Video.VideoType.HLS);
                imaPlayer = new ImaPlayer(this, videoPlayerContainer, video, PreferencesManager.getUserLang(context).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
                imaPlayer.getContentPlayer().addPlaybackListener(VideoDetailsActivity.this);
            }


        } else {
            com.google.android.libraries.mediaframework.exoplayerextensions.Video video = new com.google.android.libraries.mediaframework.exoplayerextensions.Video(itemDetails.streamUrl, com.google.android.libraries.mediaframework.exoplayerextensions.Video.VideoType.MP4);
            imaPlayer = new ImaPlayer(this, videoPlayerContainer, video, PreferencesManager.getUserLang(context).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
            imaPlayer.getContentPlayer().addPlaybackListener(VideoDetailsActivity.this);
        }
    }

    /**
     * Playback errors and video size changes from the player are not acted on here.
     */
    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }
}
