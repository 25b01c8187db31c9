/*
 * Shows one playlist's header (image, name, type, description) and its track list, with buttons to
 * play, delete, edit, add tracks, add favourites and save the whole list offline. onCreate picks
 * the channel id, channel type, PlayListItem and GeneralBean out of the arguments, registers on
 * the default EventBus and creates the result receiver; onViewCreated then fills the header and,
 * depending on userCreation and isSuggestedPlaylist, fetches either playlist Track rows or album
 * AlbumSongsTrack rows through RestWebserviceTask and builds the GeneralListAdapter. Play and row
 * clicks post TrackEvent objects on the bus, while edit and add actions open child fragments that
 * receive the same playlist objects. The offline button caches each row's metadata, asks the
 * server for a stream file path and starts DownloadPlayLisStreamTask, which reports progress back
 * through the Progress callbacks here to redraw that row. Most actions first check that the user
 * holds the subscription matching channelType.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Receiver;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.EditPlayListEvent;
import com.elbeto.kazoz.android.controller.listeners.event.TrackEvent;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.services.DownloadPlayLisStreamTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.CachingUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.AlbumSongDetails;
import com.elbeto.kazoz.android.model.beans.server.AlbumSongsTrack;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.GetPlaylistTracks;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.StreamFilePath;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This is fragment which shows list of tracks inside particular playList
 */
