/*
 * Shows one banner image, loaded with Glide from the banner's contentUrl, and turns a tap on it
 * into navigation chosen by the banner's target. An "external" target opens bannerUrl in a
 * browser. The other handled targets read ids from the query string of apiUrl and store them on
 * the banner. They then push a matching detail fragment into R.id.container and tell the
 * TabFragment held in that container which tab to select. Before routing, a GeneralBean is filled
 * once from PreferencesManager and passed to the new fragment together with the banner.
 */
package com.elbeto.kazoz.android.controller.fragments.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.fragments.BlankFragment;
import com.elbeto.kazoz.android.controller.fragments.Songs.SongDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.fragments.common.FullItemsPreviewFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.common.ItemChannelsTabDetails;
import com.elbeto.kazoz.android.controller.fragments.music.ArtistFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SecondLevelChannelsVideosFragment;
import com.elbeto.kazoz.android.controller.fragments.video.SecondLevelMusicFragment;
import com.elbeto.kazoz.android.controller.fragments.video.VideoChannelsFragment;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.Banner;
import com.bumptech.glide.Glide;

public class BannerPagerItemFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = BannerPagerItemFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the banner and from which onCreate reads it.
     */
    public static final String EXTRA_BANNER = "banner";
    private Banner banner;
    private ImageView bannerImageView;
    /**
     * Built lazily on the first click by prepareGeneral and reused on later clicks, so it keeps
     * the preference values read at that first click.
     */
    private GeneralBean generalBean;

    public BannerPagerItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            banner = getArguments().getParcelable(EXTRA_BANNER);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner_pager_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView();
    }

    public static BannerPagerItemFragment newInstance(Banner banner) {
        BannerPagerItemFragment myFragment = new BannerPagerItemFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BANNER, banner);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Needs banner to be set, so the fragment must be created through newInstance. The banner is
     * stored as the image's tag so that onClick can read it back from the view.
     */
    private void setupView() {
        bannerImageView = (ImageView) root.findViewById(R.id.bannerImg);
        Glide.with(this).load(banner.contentUrl).into(bannerImageView);
        bannerImageView.setTag(banner);
        bannerImageView.setOnClickListener(this);

    }
    /**
     * Does nothing when generalBean already exists; otherwise it copies each stored user value
     * from PreferencesManager into a new GeneralBean.
     */
    private void prepareGeneral() {
        // General
        if (generalBean == null) {
            generalBean = new GeneralBean();
            generalBean.setLanguage(PreferencesManager.getUserLang(getActivity()));
            generalBean.setCountry(PreferencesManager.getUserCountry(getActivity()));
            generalBean.setUserid(PreferencesManager.getUserId(getActivity()));
            generalBean.setAccounttype(PreferencesManager.getAccountType(getActivity()));
            generalBean.setFname(PreferencesManager.getFName(getActivity()));
            generalBean.setLname(PreferencesManager.getLName(getActivity()));
            generalBean.setUseremail(PreferencesManager.getUserEmail(getActivity()));
            generalBean.setUserphone(PreferencesManager.getUserPhone(getActivity()));
            generalBean.setHavePrefered(PreferencesManager.getHavePreffered(getActivity()));
            generalBean.setProfileImage(PreferencesManager.getProfileImage(getActivity()));
            generalBean.setUserpoints(PreferencesManager.getUserPoint(getActivity()));
            generalBean.setBirthdate(PreferencesManager.getBirthDay(getActivity()));
            generalBean.setGendar(PreferencesManager.getUserGendar(getActivity()));
            generalBean.setMusicSub(PreferencesManager.getMusicSub(getActivity()));
            generalBean.setDname(PreferencesManager.getDName(getActivity()));
            generalBean.setExpireDay(PreferencesManager.getExpireDate(getActivity()));
            generalBean.setMobileVirefy(PreferencesManager.getMobileVerify(getActivity()));
            generalBean.setIslamicSub(PreferencesManager.getIslamicSub(getActivity()));

        }
    }
    @Override
    public void onClick(View v) {
        // The fragment in the activity's R.id.container is cast to TabFragment, so this handler
        // requires that container to hold a TabFragment.
        TabFragment tabFragment = (TabFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
        Object object = v.getTag();
        if (object instanceof Banner) {
            prepareGeneral();
            Banner banner = (Banner) object;
            // bannerChannel and target must be non-null because both are trimmed. The trimmed
            // target drives the switch below, which matches case-sensitively.
            String channelId = banner.bannerChannel.trim();
            String target = banner.target.trim();
            // An external banner with a null or empty bannerUrl does nothing.
            if(banner.target.equalsIgnoreCase("external")){
                if(banner.bannerUrl!=null && !banner.bannerUrl.equals("")){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.bannerUrl));
                    startActivity(browserIntent);
                }
            }else {
                Fragment fragment;
                // A target that matches no case falls out of the switch, and the click has no
                // effect.
                switch (target) {
                    case "post":
                        // Channel ids "36" and "38" open ItemChannelDetailsFragment; any other
                        // channel opens ItemChannelsTabDetails with the same parsed ids.
                        if (channelId.equalsIgnoreCase("36") || channelId.equalsIgnoreCase("38")) {

                            // Takes the text after the last "?" (or the whole string if there is
                            // none) and splits it on "&". Each value is the text after the last
                            // "=" of its part. Example: "...?id=12&chid=5" gives ["id=12",
                            // "chid=5"], so itemId is "12" and channelId1 is "5". At least two
                            // parts are required.
                            String[] subString = banner.apiUrl.substring(banner.apiUrl.lastIndexOf("?") + 1).split("\\&");
                            String itemId = subString[0].toString().substring(subString[0].toString().lastIndexOf("=") + 1);
                            String channelId1 = subString[1].toString().substring(subString[1].toString().lastIndexOf("=") + 1);

                            banner.setItemId(itemId);
                            banner.setChannelId(channelId1);


                            Parcelable[] parcelables = new Parcelable[]{banner, generalBean};
                            fragment = ItemChannelDetailsFragment.newInstance(parcelables);
                            // The tab is chosen from the banner's own bannerChannel, not from the
                            // channel id parsed out of apiUrl.
                            tabFragment.setSelectedIndexPage(channelId);

                            moveToChildFragment(fragment, R.id.container, true);


                        } else {

                            String[] subString = banner.apiUrl.substring(banner.apiUrl.lastIndexOf("?") + 1).split("\\&");
                            String itemId = subString[0].toString().substring(subString[0].toString().lastIndexOf("=") + 1);
                            String channelId1 = subString[1].toString().substring(subString[1].toString().lastIndexOf("=") + 1);

                            banner.setItemId(itemId);
                            banner.setChannelId(channelId1);


                            Parcelable[] parcelables = new Parcelable[]{banner, generalBean};
                            fragment = ItemChannelsTabDetails.newInstance(parcelables);
                            tabFragment.setSelectedIndexPage(channelId);
                            moveToChildFragment(fragment, R.id.container, true);
                        }
                        return;
                    case "level2":
                        // Unlike the other targets, level2 uses the channelId and catId fields
                        // already on the banner instead of parsing apiUrl.
                        String channelID = banner.channelId;
                        String categoryID = banner.catId;
                        ChannelType channelType = ChannelType.getType(channelID);
                        fragment = new BlankFragment();
                        banner.setChannelId(channelID);
                        // MUSIC and ISLAMIC share SecondLevelMusicFragment with the banner's
                        // channel id. VIDEOS always passes the VIDEOS channel id. Every other type
                        // opens FullItemsPreviewFragment.
                        switch (channelType) {
                            case MUSIC:
                            case ISLAMIC:
                                fragment = SecondLevelMusicFragment.newInstance(generalBean, channelID, categoryID);
                                break;
                            case VIDEOS:
                                fragment = SecondLevelChannelsVideosFragment.newInstance(generalBean, ChannelType.VIDEOS.chid, categoryID);
                                break;
                            default:
                                fragment = FullItemsPreviewFragment.newInstance(generalBean, channelID, categoryID);
                                break;
                        }
                        tabFragment.setSelectedIndexPage(channelId);

                        moveToChildFragment(fragment, R.id.container, true);
                        return;
                    // Reached when the target is empty or only whitespace, because the switch uses
                    // the trimmed value.
                    case "":

                        // With apiUrl empty as well, the banner opens a non-empty bannerUrl in a browser.
                        // Otherwise the first query value is taken as the song id.
                        if (banner.target.equalsIgnoreCase("") && banner.apiUrl.equalsIgnoreCase("")) {
                            if (banner.bannerUrl != null && !banner.bannerUrl.equals("")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.bannerUrl));
                                startActivity(browserIntent);
                            }
                        } else {
                            // Type here is Song (song_details)
                            String[] subString = banner.apiUrl.substring(banner.apiUrl.lastIndexOf("?") + 1).split("\\&");
                            String itemId = subString[0].toString().substring(subString[0].toString().lastIndexOf("=") + 1);

                            banner.setItemId(itemId);

                            Parcelable[] parcelables = new Parcelable[]{banner, generalBean};
                            fragment = SongDetailsFragment.newInstance(parcelables);

                            // Song banners always select the fixed tab "101" instead of the
                            // banner's channel.
                            tabFragment.setSelectedIndexPage("101");
                            moveToChildFragment(fragment, R.id.container, true);
                        }
                        return;


                    case "video_channel":
                        // Only the second query parameter is used, as the channel id for
                        // VideoChannelsFragment, so apiUrl must have at least two "&"-separated
                        // parts.
                        String[] subString = banner.apiUrl.substring(banner.apiUrl.lastIndexOf("?") + 1).split("\\&");
                        String channelId1 = subString[1].toString().substring(subString[1].toString().lastIndexOf("=") + 1);

                        banner.setChannelId(channelId1);


                        Parcelable[] parcelables = new Parcelable[]{banner, generalBean};
                        fragment = VideoChannelsFragment.newInstance(parcelables);

                        tabFragment.setSelectedIndexPage(channelId);

                        moveToChildFragment(fragment, R.id.container, true);
                        return;


                    case "artist":
                        // Only the first query parameter is used, as the artist id passed to
                        // ArtistFragment.
                        String[] subStringArtist = banner.apiUrl.substring(banner.apiUrl.lastIndexOf("?") + 1).split("\\&");
                        String artist_id = subStringArtist[0].toString().substring(subStringArtist[0].toString().lastIndexOf("=") + 1);

                        banner.setArtistId(artist_id);


                        Parcelable[] parcelables2 = new Parcelable[]{banner, generalBean};
                        fragment = ArtistFragment.newInstance(parcelables2);

                        tabFragment.setSelectedIndexPage(channelId);

                        moveToChildFragment(fragment, R.id.container, true);
                        return;
                }
            }
        }
    }
}
