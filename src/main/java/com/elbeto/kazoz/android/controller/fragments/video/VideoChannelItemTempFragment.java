/*
 * Shows the details screen for one video item: cover image, title, owner, description, price in
 * points, star rating, subscribe and favourite toggles, share buttons and a three-tab pager of
 * related lists. onCreate reads the Parcelable argument array to find the item, channel and
 * category ids. Every onResume, and some EventBus events, fetch an ItemDetails response and then
 * bind the views. Clicks start REST calls whose callbacks flip the paired sub_true/sub_false and
 * favorite_true/favorite_false layouts. View fields are looked up only when a details response
 * arrives, so handlers that touch them rely on setUpView having run first.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.videonew.VideoDetailsPagerFragment;
import com.elbeto.kazoz.android.controller.listeners.event.MyFavoriteVideosEvent;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubVideoChannel;
import com.elbeto.kazoz.android.controller.listeners.event.VideoDetailsEvent;
import com.elbeto.kazoz.android.controller.listeners.event.VideoItemCallAfterBack;
import com.elbeto.kazoz.android.controller.listeners.event.VideoSubUnSub;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.NotificationSub;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
import com.elbeto.kazoz.android.model.beans.server.Video;
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.elbeto.kazoz.android.view.adapters.SimplePagerAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.dialogs.CustomPositiveAlertDialog;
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

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoChannelItemTempFragment extends BaseFragment {
    private static final String TAG = VideoChannelItemTempFragment.class.getSimpleName();

    /**
     * Raw argument array as read in onCreate. The same key, "array_parcelable", is written by
     * newInstance.
     */
    private Parcelable[] parcelables;
    /**
     * The argument objects below are kept by type. When the array holds more than one object of
     * the same type, only the last one is kept, because each match overwrites the field.
     */
    private VideoChannelCat videoChannelCat;
    private VideoItem videoItem;
    private NotificationSub notificationSub;
    private Item item;
    private RelatedItem relatedItem;
    private List<RelatedItem> relatedItems;
    private MainSearchItem mainSearchItem;
    private PurchasedItem purchasedItem;
    private ChannelItem channelItem;
    private Video video;
    private GeneralBean generalBean;
    /**
     * Latest details response, set in the sendRequest and sendRequestGeneral callbacks. It stays
     * null until the first response, and is read by the click handlers, the unsubscribe dialogs
     * and setupViewPager.
     */
    private ItemDetails itemDetails;
    private DetailsVideoChannels detailsVideoChannels;


    private RoundedImageView artist_img;
    private TextView name, auther, desc, note, video_point_value, point_txt;
    private LinearLayout sub_false, sub_true, favorite_false, favorite_true, mci_share;
    private RelativeLayout social, play;
    private ImageView rate_1, rate_2, rate_3, rate_4, rate_5, videoPointImage;

    private ViewPager viewPager;
    private SimplePagerAdapter simplePagerAdapter;

    private String isFreeItem;
    /**
     * The item id, channel id and category id are derived from whichever argument or event last
     * supplied them. They are the inputs of every details request.
     */
    private String itemId;
    private String videoChannelId;
    private String categoryId;

    private ImageView facebook_share, twitter_share, google_share;
    private ShareDialog shareDialog;
    private CheckableImageView img_mci_share;

    /**
     * Captured in onViewCreated, which runs before onResume, so the request started in onResume
     * already has a context.
     */
    private FragmentActivity fragmentActivity;

    private CustomPositiveAlertDialog smartDialog;

    private LinearLayout subscribe, subject;
    private View sep;

    /**
     * Factory that puts the given array into the arguments bundle, so it is restored with the
     * fragment. onCreate reads it back under the same key.
     */
    public static VideoChannelItemTempFragment newInstance(Parcelable[] parcelables) {
        VideoChannelItemTempFragment fragment = new VideoChannelItemTempFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Points this fragment at a related item and reloads it. The event must carry a non-null
     * RelatedItem and GeneralBean, because both are dereferenced at once. isFreeItem is not
     * updated here, so it keeps the value taken from the arguments.
     */
    @Subscribe
    public void onVideoDetailsEvent(VideoDetailsEvent event) {
        generalBean = event.getGeneralBean();
        relatedItem = event.getRelatedItem();
        itemId = relatedItem.postId;
        videoChannelId = relatedItem.channelId;
        categoryId = relatedItem.postCategoryList;
        // Every request callback dismisses the loading dialog on both the null and the success
        // path, so it is shown once here before the request.
        showLoadingDialog();

        // A logged-in user (a non-null user id on the bean) gets the personalised request, which
        // also sends country and user id. Otherwise the general request sends only the two ids.
        if (generalBean.getUserid() != null) {
            sendRequest(itemId, videoChannelId);
        } else {
            sendRequestGeneral(itemId, videoChannelId);
        }

    }

    /**
     * Reloads the current item without changing ids. It uses the generalBean from the arguments or
     * the last VideoDetailsEvent.
     */
    @Subscribe
    public void callRequest(VideoItemCallAfterBack videoItemCallAfterBack) {
        showLoadingDialog();
        if (generalBean.getUserid() != null) {
            sendRequest(itemId, videoChannelId);
        } else {
            sendRequestGeneral(itemId, videoChannelId);
        }
    }

    /**
     * Handles the subscribe or unsubscribe request posted by showUnsubDialogF and possibly by
     * other screens. Subscribing first checks the user's registered mobile number. Unsubscribing
     * goes straight to one of two services.
     */
    @Subscribe
    public void onSubUnsubEvent(VideoSubUnSub event) {
        showLoadingDialog();
        if (event.isSub) {
            showLoadingDialog();
            requestGetMobile(generalBean);
        } else {
            showLoadingDialog();
            // A channelCost of "0" selects the per-category unsubscribe with
            // itemDetails.categoryId. Any other cost, for example "5", selects the overall video
            // unsubscribe. itemDetails must already be loaded.
            if (itemDetails.channelCost.equals("0")) {
                unsubscribe(generalBean, itemDetails.categoryId);
            } else {
                unSubscribeOverAll();
            }
        }
    }

    /**
     * Fetches the user's registered mobile entries. The callback dismisses the loading dialog
     * before checkGetMobileResponse decides the next step.
     */
    private void requestGetMobile(GeneralBean generalBean) {
        new RestWebserviceTask(getContext(), WebserviceType.GET_MOBILE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                checkGetMobileResponse(response);

            }
        }.execute(generalBean.getUserid());
    }

    /**
     * Branches on the mobile lookup. A null response opens SubMsisdnFragment to register a number.
     * A non-empty list is judged by its first entry only. An empty list ends the flow with no
     * message.
     */
    private void checkGetMobileResponse(Object response) {
        if (response == null) {
            // The registration screen is put into tempContainer on the back stack. Pressing Back
            // returns here, and onResume then refreshes the details.
            final Parcelable[] parcelables = new Parcelable[]{generalBean};
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(parcelables));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            final List<GetMobile> getMobiles = (List<GetMobile>) response;
            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified) {
                    // A verified number continues to the actual subscription. A free channel (cost
                    // "0") subscribes to its category, and a paid one subscribes to all videos.
                    // subscribeOverAll shows its own loading dialog.
                    if (itemDetails.channelCost.equals("0")) {
                        subscribe(generalBean, itemDetails.categoryId);
                    } else {
                        subscribeOverAll();
                    }
                } else {
                    // The loading dialog was dismissed in the previous callback, so it is shown
                    // again for the verify request.
                    showLoadingDialog();
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    /**
     * Asks the server to start verification for the given mobile id. Only a non-null response is
     * passed on to checkVerify, and the dialog is dismissed either way.
     */
    private void requestVerifyMobile(final GetMobile getMobile) {
        new RestWebserviceTask(getContext(), WebserviceType.VERIFY_MOBILE) {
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
     * A GeneralResult with status 1 opens VerifyMsisdnFragment with the bean, the mobile entry and
     * its id. Any other status shows the server's msg text as a toast. Responses of another type
     * are ignored.
     */
    private void checkVerify(Object response, GetMobile getMobile) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1)  {
                Parcelable[] parcelables = new Parcelable[]{generalBean, getMobile};
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer,
                        VerifyMsisdnFragment.newInstance(parcelables, getMobile.mobileId));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                getToast(fragmentActivity, generalResult.msg).show();
            }
        }
    }

    /**
     * Runs on every resume, including the return from screens pushed onto tempContainer (player,
     * subscribe, login). The subscription and favourite state shown therefore always reflects a
     * fresh server response.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLoadingDialog();
        // The login check here reads the user id from preferences, not from generalBean.
        // sendRequest still reads generalBean's country and user id.
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            sendRequest(itemId, videoChannelId);
        } else {
            sendRequestGeneral(itemId, videoChannelId);
        }

    }

    /**
     * The Facebook ShareDialog is built once per fragment instance, with this fragment as its
     * host, before the arguments are parsed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareDialog = new ShareDialog(this);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Each recognised type overwrites the ids, so the last id-bearing object in the
                // array decides the item. For {generalBean, videoItem}, the ids come from
                // videoItem. MainSearchItem, Video and NotificationSub leave isFreeItem unchanged.
                // Unrecognised types are skipped.
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof VideoItem) {
                        videoItem = (VideoItem) object;
                        itemId = videoItem.postId;
                        videoChannelId = videoItem.channelId;
                        categoryId = videoItem.postCategoryList;
                        isFreeItem = videoItem.postCost;
                    } else if (object instanceof VideoChannelCat) {
                        videoChannelCat = (VideoChannelCat) object;
                        itemId = videoChannelCat.postId;
                        // A VideoChannelCat carries no channel id, so the fixed VIDEOS channel id
                        // is used, and its categoryId field gives the category.
                        videoChannelId = ChannelType.VIDEOS.chid;
                        categoryId = videoChannelCat.categoryId;
                        isFreeItem = videoChannelCat.price;
                    } else if (object instanceof RelatedItem) {
                        relatedItem = (RelatedItem) object;
                        itemId = relatedItem.postId;
                        videoChannelId = relatedItem.channelId;
                        categoryId = relatedItem.postCategoryList;
                        isFreeItem = relatedItem.postCost;
                    } else if (object instanceof Item) {
                        item = (Item) object;
                        itemId = item.postId;
                        videoChannelId = item.channelId;
                        categoryId = item.postCategoryList;
                        isFreeItem = item.postCost;
                    } else if (object instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) object;
                        itemId = mainSearchItem.postId;
                        videoChannelId = mainSearchItem.channelId;
                        categoryId = mainSearchItem.postCategoryList;
                    } else if (object instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) object;
                        // Uses postId when present, otherwise falls back to the purchase's own id.
                        itemId = purchasedItem.postId == null ? purchasedItem.id : purchasedItem.postId;
                        videoChannelId = purchasedItem.channelId;
                        categoryId = purchasedItem.categoryId;
                        isFreeItem = purchasedItem.currentPrice;
                    } else if (object instanceof Video) {
                        video = (Video) object;
                        itemId = video.id;
                        videoChannelId = video.channelId;
                        categoryId = video.categoryId;
                    } else if (object instanceof ChannelItem) {
                        channelItem = (ChannelItem) object;
                        itemId = channelItem.postId;
                        videoChannelId = channelItem.channelId;
                        categoryId = channelItem.postCategoryList;
                        isFreeItem = channelItem.postCost;
                    } else if (object instanceof NotificationSub) {
                        notificationSub = (NotificationSub) object;
                        itemId = notificationSub.getPostId();
                        videoChannelId = notificationSub.getChannelId();
                        categoryId = notificationSub.getCategoryId();
                    }
                }
            }
        }
    }

    /**
     * Only inflates the layout. View lookups are deferred to setUpView, which runs after a details
     * response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_channel_item_temp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        fragmentActivity = getActivity();
    }

    /**
     * Fetches details for a logged-in user. A null response switches the loading state to NO_DATA
     * and binds nothing. On success, setUpView must run before setValue/setValueAr, because those
     * write into the view fields it looks up. initTabBar runs last, because the pager's child
     * fragments receive the freshly stored itemDetails.
     */
    protected void sendRequest(final String postId, final String channelId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ITEM_DETAILS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    itemDetails = (ItemDetails) response;
                    relatedItems = itemDetails.relatedItems;
                    setUpView();

                    // Any language value equal to "ar", ignoring case, selects the Arabic name and
                    // description fields. Every other language gets the English ones.
                    if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar"))
                        setValueAr(itemDetails);
                    else
                        setValue(itemDetails);

                    initTabBar();
                }
            }
        }.execute(postId, channelId, generalBean.getCountry(), generalBean.getUserid());
    }

    /**
     * Same flow as sendRequest for visitors without a user id. Only the post id and channel id are
     * sent, so the response is not tied to a user.
     */
    protected void sendRequestGeneral(final String postId, final String channelId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ITEM_DETAILS_GENERAL) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    itemDetails = (ItemDetails) response;
                    relatedItems = itemDetails.relatedItems;
                    setUpView();

                    if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar"))
                        setValueAr(itemDetails);
                    else
                        setValue(itemDetails);


                    initTabBar();
                }
            }
        }.execute(postId, channelId);
    }


    /**
     * Binds the English fields of a details response into the views. The cover URL is
     * base/channelId/yoc/id/cover followed by postCoverImage. With base B, channel 3, yoc 7, id 42
     * and postCoverImage ".jpg", the result is B/3/42 with yoc in place: B/3/7/42/cover.jpg.
     */
    private void setValue(final ItemDetails itemDetails) {

        double p = 0;
        if (itemDetails != null) {

            String url = String.format("%s/%s/%s/%s/cover%s", getActivity().getResources().getString(R.string.item_cover_image),
                    itemDetails.channelId, itemDetails.yoc, itemDetails.id, itemDetails.postCoverImage);

            loadImage(fragmentActivity, url);
            name.setText(itemDetails.nameEn);
            auther.setText(getString(R.string.by) + itemDetails.ownerName);
            desc.setText(getString(R.string.description) + itemDetails.descriptionEn);

            // Converts the channel cost into a display price: cost times the stored cost-per-point
            // value, rounded to two decimals. Locale.ENGLISH keeps '.' as the decimal separator,
            // so parseDouble can read the result back. For cost "2" and cost point "1.5", price is
            // "3.00" and p is 3.0.
            String price = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(itemDetails.channelCost) * Double.parseDouble(PreferencesManager.getCostPoint(getContext())));

            if (itemDetails.channelCost != null) {
                p = Double.parseDouble(price);
                // A cost of "0" leaves the value text empty, and p of 0 labels the item as free. A
                // non-zero p hides the label, the value and the point icon together, so paid items
                // show no price here.
                video_point_value.setText(itemDetails.channelCost.equals("0") ? "" : "" + p);
                if (p == 0) {
                    point_txt.setText(getString(R.string.free));
                } else {
                    point_txt.setVisibility(View.GONE);
                    video_point_value.setVisibility(View.GONE);
                    videoPointImage.setVisibility(View.GONE);
                }
            } else {
                int pp = Integer.parseInt(itemDetails.channelCost);
                video_point_value.setText(itemDetails.channelCost.equals("0") ? "" : "" + p);
                if (pp == 0) {
                    point_txt.setText(getString(R.string.free));
                } else {
                    point_txt.setVisibility(View.GONE);
                    video_point_value.setVisibility(View.GONE);
                    videoPointImage.setVisibility(View.GONE);
                }
            }

            // StringUtils.isNumeric accepts only Unicode digits, so null, signed or decimal
            // ratings such as "-1" or "3.5" are skipped. prepareRate then lights the stars.
            if (StringUtils.isNumeric(itemDetails.rating))
                prepareRate(Integer.parseInt(itemDetails.rating));

            // The item counts as subscribed without further checks only when the channel is free
            // and the server flags it as subscribed. In every other case, the video-channel
            // subscription kept by SubscribeManager decides. For cost "0" with isSubscribed false,
            // the manager decides.
            if (!itemDetails.channelCost.equals("0") || !itemDetails.isSubscribed) {
                if (SubscribeManager.isSubscribed(ChannelType.VIDEOS, getContext())) {
                    sub_true.setVisibility(View.VISIBLE);
                    sub_false.setVisibility(View.GONE);
                    note.setVisibility(View.GONE);
                } else {
                    sub_false.setVisibility(View.VISIBLE);
                    sub_true.setVisibility(View.GONE);
                    note.setVisibility(View.VISIBLE);
                }
            } else {
                sub_true.setVisibility(View.VISIBLE);
                sub_false.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
            }

            // Only the matching member of the favourite pair is made visible here. The other
            // member keeps whatever visibility it already has.
            if (itemDetails.isFavorite) //favorite_true
            {
                favorite_true.setVisibility(View.VISIBLE);

            } else //favorite_false
                favorite_false.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Arabic counterpart of setValue, using nameAr and descriptionAr. The price logic is the same.
     * The subscription check is written as an if/else-if chain but gives the same outcome as
     * setValue: free and subscribed, or subscribed per SubscribeManager, shows sub_true, and
     * anything else shows sub_false with the note.
     */
    private void setValueAr(final ItemDetails itemDetails) {
        double p = 0;
        if (itemDetails != null) {

            String url = String.format("%s/%s/%s/%s/cover%s", getActivity().getResources().getString(R.string.item_cover_image),
                    itemDetails.channelId, itemDetails.yoc, itemDetails.id, itemDetails.postCoverImage);
            loadImage(fragmentActivity, url);
            name.setText(itemDetails.nameAr);
            auther.setText(getString(R.string.by) + itemDetails.ownerName);
            desc.setText(getString(R.string.description) + itemDetails.descriptionAr);

            String price = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(itemDetails.channelCost) * Double.parseDouble(PreferencesManager.getCostPoint(getContext())));

            if (itemDetails.channelCost != null) {
                p = Double.parseDouble(price);
                video_point_value.setText(itemDetails.channelCost.equals("0") ? "" : "" + p);
                if (p == 0) {
                    point_txt.setText(getString(R.string.free));
                } else {
                    point_txt.setVisibility(View.GONE);
                    video_point_value.setVisibility(View.GONE);
                    videoPointImage.setVisibility(View.GONE);
                }
            } else {
                int pp = Integer.parseInt(itemDetails.channelCost);
                video_point_value.setText(itemDetails.channelCost.equals("0") ? "" : "" + p);
                if (pp == 0) {
                    point_txt.setText(getString(R.string.free));
                } else {
                    point_txt.setVisibility(View.GONE);
                    video_point_value.setVisibility(View.GONE);
                    videoPointImage.setVisibility(View.GONE);
                }
            }
            if (StringUtils.isNumeric(itemDetails.rating))
                prepareRate(Integer.parseInt(itemDetails.rating));

            if (itemDetails.channelCost.equals("0") && itemDetails.isSubscribed) {
                sub_true.setVisibility(View.VISIBLE);
                sub_false.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
            } else if (SubscribeManager.isSubscribed(ChannelType.VIDEOS, fragmentActivity)) {
                sub_true.setVisibility(View.VISIBLE);
                sub_false.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
            } else {
                sub_false.setVisibility(View.VISIBLE);
                sub_true.setVisibility(View.GONE);
                note.setVisibility(View.VISIBLE);
            }

            if (itemDetails.isFavorite) //favorite_true
            {
                favorite_true.setVisibility(View.VISIBLE);

            } else //favorite_false
                favorite_false.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Glide loads the URL as a bitmap into artist_img and shows the no_image drawable while
     * loading. artist_img must already have been looked up by setUpView.
     */
    private void loadImage(Context context, String iconUrl) {
        Glide.with(context).load(iconUrl).asBitmap().placeholder(R.drawable.no_image).into(artist_img);
    }

    /**
     * Lights the first i stars. For i = 3, rate_1 to rate_3 get the selected drawable and rate_4
     * and rate_5 are left as they are. Values outside 1 to 5 change no star.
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
     * Looks up every detail view from root and attaches the click listeners. It runs on each
     * details response, so the fields and listeners are refreshed every time, not only once.
     */
    private void setUpView() {
        setVisibility();
        play = (RelativeLayout) root.findViewById(R.id.play);
        img_mci_share = (CheckableImageView) root.findViewById(R.id.img_mci_share);
        mci_share = (LinearLayout) root.findViewById(R.id.mci_share);

        facebook_share = (ImageView) root.findViewById(R.id.facebook_share);
        twitter_share = (ImageView) root.findViewById(R.id.twitter_share);
        google_share = (ImageView) root.findViewById(R.id.google_share);
        artist_img = (RoundedImageView) root.findViewById(R.id.artist_img);
        name = (TextView) root.findViewById(R.id.name);
        auther = (TextView) root.findViewById(R.id.auther);

        // In the PLUS app type the owner line is hidden.
        if (AppUtils.getAppType() == AppType.PLUS)
            auther.setVisibility(View.GONE);

        desc = (TextView) root.findViewById(R.id.desc);
        note = (TextView) root.findViewById(R.id.note);
        video_point_value = (TextView) root.findViewById(R.id.video_point_value);
        videoPointImage = (ImageView) root.findViewById(R.id.video_point);
        point_txt = (TextView) root.findViewById(R.id.point_txt);
        sep = root.findViewById(R.id.sep);

        sub_false = (LinearLayout) root.findViewById(R.id.sub_false);
        social = (RelativeLayout) root.findViewById(R.id.social);
        sub_true = (LinearLayout) root.findViewById(R.id.sub_true);
        favorite_false = (LinearLayout) root.findViewById(R.id.favorite_false);
        favorite_true = (LinearLayout) root.findViewById(R.id.favorite_true);

        rate_1 = (ImageView) root.findViewById(R.id.rate_1);
        rate_2 = (ImageView) root.findViewById(R.id.rate_2);
        rate_3 = (ImageView) root.findViewById(R.id.rate_3);
        rate_4 = (ImageView) root.findViewById(R.id.rate_4);
        rate_5 = (ImageView) root.findViewById(R.id.rate_5);

        // play gets its own listener, so the video opens without the login check. The other
        // buttons all go through chooseClick, which sends logged-out users to the login screen
        // first.
        attachClickListener(operationClick, play);
        attachClickListener(chooseClick, sub_false, sub_true, favorite_false, favorite_true, mci_share,
                facebook_share, twitter_share, google_share);

    }

    /**
     * The subscribe block is hidden once the user holds the app-wide subscription, in addition to
     * whatever checkVisibility does with the separator and the two blocks.
     */
    private void setVisibility() {
        subject = (LinearLayout) root.findViewById(R.id.subject);
        subscribe = (LinearLayout) root.findViewById(R.id.subscribe);
        sep = root.findViewById(R.id.sep);
        checkVisibility(sep, subject, subscribe);
        if (SubscribeManager.isSubscribed(ChannelType.APP, getActivity())) {
            subscribe.setVisibility(View.GONE);
        }
    }

    /**
     * The tabs are wired only when both the TabLayout and the ViewPager exist in the inflated
     * layout. The indicator is red. The tab text colours come from the current AppType's tab_color
     * and selected_tab_color.
     */
    private void initTabBar() {
        final TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.pager);
        if (viewPager != null && tabLayout != null) {
            setupViewPager();
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.redPrimary));
            tabLayout.setTabTextColors(fragmentActivity.getResources().getColor(AppUtils.getAppType().tab_color),
                    fragmentActivity.getResources().getColor(AppUtils.getAppType().selected_tab_color));
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Every child fragment gets the same array. Entries such as videoItem or mainSearchItem are
     * null when the screen was opened from another source. A new adapter on the child fragment
     * manager is built on each details response.
     */
    private void setupViewPager() {

        Parcelable[] parcelables = {itemDetails, videoItem, relatedItem, generalBean, detailsVideoChannels, mainSearchItem, purchasedItem};


        simplePagerAdapter = new SimplePagerAdapter(getChildFragmentManager());
        // For Arabic the three tabs are added in reverse order, and the pager starts on the last
        // index (count 3 gives index 2). That index is the rating tab, which is the same content
        // that index 0 shows in the left-to-right order.
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
            simplePagerAdapter.addFragment(SimilarItemChannelVideoFragment.newInstance(parcelables),
                    getString(R.string.similar_channels));
            simplePagerAdapter.addFragment(RelatedChannelVideoFragment.newInstance(parcelables),
                    getString(R.string.channel_videos));
            simplePagerAdapter.addFragment(VideoRatingAndReviewsFragment.newInstance(parcelables),
                    getString(R.string.rating_and_reviews));
            viewPager.setAdapter(simplePagerAdapter);
            // An offscreen limit equal to the page count keeps all three tab fragments alive while
            // swiping.
            viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());
            viewPager.setCurrentItem(simplePagerAdapter.getCount() - 1);
        } else {
            simplePagerAdapter.addFragment(VideoRatingAndReviewsFragment.newInstance(parcelables),
                    getString(R.string.rating_and_reviews));
            simplePagerAdapter.addFragment(RelatedChannelVideoFragment.newInstance(parcelables),
                    getString(R.string.channel_videos));
            simplePagerAdapter.addFragment(SimilarItemChannelVideoFragment.newInstance(parcelables),
                    getString(R.string.similar_channels));
            viewPager.setAdapter(simplePagerAdapter);
            viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Play opens the video pager with the loaded details and the bean, replacing tempContainer on
     * the back stack. Back returns here and onResume reloads.
     */
    View.OnClickListener operationClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.play:
                    final Parcelable[] parcelables = new Parcelable[]{itemDetails, generalBean};
                    Fragment videoPagerFragment = VideoDetailsPagerFragment.newInstance(VideoDetailsPagerFragment.class, parcelables);
                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.tempContainer, videoPagerFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    break;
            }
        }
    };


    /**
     * Handles the social, subscribe and favourite buttons. With no user id stored in preferences,
     * every one of them opens the login screen instead. A transaction is begun for each logged-in
     * click, but only the sub_false case fills and commits it.
     */
    View.OnClickListener chooseClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (PreferencesManager.getUserId(fragmentActivity) == null) {
                viewDialog();
            } else {
                final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                switch (view.getId()) {
                    // The checked state of img_mci_share mirrors whether the social panel is open.
                    // Each click toggles the state and shows or hides the panel to match.
                    case R.id.mci_share:
                        if (img_mci_share.isChecked()) {
                            img_mci_share.toggle();
                            social.setVisibility(View.GONE);
                        } else {
                            img_mci_share.toggle();
                            social.setVisibility(View.VISIBLE);
                        }

                        break;
                    case R.id.facebook_share:
                        // When the Facebook dialog cannot show link content, nothing is shared,
                        // but the panel is still toggled below. The title and description follow
                        // the same "ar" language rule as setValue/setValueAr.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                    .setContentTitle(PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn)
                                    .setContentDescription(PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.descriptionAr : itemDetails.descriptionEn)
                                    .setContentUrl(Uri.parse(itemDetails.sharerUrl))
                                    .build();
                            shareDialog.show(linkContent);
                        }

                        // After a share the same toggle runs again. A panel opened by mci_share
                        // (checked) becomes unchecked and hidden once a network is chosen.
                        if (img_mci_share.isChecked()) {
                            img_mci_share.toggle();
                            social.setVisibility(View.GONE);
                        } else {
                            img_mci_share.toggle();
                            social.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.twitter_share:
                        // The tweet carries the language-specific name, the sharer URL and a cover
                        // image URL built with the same pattern as in setValue.
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar"))
                            sharingViaTwitter(itemDetails.nameAr, itemDetails.sharerUrl, String.format("%s/%s/%s/%s/cover%s",
                                    fragmentActivity.getString(R.string.item_cover_image),
                                    itemDetails.channelId, itemDetails.yoc, itemDetails.id,
                                    itemDetails.postCoverImage));
                        else
                            sharingViaTwitter(itemDetails.nameEn, itemDetails.sharerUrl, String.format("%s/%s/%s/%s/cover%s",
                                    fragmentActivity.getString(R.string.item_cover_image),
                                    itemDetails.channelId, itemDetails.yoc, itemDetails.id,
                                    itemDetails.postCoverImage));

                        if (img_mci_share.isChecked()) {
                            img_mci_share.toggle();
                            social.setVisibility(View.GONE);
                        } else {
                            img_mci_share.toggle();
                            social.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.google_share:
                        // Google+ gets only the language-specific name as text and the sharer URL
                        // as content.
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar"))
                            sharingViaPlus(itemDetails.nameAr, itemDetails.sharerUrl);
                        else
                            sharingViaPlus(itemDetails.nameEn, itemDetails.sharerUrl);

                        if (img_mci_share.isChecked()) {
                            img_mci_share.toggle();
                            social.setVisibility(View.GONE);
                        } else {
                            img_mci_share.toggle();
                            social.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.sub_false:
                        // Checking visibility ignores clicks on a layout that the current state
                        // has hidden. The subscribe screen receives only itemDetails.
                        if (sub_false.getVisibility() == View.VISIBLE) {
                            Parcelable[] parcelables = new Parcelable[]{itemDetails};
                            fragmentTransaction.replace(R.id.tempContainer,
                                    SubscribeVideoChannelFragment.newInstance(parcelables));
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                        break;
                    case R.id.sub_true:
                        if (sub_true.getVisibility() == View.VISIBLE) {
                            // When the item itself is not subscribed but the user holds the
                            // overall video subscription, showUnsubDialog cancels that overall
                            // subscription directly. Every other case goes through
                            // showUnsubDialogF, which posts an event instead.
                            if (!itemDetails.isSubscribed && SubscribeManager.isSubscribed(ChannelType.VIDEOS, getContext())) {
                                showUnsubDialog();
                            } else {
                                showUnsubDialogF();
                            }
                        }
                        break;
                    case R.id.favorite_false:
                        if (favorite_false.getVisibility() == View.VISIBLE) {
                            // The loading dialog is dismissed in the favourite request's callback,
                            // whichever way it ends.
                            showLoadingDialog();
                            addToFav(generalBean, itemId);
                        }
                        break;
                    case R.id.favorite_true:
                        if (favorite_true.getVisibility() == View.VISIBLE) {
                            showLoadingDialog();
                            removeFromFav(generalBean, itemId);
                        }
                        break;
                }
            }
        }

    };


    /**
     * Confirms unsubscribing. A free channel gets the generic question. A paid channel gets a
     * sentence built from string resources: the Arabic order puts section before all_videos and
     * ends with the Arabic question mark U+061F, the English order ends with '?'. The dialog
     * cannot be dismissed by touching outside it, only by its buttons.
     */
    public void showUnsubDialogF() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        if (itemDetails.channelCost.equals("0")) {
            alertDialogBuilder.setMessage(getString(R.string.are_you_sure_to_unsub));
        } else {
            if (PreferencesManager.getUserLang(getContext()).equals("ar")) {
                alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " +
                        getString(R.string.from) + " " + getString(R.string.section) + " " + getString(R.string.all_videos) + "\u061f");
            } else {
                alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " +
                        getString(R.string.from) + " " + getString(R.string.all_videos) + " " +
                        getString(R.string.section) + "?");
            }
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // With detailsVideoChannels set, a SubVideoChannel(false) event is posted.
                // Otherwise VideoSubUnSub(false) is posted, which this fragment itself receives in
                // onSubUnsubEvent while registered.
                if (detailsVideoChannels != null) {
                    EventBus.getDefault().post(new SubVideoChannel(false));
                } else {
                    EventBus.getDefault().post(new VideoSubUnSub(false));
                }
                dialog.cancel();

            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel_update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }


    /**
     * Shows the same message as showUnsubDialogF. Confirming calls unSubscribeOverAll directly,
     * with no event and no cost check.
     */
    public void showUnsubDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        if (itemDetails.channelCost.equals("0")) {
            alertDialogBuilder.setMessage(getString(R.string.are_you_sure_to_unsub));
        } else {
            if (PreferencesManager.getUserLang(getContext()).equals("ar")) {
                alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " +
                        getString(R.string.from) + " " + getString(R.string.section) + " " + getString(R.string.all_videos) + "\u061f");
            } else {
                alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " +
                        getString(R.string.from) + " " + getString(R.string.all_videos) + " " +
                        getString(R.string.section) + "?");
            }
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                unSubscribeOverAll();
                dialog.cancel();

            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel_update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.show();
    }


    /**
     * Opens the Twitter composer with text, link and image. A link that new URL rejects throws
     * MalformedURLException, which is printed, and no composer opens. The image string goes
     * through Uri.parse, which does not validate it.
     */
    public void sharingViaTwitter(String text, String url, String urlImage) {

        try {

            Intent twitterIntent = new TweetComposer.Builder(getActivity())
                    .text(text)
                    .url(new URL(url))
                    .image(Uri.parse(urlImage))
                    .createIntent();

            startActivity(twitterIntent);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the Google+ share intent with plain text and the content link. Any exception,
     * including a failure from startActivity when no app handles the intent, is swallowed, so
     * nothing is shown.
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
     * Replaces tempContainer with the login prompt fragment on the back stack. After login and
     * Back, onResume reloads with the now-stored user id.
     */
    private void viewDialog() {
        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * The second parameter is named videoChannelId, but the callers pass itemDetails.categoryId.
     * When AppUtils.isZoomApp() holds, the category subscribe service is called with that id and
     * the user id, and checkResponseSup handles the answer. Otherwise the request goes to the
     * overall service below.
     */
    private void subscribe(GeneralBean generalBean, String videoChannelId) {
        if (AppUtils.isZoomApp()) {
            new RestWebserviceTask(fragmentActivity, WebserviceType.SUBSCRIBE_VIDEO_CHANNEL) {
                @Override
                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                    if (response == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        checkResponseSup(response);
                    }
                }
            }.execute(videoChannelId, generalBean.getUserid());
        } else {
            kazoozSubscribe();
        }
    }

    /**
     * Subscribes the user from preferences to the VIDEOS channel. Status 0 shows the English
     * message as an error. Exactly "en" gets the English message, and any other language gets
     * messageAr. Only when directBilling is false does it also store the overall video flag, post
     * PointEvent and refresh the subscribe view.
     */
    private void kazoozSubscribe() {
        new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (response != null) {


                    KazozSubResponse subOverAll = (KazozSubResponse) response;
                    if (subOverAll.status == 0) {
                        getToast(fragmentActivity, subOverAll.message).show();
                    } else {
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
                            EventBus.getDefault().post(new PointEvent());
                            subscriptionView();

                        }
                    }
                }
            }
        }.execute(ChannelType.VIDEOS.chid, PreferencesManager.getUserId(fragmentActivity));
    }

    /**
     * Unsubscribes the given id for the user, with a third fixed argument "0". A null response
     * only dismisses the dialog. Otherwise checkResponseUnSub updates the view.
     */
    private void unsubscribe(GeneralBean generalBean, String videoChannelId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.UNSUBSCRIBE_MUSIC_VIDEO) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseUnSub(response);
                }
            }
        }.execute(videoChannelId, generalBean.getUserid(), "0");
    }

    /**
     * Adds the current item to the user's favourites. Only a non-null response reaches
     * checkResponseAdd.
     */
    private void addToFav(GeneralBean generalBean, String itemId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.ADD_TO_FAVORITE_VIDEOS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseAdd(response);
                }
            }
        }.execute(generalBean.getUserid(), itemId);
    }

    /**
     * Removes the current item from the user's favourites. Only a non-null response reaches
     * checkResponseRemove.
     */
    private void removeFromFav(GeneralBean generalBean, String itemId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.REMOVE_VIDEO_FROM_FAVORITE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponseRemove(response);

                }
            }
        }.execute(generalBean.getUserid(), itemId);
    }


    /**
     * Interprets the subscribe result by status. 1 flips to subscribed, hides the note, refreshes
     * the balance and confirms. 0 shows the zero-point error when the stored points are "0",
     * otherwise the server message. 2 shows the server message, and 3 shows the zero-point error.
     * Other statuses and non-GeneralResult responses change nothing.
     */
    private void checkResponseSup(final Object response) {
        if (response instanceof GeneralResult) {
            final GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 0) {
                if ("0".equals(PreferencesManager.getUserPoint(getContext())) && generalResult.status == 0) {
                    Toast.makeText(fragmentActivity, getString(R.string.error_zero_point), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
                }
            } else if (generalResult.status == 1) {
                sub_false.setVisibility(View.GONE);
                sub_true.setVisibility(View.VISIBLE);
                note.setVisibility(View.GONE);
                updateUserPoint();
                Toast.makeText(fragmentActivity, R.string.successfully_subscribed_video_channel, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 2) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 3) {
                Toast.makeText(fragmentActivity, getString(R.string.error_zero_point), Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Status 1 flips back to the unsubscribed layout with the note visible and confirms. Statuses
     * 0, 2 and 3 only show the server's message field. Other values are ignored.
     */
    private void checkResponseUnSub(final Object response) {
        if (response instanceof GeneralResult) {
            final GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 0) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 1) {
                sub_true.setVisibility(View.GONE);
                sub_false.setVisibility(View.VISIBLE);
                note.setVisibility(View.VISIBLE);
                Toast.makeText(fragmentActivity, R.string.successfully_un_subscribed_video_channel, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 2) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 3) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * This result is read from the msg/msgAr fields, while the remove result uses
     * message/messageAr. Status 1 shows the filled star state, posts MyFavoriteVideosEvent
     * carrying the bean, refreshes the point balance and shows the language-specific text.
     * Statuses 0, 2 and 3 show msg.
     */
    private void checkResponseAdd(final Object response) {

        if (response instanceof GeneralResult) {
            final GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 0) {
                Toast.makeText(fragmentActivity, generalResult.msg, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 1) {
                favorite_false.setVisibility(View.GONE);
                favorite_true.setVisibility(View.VISIBLE);

                final MyFavoriteVideosEvent myFavoriteVideosEvent = new MyFavoriteVideosEvent();
                myFavoriteVideosEvent.setGeneralBean(generalBean);
                EventBus.getDefault().post(myFavoriteVideosEvent);
                updateUserPoint();
                if (PreferencesManager.getUserLang(fragmentActivity).equals("en")) {
                    Toast.makeText(fragmentActivity, generalResult.msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(fragmentActivity, generalResult.msgAr, Toast.LENGTH_LONG).show();

                }

            } else if (generalResult.status == 2) {
                Toast.makeText(fragmentActivity, generalResult.msg, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 3) {
                Toast.makeText(fragmentActivity, generalResult.msg, Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Mirrors checkResponseAdd for removal: status 1 restores the empty favourite state and posts
     * the same event, but the point balance is not refreshed. Exactly "en" gets message, and other
     * languages get messageAr.
     */
    private void checkResponseRemove(final Object response) {
        if (response instanceof GeneralResult) {
            final GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 0) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 1) {
                favorite_true.setVisibility(View.GONE);
                favorite_false.setVisibility(View.VISIBLE);
                final MyFavoriteVideosEvent myFavoriteVideosEvent = new MyFavoriteVideosEvent();
                myFavoriteVideosEvent.setGeneralBean(generalBean);
                EventBus.getDefault().post(myFavoriteVideosEvent);
                if (PreferencesManager.getUserLang(fragmentActivity).equals("en")) {
                    Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(fragmentActivity, generalResult.messageAr, Toast.LENGTH_LONG).show();

                }
            } else if (generalResult.status == 2) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 3) {
                Toast.makeText(fragmentActivity, generalResult.message, Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Fetches the user's balance and stores it in preferences as a string, for example 120 becomes
     * "120". It then posts PointEvent so other listeners can read the new value. It also dismisses
     * the loading dialog on both paths.
     */
    private void updateUserPoint() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    final Balance balance = (Balance) response;
                    PreferencesManager.setUserPoint(fragmentActivity, "" + balance.userBalance);
                    final PointEvent pointEvent = new PointEvent();
                    EventBus.getDefault().post(pointEvent);

                }
            }
        }.execute(generalBean.getUserid());
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private View.OnClickListener onSmartDialogClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            smartDialog.dismiss();

        }
    };

    /**
     * Subscribes the user to all videos and shows its own loading dialog. Status 0 is reported as
     * the zero-point error. Any other status counts as success, and the overall video flag is
     * stored only when the echoed channelId is the VIDEOS id. Any non-null response then resets
     * the subscribe view and posts PointEvent.
     */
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
                        if (subOverAll.channelId.equals(ChannelType.VIDEOS.chid)) {
                            PreferencesManager.setVideoOverSub(fragmentActivity, true);
                        }
                        getToast(fragmentActivity, getString(R.string.successfully_subscribed_video)).show();
                    }
                    subscriptionView();
                    EventBus.getDefault().post(new PointEvent());
                }
            }
        }.execute(PreferencesManager.getUserId(fragmentActivity), ChannelType.VIDEOS.chid);
    }

    /**
     * Cancels the overall video subscription. The stored flag is cleared only when the echoed
     * channelId is the VIDEOS id. Any non-null response counts as success, with no status check,
     * and resets the subscribe view. A null response only dismisses the dialog.
     */
    public void unSubscribeOverAll() {
        showLoadingDialog();
        new RestWebserviceTask(getActivity(), WebserviceType.UN_SUBSCRIBE_OVERALL) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (response != null) {
                    final SubOverAll subOverAll = (SubOverAll) response;
                    if (subOverAll.channelId.equals(ChannelType.VIDEOS.chid)) {
                        PreferencesManager.setVideoOverSub(fragmentActivity, false);
                    }
                    getToast(fragmentActivity, getString(R.string.successfully_un_subscribed_video)).show();
                    subscriptionView();
                }
            }
        }.execute(PreferencesManager.getUserId(fragmentActivity), ChannelType.VIDEOS.chid);
    }

    /**
     * Resets the subscribe pair so that sub_false is shown and sub_true hidden. The note is shown
     * only while SubscribeManager reports no VIDEOS subscription.
     */
    private void subscriptionView() {
        sub_false.setVisibility(View.VISIBLE);
        sub_true.setVisibility(View.GONE);
        note.setVisibility(!SubscribeManager.isSubscribed(ChannelType.VIDEOS, getContext()) ? View.VISIBLE : View.GONE);
    }
}