public class AddTracksPlayListFragment extends BaseListFragment implements Receiver,
        com.elbeto.kazoz.android.controller.interfaces.Progress {

    /**
     * Argument key for the channel id; onCreate turns it into channelType.
     */
    private static final String ARG_CHID = "chid";
    /**
     * Argument key used only by the receiver factory; onCreate does not read it.
     */
    private static final String ARG_RECEIVER = "receiver";

    private ImageView playImageView;
    private RoundedImageView songer_image;
    private CheckableImageView edit_img;
    private Track trackChoose;
    private GeneralBean generalBean;
    private PlayListItem playListItem;
    /**
     * Kept so the edit action can pass the loaded playlist tracks on; stays null until
     * getPlayListTrack's response arrives and on the album path.
     */
    private GetPlaylistTracks getPlaylistTracks;
    /**
     * Shared list overwritten by the playlist load, by the play button and by album row clicks;
     * whichever ran last decides its contents.
     */
    private List<Track> tracks;
    private AlbumSongDetails albumSongDetails;
    private List<AlbumSongsTrack> albumSongsTracks;
    private TextView playlist_name, playlist_type, playlist_desc;
    private LinearLayout edit_playlist, deletePlaylistLinearLayout, add_tracks, add_from_favorite_tracks, add_playlist_to_offline_mode;
    private RelativeLayout playRelativeLayout;
    /**
     * Filled in load order alongside the adapter items in getPlayListTrack.
     */
    private Queue<Track> trackQueue;
    /**
     * Filled in load order alongside the adapter items in getAlbumPlayListDetails.
     */
    private Queue<AlbumSongsTrack> albumSongsTrackQueue;
    /**
     * Replaced on every load; null until the first response, which the play and offline actions
     * check before reading items.
     */
    private GeneralListAdapter generalListAdapter;
    private int pos;
    private FragmentActivity fragmentActivity;
    /**
     * Default EventBus instance, registered in onCreate and unregistered in onDestroy so
     * onPlaylistEdit receives events only while the fragment exists.
     */
    private EventBus bus = EventBus.getDefault();
    private Parcelable[] parcelables;
    /**
     * Created in onCreate and handed to the edit and search fragments; its results reach
     * onReceiveResult.
     */
    private PlayListResultReceiver mReceiver;
    private String chid;
    /**
     * Derived from chid; every subscription check pairs a subscription with this type, so a type
     * other than MUSIC or ISLAMIC fails the checks that include it.
     */
    private ChannelType channelType;
    /**
     * Lets the offline loop show the subscription message once instead of once per row; reset in
     * onDestroyView.
     */
    private boolean oneShotMsg = true;
    /**
     * Set the first time an offline download starts and never cleared, so the "added offline"
     * toast appears once per fragment instance.
     */
    private boolean offlineMsgShow;
    /**
     * Ids already saved offline, read in onViewCreated and re-read in onListFinished;
     * AppUtils.checkOffline tests row ids against it.
     */
    private List<String> offlineTrack;

    /**
     * Stores the receiver under ARG_RECEIVER; onCreate reads only the channel id and the
     * "array_parcelable" key, so neither playListItem nor chid is set from these arguments.
     */
    public static AddTracksPlayListFragment newInstance(PlayListResultReceiver mReceiver) {
        AddTracksPlayListFragment fragment = new AddTracksPlayListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RECEIVER, mReceiver);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores a single parcelable under "parcelable", a key onCreate does not read.
     */
    public static AddTracksPlayListFragment newInstance(Parcelable parcelable) {
        AddTracksPlayListFragment fragment = new AddTracksPlayListFragment();
        Bundle args = new Bundle();
        args.putParcelable("parcelable", parcelable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The factory whose keys onCreate reads: the array must contain a PlayListItem, which
     * onViewCreated dereferences, and a GeneralBean, whose user id the delete action sends.
     */
    public static AddTracksPlayListFragment newInstance(Parcelable[] parcelables, String chid) {
        AddTracksPlayListFragment fragment = new AddTracksPlayListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHID, chid);
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    public AddTracksPlayListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        // Unregister before the superclass teardown so no bus event reaches a destroyed fragment.
        bus.unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the edited playlist from the bus, redraws the header from it and replaces
     * playListItem so later delete, edit and add actions send the edited item.
     */
    @Subscribe
    public void onPlaylistEdit(EditPlayListEvent playListItems) {
        Log.e("event", "edit");
        prepareValue(playListItems.getPlayListItems());
        this.playListItem = playListItems.getPlayListItems();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, paired with unregister in onDestroy, keeps the subscription alive
        // across view recreation.
        bus.register(this);
        // A Handler created here binds to the calling thread's looper, the main thread during
        // onCreate, so receiver results arrive on that thread.
        mReceiver = new PlayListResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        if (getArguments() != null) {
            this.chid = getArguments().getString(ARG_CHID);
            this.channelType = ChannelType.getType(chid);
            this.parcelables = getArguments().getParcelableArray("array_parcelable");
            // Each element is matched by type, so order in the array does not matter; if two
            // elements share a type, the later one wins.
            if(parcelables!=null){
                for(Parcelable object: parcelables){
                    if(object instanceof PlayListItem){
                        this.playListItem=(PlayListItem)object;
                    }else if(object instanceof GeneralBean){
                        this.generalBean=(GeneralBean)object;
                    }
                }
            }
        }
    }

    /**
     * Results delivered to mReceiver produce no action in this fragment.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_track_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();
        // Loaded before any list exists so the offline button can skip rows already saved.
        offlineTrack = AppUtils.getOfflineSong(fragmentActivity);
        // Shows the parent tab bar again, undoing TabDisAppear from the edit action when this view
        // is recreated.
        TabAppear();
        // Must run before prepareValue, which writes into the text and image views found here.
        setUpView();
        prepareValue(playListItem);
        // Each fetch callback dismisses this dialog, whether or not a response arrived.
        showLoadingDialog();
        // Three cases: userCreation "true" (any case) and not suggested gives a read-only view
        // loading playlist tracks; userCreation anything but "false" and suggested gives the
        // editable view loading playlist tracks; everything else, such as userCreation "false",
        // gives a read-only view loading album songs.
        if (playListItem.userCreation.equalsIgnoreCase("true") && !(playListItem.isSuggestedPlaylist)) {
            edit_playlist.setVisibility(View.INVISIBLE);
            deletePlaylistLinearLayout.setVisibility(View.INVISIBLE);
            add_tracks.setEnabled(false);
            add_from_favorite_tracks.setEnabled(false);
            // The two add buttons are disabled and dimmed to different alpha levels; the editable
            // branch enables them but leaves alpha untouched.
            add_tracks.setAlpha(0.35f);
            add_from_favorite_tracks.setAlpha(0.25f);
            getPlayListTrack(playListItem);
        } else if (!playListItem.userCreation.equalsIgnoreCase("false") && playListItem.isSuggestedPlaylist) {
            deletePlaylistLinearLayout.setVisibility(View.VISIBLE);
            edit_playlist.setVisibility(View.VISIBLE);
            add_tracks.setEnabled(true);
            add_from_favorite_tracks.setEnabled(true);
            getPlayListTrack(playListItem);
        } else {
            edit_playlist.setVisibility(View.INVISIBLE);
            deletePlaylistLinearLayout.setVisibility(View.INVISIBLE);
            add_tracks.setEnabled(false);
            add_from_favorite_tracks.setEnabled(false);
            add_tracks.setAlpha(0.35f);
            add_from_favorite_tracks.setAlpha(0.25f);
            getAlbumPlayListDetails(playListItem);
        }
    }


    /**
     * Walks two levels up (TabFragment, then TabMainMusicFragment) and hides that fragment's
     * layout_tabs bar; with any other nesting it does nothing.
     */
    private void TabDisAppear() {
        Fragment fragmentParent = getParentFragment();
        if (fragmentParent instanceof TabFragment) {
            TabFragment fragment = (TabFragment) fragmentParent;
            fragmentParent = fragment.getParentFragment();
            if (fragmentParent instanceof TabMainMusicFragment) {
                TabMainMusicFragment musicFragment = (TabMainMusicFragment) fragmentParent;
                LinearLayout tabs = (LinearLayout) musicFragment.getView().findViewById(R.id.layout_tabs);
                if (tabs.getVisibility() == View.VISIBLE) {
                    tabs.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same two-level walk as TabDisAppear, but turns a GONE tab bar back to VISIBLE.
     */
    private void TabAppear() {
        Fragment fragmentParent = getParentFragment();
        if (fragmentParent instanceof TabFragment) {
            TabFragment fragment = (TabFragment) fragmentParent;
            fragmentParent = fragment.getParentFragment();
            if (fragmentParent instanceof TabMainMusicFragment) {
                TabMainMusicFragment musicFragment = (TabMainMusicFragment) fragmentParent;
                LinearLayout tabs = (LinearLayout) musicFragment.getView().findViewById(R.id.layout_tabs);
                if (tabs.getVisibility() == View.GONE) {
                    tabs.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fetches the album songs for the playlist id and rebuilds the list from them; the whole
     * callback sits in a try block, so any exception, such as a failed cast of the response, is
     * printed and the previous list stays on screen.
     */
    private void getAlbumPlayListDetails(PlayListItem playListItem) {
        new RestWebserviceTask(getActivity(), WebserviceType.GET_ALBUM_PLAYLIST_DETAILS_NEW) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                try {
                    if (response == null) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        List<Listable> listables = new ArrayList<>();
                        albumSongDetails = (AlbumSongDetails) response;
                        albumSongsTracks = albumSongDetails.songs;
                        albumSongsTrackQueue = new LinkedList<AlbumSongsTrack>();
                        for (AlbumSongsTrack tracks : albumSongsTracks) {
                            // Tags each row with ADD_PLAYLIST_TRACK so the shared adapter knows
                            // which row kind it holds.
                            tracks.listItemType = ListItemType.ADD_PLAYLIST_TRACK;
                            albumSongsTrackQueue.add(tracks);
                            listables.add(tracks);
                        }
                        // The play icon is shown only when there is at least one song to play.
                        if (albumSongsTracks.isEmpty()) {
                            playImageView.setVisibility(View.GONE);
                        } else {
                            playImageView.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is built on every response; callbacks that captured the
                        // old adapter's index positions will then refer to the new list.
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, listables, onItemClickCallback);
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                        recyclerView.setAdapter(generalListAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute(new String[]{playListItem.id});

    }

    /**
     * Fetches the user playlist's tracks for the playlist id and rebuilds the list; unlike the
     * album path there is no try block, so a failure inside the callback propagates.
     */
    private void getPlayListTrack(PlayListItem playListItem) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PLAYLIST_TRACKS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    List<Listable> listables = new ArrayList<>();
                    getPlaylistTracks = (GetPlaylistTracks) response;
                    tracks = getPlaylistTracks.tracks;
                    trackQueue = new LinkedList<Track>();
                    // The loop variable named tracks hides the field inside the loop only; after
                    // the loop, tracks again means the list held in the field.
                    for (Track tracks : tracks) {
                        tracks.listItemType = ListItemType.ADD_PLAYLIST_TRACK;
                        trackQueue.add(tracks);
                        listables.add(tracks);
                    }
                    if (tracks.isEmpty()) {
                        playImageView.setVisibility(View.GONE);
                    } else {
                        playImageView.setVisibility(View.VISIBLE);
                    }
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, listables, onItemClickCallback);
                    recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                    recyclerView.setAdapter(generalListAdapter);
                }
            }
        }.execute(new String[]{playListItem.id});
    }

    /**
     * Looks up views inside root and wires six action layouts to the single onClick listener,
     * which dispatches on view id.
     */
    private void setUpView() {
        edit_playlist = (LinearLayout) root.findViewById(R.id.edit_playlist);
        deletePlaylistLinearLayout = (LinearLayout) root.findViewById(R.id.delete_playlist);
        add_tracks = (LinearLayout) root.findViewById(R.id.add_tracks);
        add_from_favorite_tracks = (LinearLayout) root.findViewById(R.id.add_from_favorite_tracks);
        add_playlist_to_offline_mode = (LinearLayout) root.findViewById(R.id.add_playlist_to_offline_mode);
        edit_img = (CheckableImageView) root.findViewById(R.id.edit_img);
        songer_image = (RoundedImageView) root.findViewById(R.id.songer_image);
        playlist_name = (TextView) root.findViewById(R.id.playlist_name);
        playlist_type = (TextView) root.findViewById(R.id.playlist_type);
        playlist_desc = (TextView) root.findViewById(R.id.playlist_desc);
        playRelativeLayout = (RelativeLayout) root.findViewById(R.id.play);
        playImageView = (ImageView) root.findViewById(R.id.image_play);
        attachClickListener(onClick, edit_playlist, add_tracks, add_from_favorite_tracks, add_playlist_to_offline_mode, playRelativeLayout, deletePlaylistLinearLayout);
    }

    private void prepareValue(PlayListItem playListItem) {
        // Appending "?" and the string form of a new Random, which usually differs between
        // instances, gives a new URL each call; with skipMemoryCache in loadImage this makes an
        // edited playlist image show instead of a cached one.
        loadImage(fragmentActivity, playListItem.img + "?" + new Random());
        // With user language "ar" the Arabic name and a mapped type label are shown; otherwise the
        // English name and the raw type string; the description is the same in both.
        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
            playlist_name.setText(playListItem.nameAr);
            playlist_type.setText(AppUtils.typePlayListMapping(playListItem.type));
            playlist_desc.setText(playListItem.description);
        } else {
            playlist_name.setText(playListItem.nameEn);
            playlist_type.setText(playListItem.type);
            playlist_desc.setText(playListItem.description);
        }
    }


    /**
     * Shared click handler for all action layouts; each case except offline runs only when the
     * user holds the subscription for this channel type, otherwise it shows the subscription
     * message.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play:
                    // A music subscription counts only on a MUSIC channel and an Islamic one only
                    // on an ISLAMIC channel; for example an Islamic subscriber on a MUSIC channel
                    // gets the subscription message.
                    if ((SubscribeManager.isMusicSubscribed(fragmentActivity) && channelType == ChannelType.MUSIC)
                            || (SubscribeManager.isIslamicSubscribed(fragmentActivity) && channelType == ChannelType.ISLAMIC)) {
                        // Before the first load response the adapter is null and the tap does
                        // nothing.
                        if (generalListAdapter != null && generalListAdapter.getItems() != null) {
                            if (generalListAdapter.getItems().size() == 0) {
                                getToast(fragmentActivity, getString(R.string.play_list_empty)).show();
                            } else {
                                // The first row's type decides the path for the whole list; both
                                // load methods fill the adapter with a single type, so casting
                                // every row to Track holds.
                                Object object1 = generalListAdapter.getItems().get(0);
                                if (object1 instanceof Track) {
                                    tracks = new ArrayList<>();
                                    for (Listable listable : generalListAdapter.getItems()) {
                                        Track track = (Track) listable;
                                        tracks.add(track);
                                    }
                                    TrackEvent trackEvent = new TrackEvent();
                                    trackEvent.setChannelId(chid);
                                    trackEvent.setTracksDj(tracks);
                                    EventBus.getDefault().post(trackEvent);
                                } else if (object1 instanceof AlbumSongsTrack) {
                                    TrackEvent trackEvent = new TrackEvent();
                                    trackEvent.setChannelId(chid);
                                    Track track;
                                    tracks = new ArrayList<>();
                                    for (AlbumSongsTrack albumSongs : albumSongsTracks) {
                                        track = new Track();
                                        track.id = albumSongs.id;
                                        track.nameAr = albumSongs.nameAr;
                                        track.nameEn = albumSongs.nameEn;
                                        track.autherName = albumSongs.autherName;
                                        track.img = albumSongs.img;
                                        track.streamUrl = albumSongs.streamUrl;
                                        tracks.add(track);
                                    }
                                    trackEvent.setTracksDj(tracks);
                                    EventBus.getDefault().post(trackEvent);
                                }
                            }
                        }

                    } else {
                        showSubMessage();
                    }
                    break;
                case R.id.delete_playlist:
                    if ((SubscribeManager.isMusicSubscribed(fragmentActivity) && channelType == ChannelType.MUSIC)
                            || (SubscribeManager.isIslamicSubscribed(fragmentActivity) && channelType == ChannelType.ISLAMIC)) {
                        showLoadingDialog();
                        // Sends the user id from generalBean and the playlist id; only a
                        // GeneralResult with status 1 leaves the screen via back press, any other
                        // reply just closes the dialog.
                        new RestWebserviceTask(fragmentActivity, WebserviceType.DELETE_PLAYLIST) {
                            @Override
                            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                                dismissLoadingDialog();
                                if (response != null && response instanceof GeneralResult) {
                                    GeneralResult generalResult = (GeneralResult) response;
                                    if (generalResult.status == 1) {
                                        getActivity().onBackPressed();
                                    }
                                }
                            }
                        }.execute(new String[]{generalBean.getUserid(), playListItem.id});
                    } else {
                        showSubMessage();
                    }
                    break;
                case R.id.edit_playlist:
                    if ((SubscribeManager.isMusicSubscribed(fragmentActivity) && channelType == ChannelType.MUSIC)
                            || (SubscribeManager.isIslamicSubscribed(fragmentActivity) && channelType == ChannelType.ISLAMIC)) {
                        // Hides the parent tab bar while the edit screen is shown; TabAppear
                        // restores it when this view is recreated.
                        TabDisAppear();
                        // getPlaylistTracks is null on the album path or before the tracks load,
                        // and is passed as it is.
                        Parcelable[] parcelables = {getPlaylistTracks, playListItem, generalBean, mReceiver};
                        Fragment editPlayListFragment = EditPlayListFragment.newInstance(parcelables);
                        moveToChildFragment(editPlayListFragment, R.id.container, true);
                    } else {
                        showSubMessage();
                    }
                    break;
                case R.id.add_tracks:
                    if ((SubscribeManager.isMusicSubscribed(fragmentActivity) && channelType == ChannelType.MUSIC)
                            || (SubscribeManager.isIslamicSubscribed(fragmentActivity) && channelType == ChannelType.ISLAMIC)) {
                        Parcelable[] parcelables = {playListItem, generalBean, mReceiver};
                        Fragment searchTracksFragment = SearchTracksFragment.newInstance(parcelables);
                        moveToChildFragment(searchTracksFragment, R.id.container, true);
                    } else {
                        showSubMessage();
                    }
                    break;
                case R.id.add_from_favorite_tracks:
                    if ((SubscribeManager.isMusicSubscribed(fragmentActivity) && channelType == ChannelType.MUSIC)
                            || (SubscribeManager.isIslamicSubscribed(fragmentActivity) && channelType == ChannelType.ISLAMIC)) {
                        Parcelable[] parcelables = {playListItem, generalBean};
                        // The channel id is passed separately because the array holds only the
                        // playlist and the bean.
                        Fragment favouriteTracksFragment = PlayListFavouriteTracksFragment.newInstance(parcelables, chid);
                        moveToChildFragment(favouriteTracksFragment, R.id.container, true);
                    } else {
                        showSubMessage();
                    }
                    break;
                // Walks every row; rows not yet in offlineTrack get their metadata cached and a
                // download started, rows already saved show a toast each.
                case R.id.add_playlist_to_offline_mode:
                    Track track = null;
                    AlbumSongsTrack albumSongsTrack = null;
                    if (generalListAdapter == null) {
                        break;
                    }
                    for (Listable listable : generalListAdapter.getItems()) {
                        if (listable instanceof Track) {
                            track = (Track) listable;
                            // Track rows use the channel-matched check; album rows below accept
                            // either subscription whatever the channel type.
                            if ((SubscribeManager.isMusicSubscribed(fragmentActivity) && channelType == ChannelType.MUSIC)
                                    || (SubscribeManager.isIslamicSubscribed(fragmentActivity) && channelType == ChannelType.ISLAMIC)) {
                                if (!AppUtils.checkOffline(offlineTrack, track.id)) {
                                    // Caching metadata comes before the stream request so the
                                    // saved JSON and image exist before the download begins.
                                    cachTrackFile(track);
                                    prepareUrlOffline(track);
                                    if (!offlineMsgShow) {
                                        offlineMsgShow = true;
                                        getToast(fragmentActivity, getString(R.string.add_to_playlist_offline)).show();
                                    }
                                } else {
                                    getToast(fragmentActivity, getString(R.string.already_offline_msg)).show();
                                }
                            } else {
                                // The subscription message is shown once for the whole loop rather
                                // than once per row.
                                if (oneShotMsg) {
                                    oneShotMsg = false;
                                    showSubMessage();
                                }
                            }
                        } else if (listable instanceof AlbumSongsTrack) {
                            albumSongsTrack = (AlbumSongsTrack) listable;
                            if (SubscribeManager.isMusicSubscribed(getContext()) || SubscribeManager.isIslamicSubscribed(getContext())) {
                                if (!AppUtils.checkOffline(offlineTrack, albumSongsTrack.id)) {
                                    String trackListener = AppUtils.pojoToJson(albumSongsTrack);
                                    // Album rows always use the "file_track_" prefix;
                                    // cachTrackFile switches to an Islamic prefix only for Track
                                    // rows.
                                    String tackFileName = "file_track_" + albumSongsTrack.id;
                                    // Preloads the cover into Glide's disk cache at 2000 by 2000
                                    // so it is available offline.
                                    Glide.with(fragmentActivity).load(albumSongsTrack.img).downloadOnly(2000, 2000);
                                    CachingUtils.cacheOfflineTrack(fragmentActivity, tackFileName, trackListener);
                                    // The stream URL's query parameters feed the stream request;
                                    // for "...?path=a&metaFileName=b" name is "a" and metaFileName
                                    // is "b", and a missing parameter comes back null.
                                    Uri url = Uri.parse(albumSongsTrack.streamUrl);
                                    String path = url.getQueryParameter("path");
                                    String metaFileName = url.getQueryParameter("metaFileName");
                                    callStreamAudioOfflineNew(albumSongsTrack, path, metaFileName);
                                    if (!offlineMsgShow) {
                                        offlineMsgShow = true;
                                        getToast(fragmentActivity, getString(R.string.add_to_playlist_offline)).show();
                                    }
                                } else {
                                    getToast(fragmentActivity, getString(R.string.already_offline_msg)).show();
                                }
                            } else {
                                if (oneShotMsg) {
                                    oneShotMsg = false;
                                    showSubMessage();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Skipping the memory cache, together with the changing URL from prepareValue, forces a fresh
     * fetch; the no_image placeholder shows while it loads.
     */
    private void loadImage(Context context, String link) {
        Glide.with(context).load(link)
                .asBitmap().skipMemoryCache(true).placeholder(R.drawable.no_image).into(songer_image);
    }


    @Override
    public void onDestroyView() {
        // Resetting here lets the subscription message appear again on the next view;
        // offlineMsgShow is not reset.
        oneShotMsg = true;
        super.onDestroyView();
    }

    /**
     * Row click handler with the same channel-matched subscription check as the play button.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if ((SubscribeManager.isMusicSubscribed(fragmentActivity) && channelType == ChannelType.MUSIC)
                    || (SubscribeManager.isIslamicSubscribed(fragmentActivity) && channelType == ChannelType.ISLAMIC)) {
                // A Track row posts an event carrying that single track.
                if (listableItem instanceof Track) {
                    Track selectedTrack = (Track) listableItem;
                    TrackEvent trackEvent = new TrackEvent();
                    trackEvent.setChannelId(chid);
                    trackEvent.setTrack(selectedTrack);
                    EventBus.getDefault().post(trackEvent);
                } else if (listableItem instanceof AlbumSongsTrack) {
                    AlbumSongsTrack selectedAlbumTrack = (AlbumSongsTrack) listableItem;
                    TrackEvent trackEvent = new TrackEvent();
                    trackEvent.setChannelId(chid);
                    tracks = new ArrayList<>();
                    Track track;
                    for (AlbumSongsTrack albumSongs : albumSongsTracks) {
                        track = new Track();
                        track.id = albumSongs.id;
                        track.nameAr = albumSongs.nameAr;
                        track.nameEn = albumSongs.nameEn;
                        track.autherName = albumSongs.autherName;
                        track.img = albumSongs.img;
                        track.streamUrl = albumSongs.streamUrl;
                        tracks.add(track);
                    }
                    trackEvent.setAlbumSongsTrack(selectedAlbumTrack);
                    EventBus.getDefault().post(trackEvent);
                }

            } else {
                showSubMessage();
            }
        }
    };

    /**
     * Shows the music message only for a MUSIC channel lacking a music subscription; every other
     * case, such as any ISLAMIC channel or an unknown channel type, gets the Islamic message.
     */
    private void showSubMessage() {
        if (channelType == ChannelType.MUSIC && !SubscribeManager.isMusicSubscribed(getContext())) {
            SubscribeManager.showSubMessage(fragmentActivity, ChannelType.MUSIC);
        } else {
            SubscribeManager.showSubMessage(fragmentActivity, ChannelType.ISLAMIC);
        }
    }

    /**
     * Asks the AUDIO_STREAM service for the file path of an album song, then starts the download;
     * this fragment is passed as the progress callback, so setListProgress and onListFinished
     * update the row.
     */
    void callStreamAudioOfflineNew(final AlbumSongsTrack track, String name, String metaFileName) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.AUDIO_STREAM) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    getToast(fragmentActivity, getString(R.string.error_no_connection)).show();
                } else {
                    StreamFilePath filePath = (StreamFilePath) response;
                    // The row position is looked up with indexOf in the current adapter at
                    // response time; it is -1 if the item is no longer in that list, such as after
                    // a reload.
                    DownloadPlayLisStreamTask task = new DownloadPlayLisStreamTask(generalListAdapter.getItems().indexOf(track), track, AddTracksPlayListFragment.this, chid);
                    task.execute(new String[]{filePath.filePath});
                }
            }
        }.execute(name, metaFileName);
    }

    /**
     * Track counterpart of callStreamAudioOfflineNew; a null response shows a no-connection toast
     * and starts no download.
     */
    void callStreamAudioOffline(final Track track, String name, String metaFileName) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.AUDIO_STREAM) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    getToast(fragmentActivity, getString(R.string.error_no_connection)).show();
                } else {
                    StreamFilePath filePath = (StreamFilePath) response;
                    DownloadPlayLisStreamTask task = new DownloadPlayLisStreamTask(generalListAdapter.getItems().indexOf(track), track, AddTracksPlayListFragment.this, chid);
                    task.execute(new String[]{filePath.filePath});
                }
            }
        }.execute(name, metaFileName);
    }

    @Override
    public void setProgress(int progress) {

    }

    /**
     * Writes progress onto whichever item is non-null, the Track taking precedence, then redraws
     * only the row at position.
     */
    @Override
    public void setListProgress(int progress, int position, Track track, AlbumSongsTrack albumSongsTrack) {
        if(track!=null){
            track.progress = progress;
        }else if(albumSongsTrack!=null){
            albumSongsTrack.progress = progress;
        }
        generalListAdapter.notifyItemChanged(position);

    }

    @Override
    public void onFinished(boolean isFinished) {

    }

    /**
     * On completion flips the item's offline-complete flag, so a row first marked incomplete
     * becomes complete; offlineTrack is re-read either way so later offline taps see the new id.
     */
    @Override
    public void onListFinished(boolean isFinished, int position, Track track, AlbumSongsTrack albumSongsTrack) {
        if (track != null) {
            if (isFinished) {
                track.setIsOfflineComplete(!track.isOfflineComplete());
            }
            offlineTrack = AppUtils.getOfflineSong(fragmentActivity);
        } else if (albumSongsTrack != null) {
            if (isFinished) {
                albumSongsTrack.setIsOfflineComplete(!albumSongsTrack.isOfflineComplete());
            }
            offlineTrack = AppUtils.getOfflineSong(fragmentActivity);
        }
        generalListAdapter.notifyItemChanged(position);
    }


    /**
     * Extracts path and metaFileName from the track's stream URL and requests the stream; a null
     * track is ignored.
     */
    private void prepareUrlOffline(Track track) {
        if (track != null) {
            Uri uri = Uri.parse(track.streamUrl);
            String path = uri.getQueryParameter("path");
            String metaFileName = uri.getQueryParameter("metaFileName");
            callStreamAudioOffline(track, path, metaFileName);
        }
    }

    /**
     * Saves the track as JSON under "file_track_" plus its id, or "file_track_islamic_" plus its
     * id on an ISLAMIC channel; for id 42 on such a channel the name is "file_track_islamic_42".
     * The cover is also preloaded for offline use.
     */
    public void cachTrackFile(Track trackChoose) {
        if (trackChoose != null) {
            String trackListener = AppUtils.pojoToJson(trackChoose);
            String tackFileName = "file_track_" + trackChoose.id;
            if (channelType == ChannelType.ISLAMIC) {
                tackFileName = "file_track_islamic_" + trackChoose.id;
            }
            Glide.with(fragmentActivity).load(trackChoose.img).downloadOnly(2000, 2000);
            CachingUtils.cacheOfflineTrack(fragmentActivity, tackFileName, trackListener);
        }
    }

}
