/*
 * Shows one music item's detail screen. It reads the item beans passed in as arguments and derives
 * an item id and a channel id from them. When no ItemDetails was supplied, it fetches one over
 * REST. It then binds the views, fills them with the cover, name, author, fans, favorite state and
 * stars, and builds a two-tab pager. Click handlers put playlist, favorite, play and tone actions
 * behind login and subscription checks, and favorite and play responses are posted on the
 * EventBus. The views must be bound by setUpView before setValue or setValueAr fill them, and
 * initTabBar reads itemDetails, so it comes last.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.elbeto.kazoz.android.controller.listeners.event.FavoriteTrackEvent;
import com.elbeto.kazoz.android.controller.listeners.event.TrackEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.Item;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.MusicTrendingItem;
import com.elbeto.kazoz.android.model.beans.server.NotificationSub;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.Single;
import com.elbeto.kazoz.android.model.beans.server.Song;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.TrackDetails;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the item beans, the derived ids and the bound views as instance state, which the lifecycle
 * methods, the REST callbacks and the click listeners all share.
 */
public class MusicChannelItemFragment extends BaseFragment {
    private static final String TAG = MusicChannelItemFragment.class.getSimpleName();
    /**
     * View fields stay null until setUpView looks them up under root, so any code that touches
     * them must run after that binding.
     */
    private RelativeLayout play, social;
    private RoundedImageView artist_img;
    private TextView name, auther, fans_value, fav_txt;
    private LinearLayout mci_add_playlist, mci_add_favorite, mci_share, sama3ni;
    private CheckableImageView img_mci_add_playlist, img_mci_add_favorite, img_mci_share, sama3niImageView;
    private ImageView facebook_share, twitter_share, google_share, rate_1, rate_2, rate_3, rate_4, rate_5;
    private View sep;

    //generic item.
    private GeneralBean generalBean;
    /**
     * Each bean field is set only when an argument element of that exact type was passed; the rest
     * stay null and are still forwarded as nulls inside the Parcelable arrays built for child
     * fragments.
     */
    private ChannelItem channelItem;
    private ItemDetails itemDetails;
    private RelatedItem relatedItem;
    private MainSearchItem mainSearchItem;
    private PurchasedItem purchasedItem;
    private Single single;
    private Song song;
    private Track track;
    private MusicTrendingItem musicTrendingItem;
    private Item item;
    private NotificationSub notificationSub;
    // tab layout.
    private ViewPager viewPager;
    private SimplePagerAdapter simplePagerAdapter;

    // parcelable array
    private Parcelable[] parcelables;

    // attach facebook.
    private ShareDialog shareDialog;
    /**
     * Starts as MUSIC, is replaced in onCreate from channelId, and is replaced again in setUpView
     * from itemDetails; the subscription checks and showSubMessage read whichever value was set
     * last.
     */
    private ChannelType channelType = ChannelType.MUSIC;
    private LinearLayout subject, music_operation;

    // computed attributes.
    private String itemId;
    /**
     * Together with itemId, this is computed in onCreate from the id-bearing bean; it feeds the
     * item-details request and the cover image path.
     */
    private String channelId;


    /**
     * Captured in onViewCreated, and possibly reassigned by the getAvailableActivity callback in
     * setUpView; every resource, preference and fragment-manager call here goes through it.
     */
    private FragmentActivity fragmentActivity;

    /**
     * Rebuilt on every successful play response before it is posted, so it only ever holds the
     * most recent track.
     */
    private TrackEvent trackEvent;
    /**
     * Built while the details are bound and reused by the Facebook and Twitter share handlers, so
     * it is null if sharing happens before binding.
     */
    private String urlImage;

