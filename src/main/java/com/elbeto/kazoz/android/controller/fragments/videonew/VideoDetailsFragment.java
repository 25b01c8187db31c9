/*
 * Shows one video item's details screen: it fetches the item, plays it, offers social sharing,
 * walks the user through subscribing, and reports how much was watched. loadRequest stores the
 * post id, tears down any player, and requests item details; sendRequest then hands the response
 * to createImaPlayer. createImaPlayer picks either a web-embedded player or a native stream
 * player, and as MP4 or HLS depending on subscription and limit flags. Subscription runs through
 * event-bus handlers, a mobile-number lookup, verification or subscribe calls, and finally
 * sendRequestAfterSub, which rebuilds the player. The player and web view are static, so every
 * instance of the class shares them, and the reset methods null them out.
 */
package com.elbeto.kazoz.android.controller.fragments.videonew;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SubscribeVideoChannelFragment;
import com.elbeto.kazoz.android.controller.listeners.event.ApplyVideoDetailsActivityRequest;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.listeners.event.VideoDetailsActivityBus;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.services.ImaPlayer;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
import com.elbeto.kazoz.android.model.beans.server.VideoIdHolderModel;
import com.elbeto.kazoz.android.view.dialogs.CustomPositiveAlertDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.google.android.libraries.mediaframework.exoplayerextensions.ExoplayerWrapper;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;
import com.google.android.libraries.mediaframework.layeredvideo.PlaybackControlLayer;
import com.google.android.libraries.mediaframework.layeredvideo.SimpleVideoPlayer;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoDetailsFragment extends BaseFragment implements PlaybackControlLayer.FullscreenCallback,
        View.OnClickListener,
        ExoplayerWrapper.PlaybackListener {

    private VideoIdHolderModel videoIdHolderModel;
    /**
     * Set to true inside the VIDEO_WATCHED callback whatever the response is, so saveVideoWatch
     * sends at most one report per instance.
     */
    public boolean isVideoWatchApiTrigger;
    /**
     * Saved by loadRequest so that the subscribe callbacks can fetch the same item again through
     * sendRequestAfterSub.
     */
    private String postId;
    private ArrayList<VideoIdHolderModel> videos;
    private ImageView mImgClose;
    private FrameLayout videoPlayerContainer;
    /**
     * The inflated root is kept so createImaPlayer can look up the web view again after
     * ResetWebViewPlayer has nulled the static reference.
     */
    private View view;

    /**
     * Static and therefore shared by all instances; ResetPlayer pauses it, releases it and nulls
     * it, and every build path assigns a fresh one.
     */
    private static ImaPlayer imaPlayer;
    private static WebView webView;

    /**
     * Holds the latest GET_ITEM_DETAILS response. The share handlers, the subscribe branching,
     * saveVideoWatch and resetVid all read it, and the share handlers check it for null.
     */
    private ItemDetails itemDetails;
    /**
     * Built with this fragment as its click listener, so the dialog's btn_positive and btn_sub
     * clicks arrive in onClick.
     */
    private CustomPositiveAlertDialog smartDialog;

    private LinearLayout shareLinearLayout;
    private ImageView facebook_share, google_share, twitter_share;

    private RelativeLayout socialRelativeLayout;
    private ShareDialog shareDialog;
    /**
     * Set by the getAvailableActivity callback; preferences, dialogs, requests and fragment
     * transactions throughout the class go through this reference.
     */
    private FragmentActivity fragmentActivity;


    @Subscribe
    public void onCommonVideoSub(VideoDetailsActivityBus videoDetailsActivityBus) {
        // Acts only when the event's child value equals "29"; it then relocks the side menus and
        // starts the mobile-number lookup that leads to subscribing.
        if (videoDetailsActivityBus.child.equals("29")) {
            lockSideMenus();
            requestGetMobile();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getAvailableActivity(new IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {
                fragmentActivity = activity;
            }
        });
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers keep
        // receiving events for the fragment's whole lifetime, including while its view is
        // destroyed.
        EventBus.getDefault().register(this);
        shareDialog = new ShareDialog(this);
        // Side menu locking and argument parsing happen only on a fresh start, not after a state
        // restore.
        if (savedInstanceState == null) {
            // On a state restore the arguments are not re-read, so videoIdHolderModel and videos
            // stay unset on a recreated instance.
            lockSideMenus();
            if (getArguments() != null) {
                Parcelable parcelable = getArguments().getParcelable("parcelable");
                videos = getArguments().getParcelableArrayList("VideoIdHolderModel");
                // An argument under "parcelable" that is missing or of any other type leaves
                // videoIdHolderModel null.
                if (parcelable instanceof VideoIdHolderModel) {
                    videoIdHolderModel = ((VideoIdHolderModel) parcelable);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Also assigns the static webView, so a web view from an earlier instance is replaced by
        // this layout's view.
        view = inflater.inflate(R.layout.fragment_video_details_page, container, false);
        mImgClose = (ImageView) view.findViewById(R.id.img_close);
        videoPlayerContainer = (FrameLayout) view.findViewById(R.id.video_frame);
        webView = (WebView) view.findViewById(R.id.video_url);

        socialRelativeLayout = (RelativeLayout) view.findViewById(R.id.social);
        shareLinearLayout = (LinearLayout) view.findViewById(R.id.share);
        facebook_share = (ImageView) view.findViewById(R.id.facebook_share);
        twitter_share = (ImageView) view.findViewById(R.id.twitter_share);
        google_share = (ImageView) view.findViewById(R.id.google_share);
        mImgClose.setOnClickListener(this);
        google_share.setOnClickListener(this);
        twitter_share.setOnClickListener(this);
        facebook_share.setOnClickListener(this);
        shareLinearLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onPause() {
        // Runs before super.onPause so any watch progress is reported while the player still holds
        // its current position.
        saveVideoWatch();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                smartDialog.dismiss();
                break;
            case R.id.btn_sub:
                smartDialog.dismiss();
                // With no stored user id, a login prompt is stacked on tempContainer. Otherwise
                // the subscription fragment gets the current itemDetails as a one-element array
                // tagged "vda". Both transactions go on the back stack so Back returns here.
                if (PreferencesManager.getUserId(fragmentActivity) == null) {
                    AlertLoginFragment alertLoginFragment = new AlertLoginFragment();
                    alertLoginFragment.setMessageHint(fragmentActivity.getResources().getString(R.string.please_login_to_sub));

                    FragmentManager fm2 = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction ft2 = fm2.beginTransaction();
                    ft2.add(R.id.tempContainer, alertLoginFragment);
                    ft2.addToBackStack(null);
                    ft2.commit();
                } else {
                    Parcelable[] parcelables = new Parcelable[1];

                    parcelables[0] = itemDetails;

                    FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.tempContainer, SubscribeVideoChannelFragment.newInstance(parcelables, "vda"));
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;

            case R.id.facebook_share:
                // Share taps are ignored until item details have loaded.
                if (itemDetails == null) break;
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    // The title and description use the Arabic fields when the stored language
                    // equals "ar" ignoring case, and the English fields otherwise.
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn)
                            .setContentDescription(PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.descriptionAr : itemDetails.descriptionEn)
                            .setContentUrl(Uri.parse(itemDetails.sharerUrl))
                            .build();

                    shareDialog.show(linkContent);
                }
                // The social panel is hidden after every share tap, even when the share dialog
                // cannot be shown.
                socialRelativeLayout.setVisibility(View.GONE);
                break;

            case R.id.twitter_share:
                if (itemDetails == null) break;

                // The image path is joined from five parts; for example, a base of B, channelId 3,
                // yoc 2, id 7 and postCoverImage .jpg give B/3/2/7/cover.jpg.
                if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar"))
                    sharingViaTwitter(itemDetails.nameAr, itemDetails.sharerUrl, String.format("%s/%s/%s/%s/cover%s", getString(R.string.item_cover_image), itemDetails.channelId, itemDetails.yoc, itemDetails.id, itemDetails.postCoverImage));
                else
                    sharingViaTwitter(itemDetails.nameEn, itemDetails.sharerUrl, String.format("%s/%s/%s/%s/cover%s", getString(R.string.item_cover_image), itemDetails.channelId, itemDetails.yoc, itemDetails.id, itemDetails.postCoverImage));

                socialRelativeLayout.setVisibility(View.GONE);
                break;

            case R.id.google_share:
                if (itemDetails == null) break;
                if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                    sharingViaPlus(itemDetails.nameAr, itemDetails.sharerUrl);
                } else {
                    sharingViaPlus(itemDetails.nameEn, itemDetails.sharerUrl);
                }
                socialRelativeLayout.setVisibility(View.GONE);
                break;

            case R.id.share:
                // Tapping the share bar toggles the panel of share buttons between shown and gone.
                if (socialRelativeLayout.getVisibility() == View.VISIBLE)
                    socialRelativeLayout.setVisibility(View.GONE);
                else
                    socialRelativeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.img_close:
                fragmentActivity.onBackPressed();
                break;
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // 5: playback has ended
        if (playWhenReady && playbackState == 5) {
            // Autoplay is switched off so the player rebuilt below stays idle. Watch progress is
            // reported once more if no report has gone out yet.
            ImaPlayer.setAutoplay(false);
            if (!isVideoWatchApiTrigger) {
                saveVideoWatch();
            }
            // After 500 ms the player is rebuilt through resetVid. The getView check skips this if
            // the view was destroyed during the delay.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getView() != null)
                        resetVid();
                }
            }, 500);
        }
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onGoToFullscreen() {

    }

    @Override
    public void onReturnFromFullscreen() {
        // Leaving fullscreen always forces portrait orientation back onto the host activity.
        fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Restores the system UI and portrait orientation, then releases both players. The players
        // are static fields, so without this they would outlive this view.
        fragmentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ResetPlayer();
        ResetWebViewPlayer();
        super.onDestroyView();
    }


    /**
     * Public entry point. Both players are torn down before the fetch so no earlier video keeps
     * playing while the new details load. The item is requested with channel "29".
     */
    public void loadRequest(String postId) {
        this.postId = postId;
        ResetWebViewPlayer();
        ResetPlayer();
        sendRequest(postId, "29");
    }

    @Subscribe
    public void hitVideoApi(ApplyVideoDetailsActivityRequest applyVideoDetailsActivityRequest) {
        requestGetMobile();
    }

    protected void sendRequest(String itemId, String channelId) {

        // The request takes the item id, channel, stored country and user id. On a null result
        // only the loading dialog is dismissed, and the current screen stays as it is.
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ITEM_DETAILS) {

            @Override
            public void onResponseReady(Object result, int requestCode,
                                        boolean fromCache, boolean finalResult) {

                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    itemDetails = (ItemDetails) result;
                    // isAdded guards the view work in createImaPlayer when the response arrives
                    // after the fragment has been detached.
                    if (isAdded())
                        createImaPlayer(itemDetails);
                }
            }
        }.execute(itemId, channelId, PreferencesManager.getUserCountry(fragmentActivity), PreferencesManager.getUserId(fragmentActivity));

    }

    public void createImaPlayer(final ItemDetails itemDetails) {
        // The web view is looked up again because ResetWebViewPlayer may have nulled the static
        // field. The native container is cleared before either branch.
        webView = (WebView) view.findViewById(R.id.video_url);
        videoPlayerContainer.removeAllViews();

        // A non-empty shareLink takes priority over streamUrl. When shareLink is empty and
        // streamUrl is null, nothing is shown and the container stays empty.
        if (itemDetails.shareLink != null && !itemDetails.shareLink.equals("")) {
            loadVideoWeb(itemDetails);
        } else if (itemDetails.streamUrl != null) {
            ResetPlayer();
            if (webView.getVisibility() == View.VISIBLE)
                webView.setVisibility(View.GONE);
            videoPlayerContainer.setVisibility(View.VISIBLE);

            if (itemDetails.isSubscribed) {
                // A dialog about the exceeded limit is shown only when the channel cost is not
                // "0". For example, subscribed, exceeded and cost "0" plays MP4 with no dialog.
                if (itemDetails.isExceed && !itemDetails.channelCost.equals("0")) {
                    smartDialog = new CustomPositiveAlertDialog(fragmentActivity, this);
                    smartDialog.setCanceledOnTouchOutside(false);
                    smartDialog.draw(getString(R.string.video_exceed_limit), R.string.ok);
                    smartDialog.show();
                }
                if (itemDetails.isExceed) {
                    ImaPlayer.setAutoplay(true);
                    VideoPlayAsMP4(itemDetails);
                } else {
                    ImaPlayer.setAutoplay(true);
                    VideoPlayAsHLS(itemDetails);
                }
            } else {
                // Non-subscribers get the subscribe dialog, and an MP4 player is still built
                // behind it. VideoPlayAsMP4 turns autoplay on itself.
                viewDialog();
                VideoPlayAsMP4(itemDetails);
            }
        }
    }

    /**
     * Swaps the visible surface to the web view and hides the native container.
     */
    private void loadVideoWeb(ItemDetails itemDetails) {
        if (webView.getVisibility() == View.GONE)
            webView.setVisibility(View.VISIBLE);

        if (videoPlayerContainer.getVisibility() == View.VISIBLE)
            videoPlayerContainer.setVisibility(View.GONE);

        // JavaScript and plugins are enabled for the embedded player page, and the WebChromeClient
        // is set alongside them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {
        });

        Uri uri = Uri.parse(itemDetails.shareLink);
        // The id is taken from the link's v query parameter; for example, a link whose query is
        // v=abc yields abc, which getHTML embeds.
        String videoId = uri.getQueryParameter("v");
        String html = getHTML(videoId);
        webView.loadData(html, "text/html", "UTF-8");
    }

    /**
     * Pauses and then releases the player, then nulls it so later calls see no player. Repeated
     * calls do nothing once it is null.
     */
    public static void ResetPlayer() {
        if (imaPlayer != null) {
            imaPlayer.pause();
            imaPlayer.release();
            imaPlayer = null;
        }
    }

    /**
     * Loading about:blank unloads the embedded page. The static field is then nulled, which is why
     * createImaPlayer looks the view up again.
     */
    public static void ResetWebViewPlayer() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearFormData();
            webView.loadUrl("about:blank");
            webView = null;
        }
    }

    /**
     * Only this HLS path registers the fullscreen callback. Both paths register this fragment as
     * playback listener so onStateChanged sees the end of playback.
     */
    private void VideoPlayAsHLS(ItemDetails itemDetails) {

        Video video = new Video(itemDetails.streamUrl, Video.VideoType.HLS);
        // The player title uses the Arabic name when the language is "ar" ignoring case, and the
        // English name otherwise. The same rule is used in VideoPlayAsMP4 and resetVid.
        imaPlayer = new ImaPlayer(fragmentActivity, videoPlayerContainer, video, PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);

        imaPlayer.setFullscreenCallback(this);
        imaPlayer.getContentPlayer().addPlaybackListener(this);
        imaPlayer.play();

    }

    private void VideoPlayAsMP4(ItemDetails itemDetails) {

        Video video = new Video(itemDetails.streamUrl, Video.VideoType.MP4);

        ImaPlayer.setAutoplay(true);
        imaPlayer = new ImaPlayer(fragmentActivity, videoPlayerContainer, video, PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
        imaPlayer.getContentPlayer().addPlaybackListener(this);
        imaPlayer.play();

    }

    public String getHTML(String videoId) {

        // The video id is URI-encoded before it goes into the embed source, so reserved characters
        // in it cannot split the attribute.
        String html = "<iframe class=\"youtube-player\" " + "style=\"border: 0; width: 100%; " + "height: 95%;" + "padding:0px; margin:0px\" " + "src=\"https://www.youtube.com/embed/" + Uri.encode(videoId) + "\" frameborder=\"0\" " + "allowfullscreen" + "</iframe>";

        return html;
    }

    private void viewDialog() {
        // Uses the subscribe layout. Its cancel and subscribe buttons are handled in onClick as
        // btn_positive and btn_sub.
        smartDialog = new CustomPositiveAlertDialog(fragmentActivity, this, R.layout.dialog_custom_subscribe_vid);
        smartDialog.setCanceledOnTouchOutside(false);
        smartDialog.drawForSubVid(getString(R.string.dialog_msg_video), getString(R.string.cancel), getString(R.string.subscribe));
        smartDialog.show();
    }

    public void sharingViaTwitter(String message, String url, String image) {
        try {
            final TweetComposer.Builder builder = new TweetComposer.Builder(fragmentActivity)
                    .text(message)
                    .url(new URL(url))
                    .image(Uri.parse(image));

            final Intent intent = builder.createIntent();
            startActivity(intent);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void sharingViaPlus(String message, String url) {
        try {
            // Any exception while building or starting the share intent is caught and dropped, so
            // a failed share does nothing.
            Intent shareIntent = new PlusShare.Builder(fragmentActivity)
                    .setType("text/plain")
                    .setText(message)
                    .setContentUrl(Uri.parse(url))
                    .getIntent();

            startActivity(shareIntent);
        } catch (Exception e) {
        }
    }


    private void requestGetMobile() {

        // Looks up the user's registered mobile numbers by user id, then passes the raw result to
        // checkGetMobileResponse.
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object result, int requestCode,
                                        boolean fromCache, boolean finalResult) {

                dismissLoadingDialog();
                checkGetMobileResponse(result);
            }

        }.execute(PreferencesManager.getUserId(fragmentActivity));
    }

    private void checkGetMobileResponse(Object result) {
        // A null result opens SubMsisdnFragment with a single null entry. It is committed allowing
        // state loss so the transaction goes through even if the activity state has already been
        // saved.
        if (result == null) {
            getAvailableActivity(new IActivityEnabledListener() {
                @Override
                public void onActivityEnabled(FragmentActivity activity) {

                    Parcelable[] parcelables = new Parcelable[1];
                    parcelables[0] = null;
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.tempContainer, SubMsisdnFragment.newInstance(parcelables, "vda"));
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                }
            });

        } else {
            List<GetMobile> getMobiles = (List<GetMobile>) result;
            // An empty list does nothing, and only the first entry is looked at.
            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified) {
                    if (itemDetails != null) {

                        // A verified number with a channel cost of "0" subscribes by categoryId;
                        // any other cost uses the overall subscription.
                        if (itemDetails.channelCost.equals("0"))
                            subscribe(itemDetails.categoryId);
                        else
                            subscribeOverAll();

                    }
                } else {
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    /**
     * Subscribes the user to channel "29" overall. A status of 0 shows the zero-point error. Any
     * other status shows success and posts a PointEvent.
     */
    public void subscribeOverAll() {

        new RestWebserviceTask(fragmentActivity, WebserviceType.SUBSCRIBE_OVERALL) {

            @Override
            public void onResponseReady(Object result, int requestCode,
                                        boolean fromCache, boolean finalResult) {

                dismissLoadingDialog();
                if (result == null) {

                } else {
                    try {
                        SubOverAll subOverAll = (SubOverAll) result;
                        if (subOverAll == null) {

                        } else {
                            if (subOverAll.status == 0) {
                                getToast(fragmentActivity, fragmentActivity.getResources().getString(R.string.error_zero_point), Toast.LENGTH_SHORT).show();
                            } else {
                                // Only when the response echoes channel "29" is the video
                                // subscription flag stored and the item fetched again, so the
                                // player is rebuilt with the new subscription state.
                                if (subOverAll.channelId.equals("29")) {
                                    PreferencesManager.setVideoOverSub(fragmentActivity, true);
                                    sendRequestAfterSub(postId, "29");

                                }
                                getToast(fragmentActivity, fragmentActivity.getResources().getString(R.string.successfully_subscribed_video)).show();
                                EventBus.getDefault().post(new PointEvent());

                            }

                        }

                    } catch (Exception e) {

                    }
                }
            }

        }.execute(PreferencesManager.getUserId(fragmentActivity), "29");
    }

    private void requestVerifyMobile(GetMobile getMobiles) {
        // Asks the server to verify the first mobile entry by its mobileId; a non-null result goes
        // to checkVerify.
        new RestWebserviceTask(fragmentActivity, WebserviceType.VERIFY_MOBILE) {

            @Override
            public void onResponseReady(Object result, int requestCode,
                                        boolean fromCache, boolean finalResult) {

                if (result == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkVerify(result, getMobiles);
                }
            }

        }.execute(PreferencesManager.getUserId(fragmentActivity), getMobiles.mobileId);
    }

    private void checkVerify(Object result, GetMobile getMobiles) {
        // Results that are not a GeneralResult are ignored. Status 1 opens VerifyMsisdnFragment
        // with a null entry followed by the mobile record, and it is skipped if the activity is
        // finishing. Any other status shows the server's message.
        if (result instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) result;
            if (generalResult.status == 1) {

                if (!fragmentActivity.isFinishing()) {
                    Parcelable[] parcelables = new Parcelable[2];
                    parcelables[0] = null;
                    parcelables[1] = getMobiles;
                    FragmentManager fm2 = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction ft2 = fm2.beginTransaction();
                    ft2.add(R.id.tempContainer, VerifyMsisdnFragment.newInstance(parcelables, getMobiles.mobileId));
                    ft2.addToBackStack(null);
                    ft2.commitAllowingStateLoss();

                }
            } else {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void subscribe(String channelId) {
        // isZoomApp picks the endpoint: the video channel subscription with the caller's id
        // (categoryId), or kazoozSubscribe, which ignores that id and uses "29".
        if (AppUtils.isZoomApp()) {
            new RestWebserviceTask(fragmentActivity, WebserviceType.SUBSCRIBE_VIDEO_CHANNEL) {

                @Override
                public void onResponseReady(Object result,
                                            int requestCode, boolean fromCache, boolean finalResult) {


                    if (result == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        checkResponseSup(result);

                    }
                }

            }.execute(channelId, PreferencesManager.getUserId(fragmentActivity));
        } else {
            kazoozSubscribe();
        }
    }

    private void kazoozSubscribe() {
        // The language check here is an exact match on "en"; any other value, including "EN",
        // selects the Arabic message.
        new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {

            @Override
            public void onResponseReady(Object result, int requestCode, boolean fromCache, boolean finalResult) {
                dismissLoadingDialog();
                if (result == null) {

                } else {
                    KazozSubResponse subOverAll = (KazozSubResponse) result;
                    if (subOverAll.status == 0) {
                        getToast(fragmentActivity, subOverAll.message).show();
                    } else {
                        // With direct billing, only the message is shown. The subscription flag,
                        // point event and refetch happen only in the other branch.
                        if (subOverAll.directBilling) {
                            if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                                getToast(getActivity(), subOverAll.message).show();
                            } else {
                                getToast(getActivity(), subOverAll.messageAr).show();
                            }
                        } else {
                            if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                                getToast(fragmentActivity, subOverAll.message).show();
                            } else {
                                getToast(fragmentActivity, subOverAll.messageAr).show();
                            }
                            PreferencesManager.setVideoOverSub(fragmentActivity, true);
                            EventBus.getDefault().post(new PointEvent());
                            sendRequestAfterSub(postId, "29");
                        }
                    }
                }
            }

        }.execute("29", PreferencesManager.getUserId(fragmentActivity));
    }


    /**
     * Statuses 1 and 2 both count as success and trigger the refetch. Any other status shows the
     * zero-point error, and non-GeneralResult results are ignored.
     */
    private void checkResponseSup(Object result) {
        if (result instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) result;
            if (generalResult.status == 1 || generalResult.status == 2) {
                Toast.makeText(fragmentActivity, R.string.successfully_subscribed_video_channel, Toast.LENGTH_LONG).show();
                sendRequestAfterSub(postId, "29");
            } else
                Toast.makeText(fragmentActivity, getString(R.string.error_zero_point), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Repeats sendRequest's fetch-and-rebuild, so after subscribing createImaPlayer chooses the
     * player again with the updated flags.
     */
    protected void sendRequestAfterSub(String itemId, String channelId) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ITEM_DETAILS) {

            @Override
            public void onResponseReady(Object result, int requestCode,
                                        boolean fromCache, boolean finalResult) {

                if (result == null) {
                    dismissLoadingDialog();
                } else {

                    dismissLoadingDialog();
                    itemDetails = (ItemDetails) result;
                    if (isAdded())
                        createImaPlayer(itemDetails);

                }
            }
        }.execute(itemId, channelId, PreferencesManager.getUserCountry(fragmentActivity), PreferencesManager.getUserId(fragmentActivity));
    }

    public void saveVideoWatch() {
        if (imaPlayer != null) {
            // Reports only for a paid item (cost not "0") when the user is subscribed to videos
            // and not over the limit. A player must exist, so nothing is sent after ResetPlayer.
            if (itemDetails != null && !itemDetails.channelCost.equals("0") && SubscribeManager.isSubscribed(ChannelType.VIDEOS, getContext()) && !itemDetails.isExceed) {
                SimpleVideoPlayer simpleVideoPlayer = imaPlayer.getContentPlayer();
                if (simpleVideoPlayer != null) {
                    int pos = simpleVideoPlayer.getCurrentPosition();
                    int duration = simpleVideoPlayer.getDuration();
                    if (duration > 0) {
                        // Progress is taken 10 ms back and kept in 0–99. For example, pos 60000
                        // and duration 100000 give 59990*100/100000 = 59. Any position near the
                        // end gives 99.
                        int percentage = ((pos - 10) * 100 / duration) % 100;
                        // The stored fraction is scaled by 100 to compare on the same 0–100 scale;
                        // for example, a fraction of 0.5 needs a percentage of 50 or more.
                        if (percentage >= PreferencesManager.gePercentageVid(fragmentActivity) * 100 && isVideoWatchApiTrigger == false) {
                            new RestWebserviceTask(fragmentActivity, WebserviceType.VIDEO_WATCHED) {
                                @Override
                                public void onResponseReady(Object result, int requestCode, boolean fromCache, boolean finalResult) {
                                    isVideoWatchApiTrigger = true;
                                }
                            }.execute(PreferencesManager.getUserId(fragmentActivity), itemDetails.id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the player with the same MP4 or HLS choice that createImaPlayer makes, but without
     * play(), the dialogs or the fullscreen callback, so the player waits idle. It requires
     * itemDetails to be set.
     */
    public void resetVid() {

        ResetPlayer();
        if (itemDetails.isSubscribed) {
            if (itemDetails.isExceed) {

                Video video = new Video(itemDetails.streamUrl, Video.VideoType.MP4);
                imaPlayer = new ImaPlayer(fragmentActivity, videoPlayerContainer, video, PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
                imaPlayer.getContentPlayer().addPlaybackListener(this);

            } else {
                Video video = new Video(itemDetails.streamUrl, Video.VideoType.HLS);
                imaPlayer = new ImaPlayer(fragmentActivity, videoPlayerContainer, video, PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
                imaPlayer.getContentPlayer().addPlaybackListener(this);
            }
        } else {

            Video video = new Video(itemDetails.streamUrl, Video.VideoType.MP4);
            imaPlayer = new ImaPlayer(fragmentActivity, videoPlayerContainer, video, PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn);
            imaPlayer.getContentPlayer().addPlaybackListener(this);

        }
    }
}
