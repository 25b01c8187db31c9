/*
 * Shows one video channel's details and lets the user subscribe to it or unsubscribe from it.
 * onCreate pulls a channel id out of whichever model objects arrive in the argument array.
 * onViewCreated then fetches the channel details through a logged-in or an anonymous request, and
 * the response callback looks up the views, fills them in the user's language and builds a two-tab
 * pager. The subscribe button opens another fragment; the unsubscribe button asks for confirmation
 * and then either calls the overall unsubscribe request or posts a SubVideoChannel event that this
 * same fragment receives through EventBus. Subscribe events run a chain of requests: read the
 * user's mobile, verify it if needed, then subscribe to the channel, to the overall video service,
 * or to the app id held in channelId.
 */
package com.elbeto.kazoz.android.controller.fragments.video;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.fragments.music.SubMsisdnFragment;
import com.elbeto.kazoz.android.controller.fragments.music.VerifyMsisdnFragment;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubAppEvent;
import com.elbeto.kazoz.android.controller.listeners.event.SubVideoChannel;
import com.elbeto.kazoz.android.controller.listeners.event.VideoSubUnSub;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.model.beans.server.Banner;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.DetailsVideoChannels;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetMobile;
import com.elbeto.kazoz.android.model.beans.server.HomeVideoChannel;
import com.elbeto.kazoz.android.model.beans.server.KazozSubResponse;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.SimilarVideoChannel;
import com.elbeto.kazoz.android.model.beans.server.SubOverAll;
import com.elbeto.kazoz.android.model.beans.server.VideoChannel;
import com.elbeto.kazoz.android.model.beans.server.VideoChannelCat;
import com.elbeto.kazoz.android.model.beans.server.VideoItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.SimplePagerAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.dialogs.CustomPositiveAlertDialog;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoChannelsFragment extends BaseFragment {
    private static final String TAG = VideoChannelsFragment.class.getSimpleName();
    private Parcelable[] parcelables;
    private GeneralBean generalBean;
    /**
     * Id of the channel to show, taken in onCreate from the last argument object that carries one;
     * it is sent with the details request and with per-channel subscribe and unsubscribe calls.
     */
    private String videoChannelId;
    private RoundedImageView artist_img;
    private TextView name, auther, desc, note, point_txt, video_point_value;
    private LinearLayout sub_false, sub_true;
    private CustomPositiveAlertDialog smartDialog;
    /**
     * Details response, null until a details request succeeds. The click handler, both dialogs and
     * the subscribe chain read its price and isSubscribed.
     */
    private DetailsVideoChannels detailsVideoChannels;
    private ImageView videoPointImage;
    private GeneralListAdapter generalListAdapter;
    private VideoChannelCat videoChannelCat;
    private VideoItem videoItem;
    private Banner banner;
    private VideoChannel videoChannel;
    private HomeVideoChannel homeVideoChannel;
    private SimilarVideoChannel similarVideoChannel;
    private PurchasedItem purchasedItem;
    private ChannelItem channelItem;
    private List<VideoItem> videoItems;
    private String isFreeItem;
    private ViewPager viewPager;
    private SimplePagerAdapter simplePagerAdapter;
    private FragmentActivity fragmentActivity;
    private LinearLayout subscribe, subject, mci_share;
    private View sep;
    /**
     * App subscription id set by a SubAppEvent. When non-null it takes priority over the channel
     * in checkGetMobileResponse and kazoozSubscribe, and kazoozSubscribe clears it after a
     * successful app subscription.
     */
    private String channelId;
    /**
     * Handles both subscription buttons. A user with no stored user id is sent to the login prompt
     * instead; otherwise the view id picks the action.
     */
    View.OnClickListener operationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PreferencesManager.getUserId(fragmentActivity) == null) {
                viewDialog();
            } else {
                // The transaction is begun for every click but committed only on the subscribe
                // path.
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                switch (v.getId()) {
                    case R.id.sub_false:
                        // Only a visible button acts; setValue and the response handlers switch
                        // between showing sub_false and showing sub_true.
                        if (sub_false.getVisibility() == View.VISIBLE) {
                            // The subscription screen gets the loaded details as its only
                            // argument, and addToBackStack lets Back return here.
                            Parcelable[] temp = {detailsVideoChannels};
                            fragmentTransaction.replace(R.id.tempContainer, SubscribeVideoChannelFragment.newInstance(temp));
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                        break;
                    case R.id.sub_true:
                        if (sub_true.getVisibility() == View.VISIBLE) {
                            // Not subscribed to this channel but subscribed to the overall video
                            // service: showUnsubDialog cancels the overall subscription directly.
                            // Every other case goes through showUnsubDialogF and the
                            // SubVideoChannel event.
                            if (!detailsVideoChannels.isSubscribed && SubscribeManager.isSubscribed(
                                    ChannelType.VIDEOS, getContext())) {
                                showUnsubDialog();
                            } else {
                                showUnsubDialogF();
                            }
                        }
                        break;
                }
            }
        }

    };

    /**
     * Stores the array under the key onCreate reads. Requests later dereference generalBean, so
     * the array needs a GeneralBean alongside the object that identifies the channel.
     */
    public static VideoChannelsFragment newInstance(Parcelable[] parcelables) {
        VideoChannelsFragment fragment = new VideoChannelsFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void onSubUnsubEvent(SubVideoChannel event) {
        showLoadingDialog();
        if (event.isSub) {
            showLoadingDialog();
            requestGetMobile(generalBean);
        } else {
            showLoadingDialog();
            if (detailsVideoChannels.price.equals("0")) {
                unsubscribe(generalBean, videoChannelId);
            } else {
                unSubscribeOverAll();
            }
        }
    }

    @Subscribe
    public void onSubAppEvent(SubAppEvent event) {
        showLoadingDialog();
        if (event.isSub) {
            channelId = event.subId;
            showLoadingDialog();
            requestGetMobile(generalBean);
        }
    }

    /**
     * Asks for the user's registered mobile. The loading dialog is closed before the result is
     * examined, and checkGetMobileResponse may open a new one.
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
     * A null response opens SubMsisdnFragment with generalBean. A non-empty list is judged by its
     * first entry only, and an empty list ends the flow with nothing shown.
     */
    private void checkGetMobileResponse(Object response) {
        if (response == null) {
            Parcelable[] temps = {generalBean};
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.tempContainer, SubMsisdnFragment.newInstance(temps));
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            // Unchecked cast: any non-null response of this request is assumed to be a List of
            // GetMobile.
            List<GetMobile> getMobiles = (List<GetMobile>) response;
            if (getMobiles.size() > 0) {
                if (getMobiles.get(0).verified) {
                    // Precedence: a pending app id from SubAppEvent first, then the channel itself
                    // when its price is "0", else the overall video subscription. For example,
                    // channelId null and price "15" lead to subscribeOverAll.
                    if (channelId != null) {
                        subscribe(generalBean, channelId);
                    } else {
                        if (detailsVideoChannels.price.equals("0")) {
                            subscribe(generalBean, videoChannelId);
                        } else {
                            subscribeOverAll();
                        }
                    }
                } else {
                    // Unverified first mobile: start verification. The dialog opened here is
                    // closed in requestVerifyMobile's callback.
                    showLoadingDialog();
                    requestVerifyMobile(getMobiles.get(0));
                }
            }
        }
    }

    /**
     * Sends the user id and the mobile's id; a null response only closes the loading dialog.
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
     * Status 1 opens VerifyMsisdnFragment with the user bean, the mobile and its id; any other
     * status shows the server message. Responses of another type are ignored.
     */
    private void checkVerify(Object response, GetMobile getMobile) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                Parcelable[] temps = {generalBean, getMobile};
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer, VerifyMsisdnFragment.newInstance(temps, getMobile.mobileId));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                getToast(fragmentActivity, generalResult.getMessage(fragmentActivity)).show();
            }
        }
    }

    /**
     * Scans the argument array. GeneralBean is kept for requests, and each recognised source sets
     * videoChannelId from its own field, some also setting isFreeItem. When several sources are
     * present, the last one in the array wins.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof VideoItem) {
                        videoItem = (VideoItem) object;
                        videoChannelId = videoItem.postCategoryList;
                        isFreeItem = videoItem.postCost;
                    } else if (object instanceof VideoChannelCat) {
                        videoChannelCat = (VideoChannelCat) object;
                        videoChannelId = videoChannelCat.categoryId;
                        isFreeItem = videoChannelCat.price;
                    } else if (object instanceof Banner) {
                        banner = (Banner) object;
                        videoChannelId = banner.getChannelId();
                    } else if (object instanceof VideoChannel) {
                        videoChannel = (VideoChannel) object;
                        videoChannelId = videoChannel.id;
                    } else if (object instanceof SimilarVideoChannel) {
                        similarVideoChannel = (SimilarVideoChannel) object;
                        videoChannelId = similarVideoChannel.categoryId;
                        isFreeItem = similarVideoChannel.postCost;
                    } else if (object instanceof HomeVideoChannel) {
                        homeVideoChannel = (HomeVideoChannel) object;
                        videoChannelId = homeVideoChannel.categoryId;
                        isFreeItem = homeVideoChannel.price;
                    } else if (object instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) object;
                        videoChannelId = purchasedItem.id;
                    } else if (object instanceof ChannelItem) {
                        channelItem = (ChannelItem) object;
                        videoChannelId = channelItem.postId;
                        isFreeItem = channelItem.postCost;
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views inside are looked up later in setUpView, once details arrive, not here.
        return inflater.inflate(R.layout.fragment_video_channels, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView; registering again without that unregister
        // would make EventBus throw.
        EventBus.getDefault().register(this);
        fragmentActivity = getActivity();
        // A stored user id selects the logged-in details request, which also sends the user id;
        // otherwise the anonymous request runs.
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            showLoadingDialog();
            requestVideoChannelDetailsLogin(generalBean, videoChannelId);
        } else {
            showLoadingDialog();
            requestVideoChannelDetails(generalBean, videoChannelId);
        }
    }

    /**
     * On success both detail requests do the same ordered work: store the details, look up and
     * wire the views in setUpView, fill them with setValueAr or setValue, then build the tabs.
     * setUpView must come first because the fill methods write to the view fields it assigns.
     */
    private void requestVideoChannelDetailsLogin(GeneralBean generalBean, String playlistId) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_VIDEO_CHANNEL_DETAILS) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    // A response equal to a newly constructed DetailsVideoChannels is treated like
                    // a null one and shows the no-data state.
                    if (new DetailsVideoChannels().equals(response)) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);

                        // Cast assumes every non-empty response of this request is
                        // DetailsVideoChannels.
                        detailsVideoChannels = (DetailsVideoChannels) response;
                        videoItems = detailsVideoChannels.videoItems;
                        setUpView();

                        // Language "ar", in any case, picks the Arabic title and description;
                        // every other language uses the English ones.
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            setValueAr(detailsVideoChannels);
                        } else {
                            setValue(detailsVideoChannels);
                        }
                        initTabBar();
                    }
                }
            }
        }.execute(generalBean.getCountry(), playlistId, generalBean.getUserid(), "1");
    }

    /**
     * Same flow as requestVideoChannelDetailsLogin, without the user id in the request.
     */
    private void requestVideoChannelDetails(GeneralBean generalBean, String playlistId) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_VIDEO_CHANNEL_DETAILS_GENERAL) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    if (new DetailsVideoChannels().equals(response)) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        detailsVideoChannels = (DetailsVideoChannels) response;
                        videoItems = detailsVideoChannels.videoItems;
                        setUpView();
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            setValueAr(detailsVideoChannels);
                        } else {
                            setValue(detailsVideoChannels);
                        }
                        initTabBar();
                    }
                }
            }
        }.execute(generalBean.getCountry(), playlistId, "1");
    }

    /**
     * Fills the English texts, loads the image with a placeholder, and sets the price label and
     * the button state. Does nothing for null details.
     */
    private void setValue(final DetailsVideoChannels detailsVideoChannels) {
        if (detailsVideoChannels != null) {
            String url = detailsVideoChannels.image;
            Glide.with(fragmentActivity).load(url)
                    .asBitmap()
                    .placeholder(R.drawable.no_image).into(artist_img);

            name.setText(detailsVideoChannels.englishTitle);
            desc.setText(fragmentActivity.getResources().getString(R.string.description) + detailsVideoChannels.descriptionEn);
            if (detailsVideoChannels.price != null) {
                // Needs both the price and the stored cost point to parse as doubles, otherwise
                // NumberFormatException.
                String programPricePointEgy = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(detailsVideoChannels.price) * Double.parseDouble(PreferencesManager.getCostPoint(getContext())));
                // Integer parse after trimming: "0" shows the free label, "10" hides the point
                // value, icon and label, and a decimal such as "2.5" throws.
                int priceEgy = Integer.parseInt(detailsVideoChannels.price.trim());
                if (priceEgy == 0) {
                    video_point_value.setText(fragmentActivity.getResources().getString(R.string.free));
                } else {
                    video_point_value.setVisibility(View.GONE);
                    point_txt.setVisibility(View.GONE);
                    videoPointImage.setVisibility(View.GONE);
                }
            } else {
                // A null price is shown as free.
                video_point_value.setText(fragmentActivity.getResources().getString(R.string.free));
            }
            // Precedence groups this as (price "0" and subscribed to this channel) or subscribed
            // to the overall video service. For example, price "20" with isSubscribed true and no
            // overall subscription shows sub_false and the note.
            if ("0".equals(detailsVideoChannels.price) && detailsVideoChannels.isSubscribed || SubscribeManager.isSubscribed(ChannelType.VIDEOS, getContext())) {
                sub_true.setVisibility(View.VISIBLE);
                sub_false.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
            } else {
                sub_false.setVisibility(View.VISIBLE);
                sub_true.setVisibility(View.GONE);
                note.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Arabic counterpart of setValue: the same price and button rules, with arabicTitle and
     * descriptionAr.
     */
    private void setValueAr(final DetailsVideoChannels detailsVideoChannels) {
        if (detailsVideoChannels != null) {
            String url = detailsVideoChannels.image;
            Glide.with(fragmentActivity).load(url)
                    .asBitmap()
                    .placeholder(R.drawable.no_image).into(artist_img);

            name.setText(detailsVideoChannels.arabicTitle);
            desc.setText(fragmentActivity.getResources().getString(R.string.description) + detailsVideoChannels.descriptionAr);
            if (detailsVideoChannels.price != null) {
                String programPricePointEgy = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(detailsVideoChannels.price) * Double.parseDouble(PreferencesManager.getCostPoint(getContext())));
                int priceEgy = Integer.parseInt(detailsVideoChannels.price.trim());
                if (priceEgy == 0) {
                    video_point_value.setText(fragmentActivity.getResources().getString(R.string.free));
                } else {
                    video_point_value.setVisibility(View.GONE);
                    videoPointImage.setVisibility(View.GONE);
                    point_txt.setVisibility(View.GONE);
                }
            } else {
                video_point_value.setText(fragmentActivity.getResources().getString(R.string.free));
            }
            if ("0".equals(detailsVideoChannels.price) && detailsVideoChannels.isSubscribed || SubscribeManager.isSubscribed(ChannelType.VIDEOS, getContext())) {
                sub_true.setVisibility(View.VISIBLE);
                sub_false.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
            } else {
                sub_false.setVisibility(View.VISIBLE);
                sub_true.setVisibility(View.GONE);
                note.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a period code case-insensitively: "d" to daily, "w" to weekly, "2w" to the weeks
     * string, anything else to monthly. A null code throws.
     */
    private String getPeriodNameString(String periodName) {
        return periodName.equalsIgnoreCase("d") ? fragmentActivity.getResources().getString(R.string.daily) :
                periodName.equalsIgnoreCase("w") ? fragmentActivity.getResources().getString(R.string.weekly) :
                        periodName.equalsIgnoreCase("2w") ? fragmentActivity.getResources().getString(R.string.weeks) :
                                fragmentActivity.getResources().getString(R.string.monthly);
    }

    /**
     * Runs after each successful details response. The view fields it sets are null before then,
     * yet setValue, the subscription handlers and the click listener all use them.
     */
    private void setUpView() {
        setVisibility();
        artist_img = (RoundedImageView) root.findViewById(R.id.artist_img);
        name = (TextView) root.findViewById(R.id.name);
        auther = (TextView) root.findViewById(R.id.auther);
        desc = (TextView) root.findViewById(R.id.desc);
        note = (TextView) root.findViewById(R.id.note);
        videoPointImage = (ImageView) root.findViewById(R.id.video_point);
        video_point_value = (TextView) root.findViewById(R.id.video_point_value);
        point_txt = (TextView) root.findViewById(R.id.point_txt);
        sep = root.findViewById(R.id.sep);
        sub_false = (LinearLayout) root.findViewById(R.id.sub_false);
        sub_true = (LinearLayout) root.findViewById(R.id.sub_true);
        // Only the two subscription buttons get operationClick.
        attachClickListener(operationClick, sub_false, sub_true);
    }

    /**
     * The base class's checkVisibility gets sep, subject and subscribe first; after that call, the
     * subscribe section is hidden when the app subscription is active.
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

    private void initTabBar() {

        // The pager is built only when both views exist in the layout.
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.pager);

        if (viewPager != null && tabLayout != null) {
            setupViewPager();
            tabLayout.setSelectedTabIndicatorColor(fragmentActivity.getResources().getColor(R.color.redPrimary));
            // Tab text colours come from the current app type's normal and selected tab colour
            // resources.
            tabLayout.setTabTextColors(fragmentActivity.getResources().getColor(AppUtils.getAppType().tab_color), fragmentActivity.getResources().getColor(AppUtils.getAppType().selected_tab_color));
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Both tabs get the same argument array; videoItem is null unless a VideoItem came in the
     * arguments.
     */
    private void setupViewPager() {
        Parcelable[] temp = {videoItem, generalBean, detailsVideoChannels};
        simplePagerAdapter = new SimplePagerAdapter(getChildFragmentManager());

        // For Arabic the tabs are added in reverse order and the last page is selected, so channel
        // videos is still the first selected tab: with 2 pages, setCurrentItem(1) shows
        // ItemChannelVideoFragment. An offscreen limit equal to the page count keeps both pages
        // loaded.
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
            simplePagerAdapter.addFragment(SimilarItemChannelVideoFragment.newInstance(temp), fragmentActivity.getResources().getString(R.string.similar_channels));
            simplePagerAdapter.addFragment(ItemChannelVideoFragment.newInstance(temp), fragmentActivity.getResources().getString(R.string.channel_videos));
            viewPager.setAdapter(simplePagerAdapter);
            viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());
            viewPager.setCurrentItem(simplePagerAdapter.getCount() - 1);
        } else {
            simplePagerAdapter.addFragment(ItemChannelVideoFragment.newInstance(temp), fragmentActivity.getResources().getString(R.string.channel_videos));
            simplePagerAdapter.addFragment(SimilarItemChannelVideoFragment.newInstance(temp), fragmentActivity.getResources().getString(R.string.similar_channels));
            viewPager.setAdapter(simplePagerAdapter);
            viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Confirmation for the usual unsubscribe path. OK posts SubVideoChannel(false), which
     * onSubUnsubEvent in this fragment turns into a per-channel or overall unsubscribe according
     * to price; VideoSubUnSub(false) is posted only when no details are loaded.
     */
    public void showUnsubDialogF() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // Price "0" gets the plain question. Other prices get a sentence built from parts whose
        // order differs for Arabic, which ends with the Arabic question mark.
        if (detailsVideoChannels.price.equals("0")) {
            alertDialogBuilder.setMessage(getString(R.string.are_you_sure_to_unsub));
        } else {
            if (PreferencesManager.getUserLang(getContext()).equals("ar")) {
                alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " " + getString(R.string.section) + " " + getString(R.string.all_videos) + "؟");
            } else {
                alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " " + getString(R.string.all_videos) + " " + getString(R.string.section) + "?");
            }
        }

        // Not cancelable, so only the two buttons close it.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (detailsVideoChannels != null) {
                    EventBus.getDefault().post(new SubVideoChannel(false));
                } else {
                    EventBus.getDefault().post(new VideoSubUnSub(false));
                }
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
     * Used when the channel itself is not subscribed but the overall video service is; OK calls
     * unSubscribeOverAll directly instead of going through EventBus.
     */
    public void showUnsubDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        if (detailsVideoChannels.price.equals("0")) {
            alertDialogBuilder.setMessage(getString(R.string.are_you_sure_to_unsub));
        } else {
            if (PreferencesManager.getUserLang(getContext()).equals("ar")) {
                alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " " + getString(R.string.section) + " " + getString(R.string.all_videos) + "؟");
            } else {
                alertDialogBuilder.setMessage(getString(R.string.unsub_note_landing) + " " + getString(R.string.from) + " " + getString(R.string.all_videos) + " " + getString(R.string.section) + "?");
            }
        }
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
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
     * Replaces the temp container with the login prompt carrying a subscribe hint; Back returns
     * here.
     */
    private void viewDialog() {
        AlertLoginFragment alertLoginFragment = new AlertLoginFragment();
        alertLoginFragment.setMessageHint(fragmentActivity.getResources().getString(R.string.please_login_to_sub));
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.tempContainer, alertLoginFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // subscribe , checkResponse , unSubscribe
	/* ------------------------------------------------------ */

    private void subscribe(final GeneralBean generalBean, String videoChannelId) {
        // Zoom app builds subscribe to the single channel. Other builds call kazoozSubscribe,
        // which ignores the videoChannelId argument and uses channelId or the overall video id.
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
     * Per-channel unsubscribe with the channel id, the user id and "0"; the result goes to
     * checkResponseUnSub.
     */
    private void unsubscribe(final GeneralBean generalBean, String videoChannelId) {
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
     * Statuses 1 and 2 both count as success: the buttons switch to subscribed and the balance is
     * refreshed. Any other status shows the zero-point error, and non-GeneralResult responses are
     * ignored.
     */
    private void checkResponseSup(Object result) {
        if (result instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) result;
            if (generalResult.status == 1 || generalResult.status == 2) {
                sub_false.setVisibility(View.GONE);
                sub_true.setVisibility(View.VISIBLE);
                note.setVisibility(View.GONE);
                updateUserPoint();
                Toast.makeText(fragmentActivity, R.string.successfully_subscribed_video_channel, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(fragmentActivity, getString(R.string.error_zero_point), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the balance, stores it as a string in preferences and posts PointEvent so
     * subscribers can update their point display.
     */
    private void updateUserPoint() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    // Cast assumes every non-null response of this request is a Balance.
                    Balance balance = (Balance) response;
                    PreferencesManager.setUserPoint(fragmentActivity, "" + balance.userBalance);
                    PointEvent event = new PointEvent();
                    EventBus.getDefault().post(event);
                }
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * Status 1 switches back to the unsubscribed buttons and note; 0, 2 and 3 show the server's
     * message; any other status shows nothing.
     */
    private void checkResponseUnSub(Object result) {
        if (result instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) result;
            if (generalResult.status == 0) {
                Toast.makeText(fragmentActivity, generalResult.getMessage(fragmentActivity), Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 1) {
                sub_true.setVisibility(View.GONE);
                sub_false.setVisibility(View.VISIBLE);
                note.setVisibility(View.VISIBLE);
                Toast.makeText(fragmentActivity, R.string.successfully_un_subscribed_video_channel, Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 2) {
                Toast.makeText(fragmentActivity, generalResult.getMessage(fragmentActivity), Toast.LENGTH_LONG).show();
            } else if (generalResult.status == 3) {
                Toast.makeText(fragmentActivity, generalResult.getMessage(fragmentActivity), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unregisters before the base teardown, matching the register in onViewCreated, so no event
     * reaches the fragment after its views are gone.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Zoom app builds show the loading dialog and subscribe to the overall video channel with the
     * stored user id; other builds go to kazoozSubscribe.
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
                        // Status 0 shows the zero-point error; the PointEvent and subscriptionView
                        // below run after either toast.
                        if (subOverAll.status == 0) {
                            getToast(fragmentActivity, getString(R.string.error_zero_point)).show();
                        } else {
                            // The overall-video preference is set only when the returned channel
                            // id matches the videos id; a null returned id would throw here.
                            if (subOverAll.channelId.equals(ChannelType.VIDEOS.chid)) {
                                PreferencesManager.setVideoOverSub(fragmentActivity, true);
                            }
                            getToast(fragmentActivity, getString(R.string.successfully_subscribed_video)).show();
                        }
                        EventBus.getDefault().post(new PointEvent());
                        subscriptionView();
                    }

                }
            }.execute(PreferencesManager.getUserId(fragmentActivity), ChannelType.VIDEOS.chid);
        } else {
            kazoozSubscribe();
        }
    }

    /**
     * Subscribes to channelId when an app subscription is pending, otherwise to the overall video
     * channel id. Messages use the English text only when the language is exactly "en"; every
     * other value gets messageAr.
     */
    private void kazoozSubscribe() {
        String _subId = ChannelType.VIDEOS.chid;
        if (channelId != null) {
            _subId = channelId;
        }
        new RestWebserviceTask(getActivity(), WebserviceType.KAZOZ_SUBSCRIBE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                dismissLoadingDialog();
                if (response != null) {
                    KazozSubResponse subOverAll = (KazozSubResponse) response;
                    // Status 0 and direct billing only show the message; neither updates
                    // preferences, points or the buttons.
                    if (subOverAll.status == 0) {
                        if (PreferencesManager.getUserLang(getActivity()).equals("en")) {
                            getToast(fragmentActivity, subOverAll.message).show();
                        } else {
                            getToast(fragmentActivity, subOverAll.messageAr).show();
                        }
                    } else if (subOverAll.directBilling) {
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
                        // Clearing channelId after recording the app subscription makes later
                        // subscribe requests fall back to the channel or overall video path.
                        if (channelId != null) {
                            PreferencesManager.setAppSub(fragmentActivity, 1L);
                            channelId = null;
                        } else {
                            PreferencesManager.setVideoOverSub(fragmentActivity, true);
                        }

                        EventBus.getDefault().post(new PointEvent());
                        subscriptionView();
                    }
                }
            }
        }.execute(_subId, PreferencesManager.getUserId(fragmentActivity));


    }

    /**
     * Any non-null response is treated as success: the toast and the unsubscribed buttons follow,
     * and the overall-video preference is cleared only when the returned id matches. A null
     * response only closes the dialog.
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
                    sub_true.setVisibility(View.GONE);
                    sub_false.setVisibility(View.VISIBLE);
                    note.setVisibility(View.VISIBLE);
                }
            }
        }.execute(PreferencesManager.getUserId(fragmentActivity), ChannelType.VIDEOS.chid);
    }


    /**
     * Shows the subscribed button; the note stays visible only while the overall video service is
     * not subscribed.
     */
    public void subscriptionView() {
        sub_true.setVisibility(View.VISIBLE);
        sub_false.setVisibility(View.GONE);
        note.setVisibility(!SubscribeManager.isSubscribed(ChannelType.VIDEOS, getContext()) ? View.VISIBLE : View.GONE);
    }

}