    /**
     * Stores the array under "array_parcelable", the key onCreate reads back. Element order
     * matters, because a later id-bearing element overwrites the ids set by an earlier one.
     */
    public static MusicChannelItemFragment newInstance(Parcelable[] parcelables) {
        MusicChannelItemFragment myFragment = new MusicChannelItemFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        myFragment.setArguments(args);
        return myFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or a null array, itemId and channelId stay null and channelType keeps
        // its MUSIC default.
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");

            if (parcelables != null) {

                // Each element goes through the else-if chain, and only the first instanceof test
                // that matches applies. GeneralBean and ItemDetails are stored but leave the ids
                // untouched, so they can sit anywhere in the array.
                for (Parcelable parcelable : parcelables) {
                    if (parcelable instanceof ChannelItem) {
                        channelItem = (ChannelItem) parcelable;
                        itemId = channelItem.postId;
                        channelId = channelItem.channelId;
                    } else if (parcelable instanceof GeneralBean) {
                        generalBean = (GeneralBean) parcelable;
                    } else if (parcelable instanceof ItemDetails) {
                        itemDetails = (ItemDetails) parcelable;
                    } else if (parcelable instanceof RelatedItem) {
                        relatedItem = (RelatedItem) parcelable;
                        itemId = relatedItem.postId;
                        channelId = relatedItem.channelId;
                    } else if (parcelable instanceof Item) {
                        item = (Item) parcelable;
                        itemId = item.postId;
                        channelId = item.channelId;
                    } else if (parcelable instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) parcelable;
                        itemId = mainSearchItem.postId;
                        channelId = mainSearchItem.channelId;
                    } else if (parcelable instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) parcelable;
                        itemId = purchasedItem.postId;
                        channelId = purchasedItem.channelId;
                    } else if (parcelable instanceof Single) {
                        // Single, Song and Track carry no channel id of their own, so these
                        // branches fill in the MUSIC channel's chid.
                        single = (Single) parcelable;
                        itemId = single.postId;
                        channelId = ChannelType.MUSIC.chid;
                    } else if (parcelable instanceof Song) {
                        song = (Song) parcelable;
                        // Song and Track supply their id field rather than a postId.
                        itemId = song.id;
                        channelId = ChannelType.MUSIC.chid;
                    } else if (parcelable instanceof Track) {
                        track = (Track) parcelable;
                        itemId = track.id;
                        channelId = ChannelType.MUSIC.chid;
                    } else if (parcelable instanceof MusicTrendingItem) {
                        musicTrendingItem = (MusicTrendingItem) parcelable;
                        itemId = musicTrendingItem.postId;
                        channelId = musicTrendingItem.channelId;
                    } else if (parcelable instanceof NotificationSub) {
                        notificationSub = (NotificationSub) parcelable;
                        itemId = notificationSub.getPostId();
                        // A NotificationSub gets the literal channel id "37", the same value that
                        // the play handlers set for non-Islamic items.
                        channelId = "37";
                    }
                }

                // getType receives whatever channelId the loop left, which is null when no
                // id-bearing bean was in the array.
                channelType = ChannelType.getType(channelId);
            }
        }

    }

    /**
     * Only delegates to the superclass and adds no menu items of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the later lookups go through root.
        return inflater.inflate(R.layout.fragment_music_channel_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();

        // A caller that passes ItemDetails skips the network and binds at once. Otherwise a
        // loading dialog is shown and the same bind sequence runs in the request callback.
        if (itemDetails == null) {
            showLoadingDialog();
            requestItemDetails(itemId, channelId, generalBean);
        } else {
            setUpView();
            // Only a language of "ar", in any letter case, picks the Arabic fields; every other
            // value uses the English ones.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                setValueAr(itemDetails);
            } else {
                setValue(itemDetails);
            }
            initTabBar();
        }
    }

    /**
     * Logged-in users hit the detailed endpoint with country and user id from generalBean, so
     * generalBean must be non-null on this path. Guests use the general endpoint with only item
     * and channel ids. On a null response both paths switch the loader to NO_DATA.
     */
    private void requestItemDetails(final String itemId, final String channelId, final GeneralBean generalBean) {
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            // The values reach the task positionally in the order item id, channel id, country,
            // user id, so generalBean must be non-null here or the call throws before the request
            // starts.
            new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ITEM_DETAILS) {
                @Override
                public void onResponseReady(Object object, int responseCode, boolean changed, boolean saved) {
                    if (object == null) {
                        dismissLoadingDialog();
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        dismissLoadingDialog();
                        // The cast relies on this webservice type returning an ItemDetails; the
                        // bind steps after it follow the same order as in onViewCreated.
                        itemDetails = (ItemDetails) object;
                        setUpView();
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            setValueAr(itemDetails);
                        } else {
                            setValue(itemDetails);
                        }
                        initTabBar();
                    }
                }
            }.execute(itemId, channelId, generalBean.getCountry(), generalBean.getUserid());
        } else {
            // The general endpoint gets only the item and channel ids, so it needs no GeneralBean.
            new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ITEM_DETAILS_GENERAL) {
                @Override
                public void onResponseReady(Object object, int responseCode, boolean changed, boolean saved) {
                    if (object == null) {
                        dismissLoadingDialog();
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        dismissLoadingDialog();
                        itemDetails = (ItemDetails) object;
                        setUpView();
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            setValueAr(itemDetails);
                        } else {
                            setValue(itemDetails);
                        }
                        initTabBar();
                    }
                }
            }.execute(itemId, channelId);
        }

    }

    private void setValue(ItemDetails itemDetails) {
        if (itemDetails != null) {
            // The cover URL joins the base string, the channel id, yoc and the item id, and then
            // appends postCoverImage directly after "cover". For example, base B, channel "5", yoc
            // "2016", id "55" and postCoverImage ".jpg" give "B/5/2016/55/cover.jpg".
            this.urlImage = String.format("%s/%s/%s/%s/cover%s",
                    fragmentActivity.getString(R.string.item_cover_image), channelId, itemDetails.yoc, itemDetails.id, itemDetails.postCoverImage);
            loadImage(fragmentActivity, urlImage);
            name.setText(itemDetails.nameEn);
            name.setTypeface(null, Typeface.BOLD);
            auther.setText(fragmentActivity.getResources().getString(R.string.by) + "  " + itemDetails.ownerName);
            fans_value.setText(fragmentActivity.getResources().getString(R.string.fans) + "  " + itemDetails.fans);

            // toggle flips the current checked state instead of setting it, so this marks the item
            // as a favorite only when the icon starts out unchecked.
            if (itemDetails.isFavorite) {
                img_mci_add_favorite.toggle();
                fav_txt.setText(fragmentActivity.getResources().getString(R.string.mci_remove_from_favorite));

            } else {
                fav_txt.setText(fragmentActivity.getResources().getString(R.string.mci_add_favorite));
            }

            // With no tone, the tone entry keeps its layout visibility and the operation row's
            // weight sum is set to 3. music_operation must already be bound by setVisibility.
            if (itemDetails.hasTone) {
                sama3ni.setVisibility(View.VISIBLE);
            } else {
                music_operation.setWeightSum(3);
            }

            // The rating string is parsed as a float and then truncated toward zero, so "3.7"
            // gives 3 stars. A non-numeric string throws NumberFormatException, and a null one
            // throws NullPointerException.
            prepareRate((int) Float.parseFloat(itemDetails.rating));

        }
    }

    /**
     * Same binding as setValue, except that the title comes from nameAr; the cover URL, author,
     * fans, favorite, tone and rating steps are identical.
     */
    private void setValueAr(ItemDetails itemDetails) {
        if (itemDetails != null) {
            this.urlImage = String.format("%s/%s/%s/%s/cover%s",
                    fragmentActivity.getString(R.string.item_cover_image), channelId, itemDetails.yoc, itemDetails.id, itemDetails.postCoverImage);
            loadImage(fragmentActivity, urlImage);
            name.setText(itemDetails.nameAr);
            name.setTypeface(null, Typeface.BOLD);
            auther.setText(fragmentActivity.getResources().getString(R.string.by) + "  " + itemDetails.ownerName);
            fans_value.setText(fragmentActivity.getResources().getString(R.string.fans) + "  " + itemDetails.fans);

            if (itemDetails.isFavorite) {
                img_mci_add_favorite.toggle();
                fav_txt.setText(fragmentActivity.getResources().getString(R.string.mci_remove_from_favorite));

            } else {
                fav_txt.setText(fragmentActivity.getResources().getString(R.string.mci_add_favorite));
            }

            if (itemDetails.hasTone) {
                sama3ni.setVisibility(View.VISIBLE);
            } else {
                music_operation.setWeightSum(3);
            }

            prepareRate((int) Float.parseFloat(itemDetails.rating));

        }
    }


    /**
     * Loads the URL as a bitmap into artist_img and shows the no_image drawable until it loads, so
     * artist_img must already be bound.
     */
    private void loadImage(Context context, String s) {
        Glide.with(context).load(s).asBitmap()
                .placeholder(R.drawable.no_image).into(artist_img);
    }

    /**
     * Each case marks stars 1 through rate as selected, so 4 lights rate_1 to rate_4. Values
     * outside 1 to 5, such as 0 from a "0.9" rating, match no case. Stars are never reset, so the
     * unselected look comes from the layout.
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
     * The channel type from itemDetails overrides the one derived in onCreate. setVisibility runs
     * first so that sep, subject and music_operation are bound before anything else uses them.
     */
    private void setUpView() {
        if (itemDetails != null) {
            channelType = itemDetails.getChannelType();
        }
        // check visibility
        setVisibility();

        // The callback may replace fragmentActivity; the ShareDialog below uses whichever activity
        // the field holds when this line runs.
        getAvailableActivity(new IActivityEnabledListener() {
            @Override
            public void onActivityEnabled(FragmentActivity activity) {
                fragmentActivity = activity;
            }
        });

        shareDialog = new ShareDialog(fragmentActivity);
        // resource image.
        artist_img = (RoundedImageView) root.findViewById(R.id.artist_img);

        // resource texts.
        name = (TextView) root.findViewById(R.id.name);
        auther = (TextView) root.findViewById(R.id.auther);
        // The PLUS app type hides the author line entirely.
        if(AppUtils.getAppType() == AppType.PLUS){
            auther.setVisibility(View.GONE);
        }
        fans_value = (TextView) root.findViewById(R.id.fans_value);
        fav_txt = (TextView) root.findViewById(R.id.fav_txt);

        // resource icons.
        img_mci_add_playlist = (CheckableImageView) root.findViewById(R.id.img_mci_add_playlist);
        img_mci_add_favorite = (CheckableImageView) root.findViewById(R.id.img_mci_add_favorite);
        img_mci_share = (CheckableImageView) root.findViewById(R.id.img_mci_share);
        sama3niImageView = (CheckableImageView) root.findViewById(R.id.img_samini);


        // resource layout.
        mci_add_playlist = (LinearLayout) root.findViewById(R.id.mci_add_playlist);
        mci_add_favorite = (LinearLayout) root.findViewById(R.id.mci_add_favorite);
        mci_share = (LinearLayout) root.findViewById(R.id.mci_share);
        sama3ni = (LinearLayout) root.findViewById(R.id.mci_samini);
        // resource play.
        play = (RelativeLayout) root.findViewById(R.id.play);
        social = (RelativeLayout) root.findViewById(R.id.social);


        twitter_share = (ImageView) root.findViewById(R.id.twitter_share);
        facebook_share = (ImageView) root.findViewById(R.id.facebook_share);
        google_share = (ImageView) root.findViewById(R.id.google_share);

        // resource rate.
        rate_1 = (ImageView) root.findViewById(R.id.rate_1);
        rate_2 = (ImageView) root.findViewById(R.id.rate_2);
        rate_3 = (ImageView) root.findViewById(R.id.rate_3);
        rate_4 = (ImageView) root.findViewById(R.id.rate_4);
        rate_5 = (ImageView) root.findViewById(R.id.rate_5);
        // mci_share is passed to both attach calls. operationClick's switch has no case for its
        // id, while shareFunction handles it. The tone listener goes on the image view, matching
        // the R.id.img_samini case, and not on the sama3ni layout that setValue makes visible.
        attachClickListener(operationClick,mci_add_playlist,mci_add_favorite,mci_share,play,sama3niImageView);
        attachClickListener(shareFunction,mci_share,facebook_share,twitter_share,google_share);

        sep = root.findViewById(R.id.sep);

    }

    /**
     * Looks up the three containers and passes them to checkVisibility. It must run before
     * setValue because setValue calls setWeightSum on music_operation.
     */
    private void setVisibility() {
        subject = (LinearLayout) root.findViewById(R.id.subject);
        music_operation = (LinearLayout) root.findViewById(R.id.music_operation);
        sep = root.findViewById(R.id.sep);
        // check visibilty here.
        checkVisibility(sep,subject,music_operation);

    }

    /**
     * Builds the tabs only when the layout has both the TabLayout and the pager. The indicator is
     * always the red primary color, and the tab text colors come from the current app type.
     */
    private void initTabBar() {
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabs);
        viewPager = (ViewPager) root.findViewById(R.id.pager);
        if (viewPager != null && tabLayout != null) {
            setupViewPager(viewPager);
            tabLayout.setSelectedTabIndicatorColor(fragmentActivity.getResources().getColor(R.color.redPrimary));
            tabLayout.setTabTextColors(fragmentActivity.getResources().getColor(AppUtils.getAppType().tab_color), fragmentActivity.getResources().getColor(AppUtils.getAppType().selected_tab_color));
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // The same six beans, with any unset ones as null, go to both tab fragments. itemDetails
        // must be non-null here because isIslamic is read for the tab title.
        Parcelable[] parcelable = {
                relatedItem,
                itemDetails,
                channelItem,
                generalBean,
                mainSearchItem,
                purchasedItem
        };
        simplePagerAdapter = new SimplePagerAdapter(getChildFragmentManager());
        // In Arabic the tab order is reversed and the last index is selected: with 2 tabs,
        // getCount minus 1 is 1, which is Rating and Reviews. English selects index 0, also Rating
        // and Reviews, so both languages open on that tab. The offscreen limit equals the tab
        // count, which keeps both pages alive.
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
            simplePagerAdapter.addFragment(SimilarArtistsFragment.newInstance(parcelable), itemDetails.isIslamic ?
                    fragmentActivity.getResources().getString(R.string.similar_artists_islamic)
                    : fragmentActivity.getResources().getString(R.string.similar_artists));
            simplePagerAdapter.addFragment(RatingAndReviewsFragment.newInstance(parcelable), fragmentActivity.getResources().getString(R.string.rating_and_reviews));
            viewPager.setAdapter(simplePagerAdapter);
            viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());
            viewPager.setCurrentItem(simplePagerAdapter.getCount() - 1);
        } else {
            simplePagerAdapter.addFragment(RatingAndReviewsFragment.newInstance(parcelable), fragmentActivity.getResources().getString(R.string.rating_and_reviews));
            simplePagerAdapter.addFragment(SimilarArtistsFragment.newInstance(parcelable), itemDetails.isIslamic ?
                    fragmentActivity.getResources().getString(R.string.similar_artists_islamic)
                    : fragmentActivity.getResources().getString(R.string.similar_artists));
            viewPager.setAdapter(simplePagerAdapter);
            viewPager.setOffscreenPageLimit(simplePagerAdapter.getCount());
            viewPager.setCurrentItem(0);
        }

    }


    /**
     * Guests get an AlertLoginFragment in tempContainer, added to the back stack so Back returns
     * here. Logged-in users are dispatched on the clicked view's id.
     */
    View.OnClickListener operationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PreferencesManager.getUserId(fragmentActivity) == null) {
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.tempContainer, new AlertLoginFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                switch (v.getId()) {
                    case R.id.mci_add_playlist:
                        // && binds tighter than ||, so the test reads as (music subscription and
                        // MUSIC channel) or (Islamic subscription and Islamic item). For example,
                        // a user with only an Islamic subscription viewing a non-Islamic MUSIC
                        // item gets the subscription message.
                        if (SubscribeManager.isMusicSubscribed(getContext()) && channelType == ChannelType.MUSIC
                                || SubscribeManager.isIslamicSubscribed(getContext()) && itemDetails.isIslamic) {
                            img_mci_add_playlist.toggle();
                            // Marks the playlist icon and opens the add-to-playlist screen inside
                            // this fragment's container, passing four of the item beans.
                            Parcelable[] parcelable = {generalBean, channelItem, itemDetails, relatedItem};
                            Fragment playlistsFragment = PlaylistsAddTrackFragment.newInstance(parcelable, false);
                            moveToChildFragment(playlistsFragment, R.id.container, true);
                        } else {
                            showSubMessage();
                        }
                        break;
                    case R.id.mci_add_favorite:
                        if (SubscribeManager.isMusicSubscribed(getContext()) && channelType == ChannelType.MUSIC
                                || SubscribeManager.isIslamicSubscribed(getContext()) && itemDetails.isIslamic) {
                            // The favorite icon's checked state decides between adding and
                            // removing. The loading dialog shown here is dismissed in the request
                            // callback, whatever the response.
                            if (!img_mci_add_favorite.isChecked()) {

                                showLoadingDialog();
                                addToFavorite(generalBean, itemId);

                            } else {
                                showLoadingDialog();
                                removeFromFavorite(generalBean, itemId);
                            }
                        } else {
                            showSubMessage();
                        }
                        break;

                    // Play only requests the track details; the response is posted as a TrackEvent
                    // for a subscriber to act on.
                    case R.id.play:
                        Log.d(TAG,"play");
                        if (SubscribeManager.isMusicSubscribed(getContext()) && channelType == ChannelType.MUSIC
                                || SubscribeManager.isIslamicSubscribed(getContext()) && itemDetails.isIslamic) {
                            if (PreferencesManager.getUserId(fragmentActivity) != null) {
                                requestTrackDetails(itemId);
                            } else {
                                requestTrackDetailsGeneral(itemId);
                            }

                        } else {
                            showSubMessage();
                        }
                        break;
                    case R.id.img_samini:
                        if (PreferencesManager.getUserId(fragmentActivity) == null) {
                            AlertLoginFragment alertLoginFragment = new AlertLoginFragment();
                            alertLoginFragment.setMessageHint(fragmentActivity.getResources().getString(R.string.please_login_to_sub));
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.tempContainer, alertLoginFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else {
                            // Locks the side menus and then shows the tone screen in tempContainer
                            // with the item details and the user bean, added to the back stack.
                            lockSideMenus();
                            Parcelable[] parcelable = {itemDetails, generalBean};
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            new SamaniToneFragment();
                            fragmentTransaction.replace(R.id.tempContainer, SamaniToneFragment.newInstance(parcelable));
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                        break;
                }
            }
        }
    };


    /**
     * Toggles the social share panel and dispatches the share targets. Every branch reads
     * itemDetails or social, so it depends on the details having been bound first.
     */
    View.OnClickListener shareFunction = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mci_share:
                    img_mci_share.toggle();
                    // The panel and the separator are kept opposite each other: when the panel is
                    // shown the separator is hidden, and the other way round.
                    if (social.getVisibility() == View.VISIBLE) {
                        sep.setVisibility(View.VISIBLE);
                        social.setVisibility(View.GONE);
                    } else {
                        sep.setVisibility(View.GONE);
                        social.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.facebook_share:

                    // The dialog is shown only when the Facebook SDK reports it can show link
                    // content. The panel toggle below runs either way.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.nameAr : itemDetails.nameEn)
                                .setImageUrl(Uri.parse(urlImage))
                                .setContentDescription(PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar") ? itemDetails.descriptionAr : itemDetails.descriptionEn)
                                .setContentUrl(Uri.parse(itemDetails.sharerUrl)).build();
                        shareDialog.show(linkContent);
                    }
                    // Flips the panel and the separator the same way the mci_share branch does.
                    if (social.getVisibility() == View.VISIBLE) {
                        sep.setVisibility(View.VISIBLE);
                        social.setVisibility(View.GONE);
                    } else {
                        sep.setVisibility(View.GONE);
                        social.setVisibility(View.VISIBLE);
                    }
                    break;


                case R.id.twitter_share:
                    if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                        sharingViaTwitter(itemDetails.nameAr, itemDetails.sharerUrl, urlImage);
                    } else {
                        sharingViaTwitter(itemDetails.nameEn, itemDetails.sharerUrl, urlImage);
                    }

                    // Here the panel follows the toggled share icon rather than its own current
                    // visibility, and the separator is left as it was.
                    if (img_mci_share.isChecked()) {
                        img_mci_share.toggle();
                        social.setVisibility(View.GONE);
                    } else {
                        img_mci_share.toggle();
                        social.setVisibility(View.VISIBLE);
                    }

                    break;

                case R.id.google_share:
                    if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                        sharingViaPlus(itemDetails.nameAr, itemDetails.sharerUrl);
                    } else {
                        sharingViaPlus(itemDetails.nameEn, itemDetails.sharerUrl);
                    }

                    // Same panel handling as the Twitter branch: the icon is flipped and the panel
                    // follows it, with the separator untouched.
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
     * Passes the current channelType, so the message reflects whichever channel was resolved last.
     */
    private void showSubMessage() {
        SubscribeManager.showSubMessage(fragmentActivity, channelType);
    }

    public void sharingViaTwitter(String text, String url, String image) {

        try {
            // new URL throws MalformedURLException for a malformed sharerUrl; the catch only
            // prints the trace, so no tweet screen opens.
            TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                    .text(text)
                    .url(new URL(url))
                    .image(Uri.parse(image));
            Intent tweetIntent = builder.createIntent();
            // Starts the composer with request code 0.
            startActivityForResult(tweetIntent, 0);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception while building or starting the share intent is caught and ignored, so a failed
     * share leaves the screen unchanged.
     */
    public void sharingViaPlus(String text, String link) {
        try {
            Intent shareIntent = new PlusShare.Builder(getActivity())
                    .setType("text/plain")
                    .setText(text)
                    .setContentUrl(Uri.parse(link))
                    .getIntent();
            startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    // add to favorite request.
    private void addToFavorite(GeneralBean generalBean, String itemId) {

        // The arguments are ordered user id first, then item id; removeFromFavorite uses the
        // reverse order for its endpoint. A null response only closes the dialog and leaves the
        // icon and label as they were.
        new RestWebserviceTask(fragmentActivity, WebserviceType.ADD_FAVORITES_TRACKS) {
            @Override
            public void onResponseReady(Object object, int responseCode, boolean changed, boolean saved) {
                if (object == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(object, 0);
                }
            }
        }.execute(generalBean.getUserid(), itemId);
    }


    private void removeFromFavorite(GeneralBean generalBean, String itemId) {
        // The arguments are item id first, then user id, as this endpoint expects.
        new RestWebserviceTask(fragmentActivity, WebserviceType.REMOVE_TRACK_FROM_FAVORITE) {
            @Override
            public void onResponseReady(Object object, int responseCode, boolean changed, boolean saved) {
                if (object == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    checkResponse(object, 1);
                }
            }
        }.execute(itemId, generalBean.getUserid());
    }

    /**
     * whichOne is 0 after an add and 1 after a remove. Objects that are not a GeneralResult are
     * ignored, and the dialog has already been dismissed by the caller.
     */
    private void checkResponse(Object object, int whichOne) {
        if (object instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) object;
            // Only status 1 counts as success. Any other status shows msg in every language and
            // changes nothing else.
            if (generalResult.status == 1) {

                // unFavorite
                if (whichOne == 1) {
                    // This uses an exact equals("en"), so any other value, including "EN", shows
                    // the Arabic text. Remove responses read message and messageAr, while add
                    // responses read msg and msgAr.
                    if (PreferencesManager.getUserLang(fragmentActivity).equals("en")) {
                        getToast(fragmentActivity, generalResult.message).show();
                    } else{
                        getToast(fragmentActivity, generalResult.messageAr).show();
                    }
                }
                  // favorite
                else{
                    if (PreferencesManager.getUserLang(fragmentActivity).equals("en")) {
                        getToast(fragmentActivity, generalResult.msg).show();
                    } else{
                        getToast(fragmentActivity, generalResult.msgAr).show();
                    }
                }

                // toggle the like.
                img_mci_add_favorite.toggle();

                // The label is set explicitly from whichOne, so it does not depend on the icon's
                // state: an add ends with "remove" text and a remove ends with "add" text.
                switch (whichOne) {
                    case 0: {
                        fav_txt.setText(fragmentActivity.getResources().getString(R.string.mci_remove_from_favorite));
                        break;
                    }
                    case 1: {
                        fav_txt.setText(fragmentActivity.getResources().getString(R.string.mci_add_favorite));

                        break;
                    }
                }

                // notify subscribers of the favorite change.
                FavoriteTrackEvent favoriteTrackEvent = new FavoriteTrackEvent();
                // Subscribers receive whether the track is Islamic and the user bean, which lets
                // them refresh the matching favorites list.
                favoriteTrackEvent.setIslamicTrack(itemDetails.isIslamic);
                favoriteTrackEvent.setGeneralBean(generalBean);
                EventBus.getDefault().post(favoriteTrackEvent);
            } else {
                getToast(fragmentActivity, generalResult.msg).show();
            }
        }
    }

    private void requestTrackDetails(final String itemId){
        // Sends the item id and the stored user id. A null response does nothing, and no dialog
        // was shown for play.
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_TRACK_DETAILS){

            @Override
            public void onResponseReady(Object object, int responseCode, boolean changed, boolean saved) {
                if(object != null) {
                    TrackDetails trackDetails = (TrackDetails) object;
                    trackEvent = new TrackEvent();
                     // Islamic items carry channel id "108" and all others "37", whatever
                     // channelType holds. itemDetails must be non-null by the time the response
                     // arrives.
                     if(itemDetails.isIslamic){
                         trackEvent.setChannelId("108");
                     }else {
                         trackEvent.setChannelId("37");
                     }
                        trackEvent.setTrackDetails(trackDetails);
                        EventBus.getDefault().post(trackEvent);
                    }
                }
        }.execute(itemId,PreferencesManager.getUserId(fragmentActivity));

    }

    private void requestTrackDetailsGeneral(final String itemId){
        // Guest variant: only the item id is sent. It sets the same channel ids and posts the
        // event in the same way.
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_TRACK_DETAILS_GENERAL){

            @Override
            public void onResponseReady(Object object, int responseCode, boolean changed, boolean saved) {
                if(object != null) {
                    TrackDetails trackDetails = (TrackDetails) object;
                    trackEvent = new TrackEvent();
                    trackEvent.setTrackDetails(trackDetails);
                    if(itemDetails.isIslamic){
                        trackEvent.setChannelId("108");
                    }else {
                        trackEvent.setChannelId("37");
                    }
                    EventBus.getDefault().post(trackEvent);
                }
            }
        }.execute(itemId);

    }

}
