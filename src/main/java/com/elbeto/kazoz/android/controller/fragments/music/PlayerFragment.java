/*
 * Plays a channel's tracks on a player screen, either streamed from the server or from files saved
 * on the device, with play, skip, repeat, shuffle, volume and seek controls. Tracks arrive first
 * as Parcelable arguments and later as TrackEvent posts on the EventBus; each is shown in the
 * views, turned into a server file path by an AUDIO_STREAM request, and played on a worker thread.
 * All paths share the one MediaPlayer in mp, which prepareMedia releases and replaces, while a
 * Handler runnable polls it every 100 ms to move the seek bar and log a listen once a stored
 * percentage is passed. The isDisconnect flag and the offlineTracks field decide whether buttons
 * and track completion act on the online songsList or on songsListOffline. Saving a track for
 * offline use goes through a result receiver that caches the track's JSON and downloads its audio.
 * onViewCreated must run setUpView before prepareMedia, because prepareMedia uses the seek bars
 * and volume icon that setUpView looks up.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseFragment;
import com.elbeto.kazoz.android.controller.interfaces.Receiver;
import com.elbeto.kazoz.android.controller.listeners.event.NetWorkEvent;
import com.elbeto.kazoz.android.controller.listeners.event.TrackEvent;
import com.elbeto.kazoz.android.controller.receivers.NetWorkChangeReceiver;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.receivers.RemoteControlReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.services.DownloadAudioStreamTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.CachingUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SongsManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.AcceptDeclineBean;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.AlbumSongsTrack;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.StreamFilePath;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.TrackDetails;
import com.elbeto.kazoz.android.model.parser.BeanParser;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A simple Fragment subclass.
 * Use the {@link PlayerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlayerFragment extends BaseFragment implements Receiver, com.elbeto.kazoz.android.controller.interfaces.Progress, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = PlayerFragment.class.getSimpleName();
    private static final String ARG_TRACK_DETAILS = "track_details";
    /**
     * Bundle key under which onReceiveResult reads the AcceptDeclineBean sent back by a child
     * fragment through mReceiver.
     */
    private static final String ARG_FAVOURITE = "favourite";
    /**
     * Set from the arguments or from a TrackEvent and cleared by playSong(int). The make_offline
     * button and onReceiveResult read it, and callStreamServer(1) streams from it.
     */
    private TrackDetails trackDetails;
    /**
     * track holds a single chosen track, and callStreamServer(2) reads it. trackDj holds the
     * songsList entry chosen by playSong(int), which nulls track and trackDetails so that
     * onReceiveResult falls through to trackDj when saving offline.
     */
    private Track track, trackDj;
    private AlbumSongsTrack albumSongsTrack;
    /**
     * Argument array; onCreate walks it in order, so when it holds several Track or TrackDetails
     * entries the last of each kind wins, and trackId ends up as the id of the last matching
     * entry.
     */
    private Parcelable[] parcelables;
    private AudioManager mAudioManager;
    /**
     * Saved-track list from AppUtils.getOfflineSong, checked with AppUtils.checkOffline against a
     * track id to pick the offline button state and to skip listen logging. It is loaded in
     * onViewCreated and reloaded only in playSong(TrackDetails).
     */
    private List<String> offlineTrack;
    /**
     * chid is the channel id from the arguments; a TrackEvent with any other channel id resets
     * this player instead of playing. trackId is the id that favourite, playlist, offline checks
     * and listen logging act on.
     */
    private String chid, trackId;
    /**
     * Set only by a TrackEvent carrying offline tracks; while it is non-null, clicks and
     * completion use the saved-file branch even when connected. Each other TrackEvent branch that
     * plays a track sets it back to null.
     */
    private List<Track> offlineTracks;
    /**
     * mediaComponent points at RemoteControlReceiver; it is built in prepareMedia and registered
     * for media buttons in onResume.
     */
    private ComponentName mediaComponent, netWorkComponent;
    private CheckableImageView add_img, offline_img, favorite_img;
    private TextView add_txt, offline_txt, favorite_txt, song_name, song_auther;
    private RoundedImageView songer_image;
    private GeneralBean generalBean;
    private LinearLayout add_tracks, make_offline, add_to_favorite_tracks, zoomDjLinearLayout, player_adds;
    /**
     * The one player shared by every play path. prepareMedia and the stop branches of onTrackEvent
     * replace it, and onDestroyView releases it and sets it to null, which ends the progress
     * polling.
     */
    private MediaPlayer mp;
    private ImageView volume, shuffle, previous, play_pause, next, repeat, backImg;
    private SeekBar songProgressBar, volumeProgressBar;
    /**
     * Bound to the looper of the thread that builds the fragment, so mUpdateTimeTask runs there.
     * removeCallbacks with mUpdateTimeTask drops every pending tick at once.
     */
    private Handler mHandler = new Handler();
    private SongsManager songManager;
    /**
     * isDisconnect and isRunOffline are set together by onNetWorkEvent. Turning repeat on clears
     * shuffle and the reverse. isLogMusicTriggered makes the listen log fire at most once per
     * track, and is reset by prepareMedia, onCreate and each TrackEvent.
     */
    private boolean isDisconnect = false, isRunOffline = false, isShuffle = false, isRepeat = false, isLogMusicTriggered;
    /**
     * Positions in songsList and songsListOffline. Buttons and onCompletion move them, wrapping at
     * both ends, and a network change puts both back to 0.
     */
    private int currentSongIndex = 0, currentSongIndexOffline = 0;
    /**
     * Passed inside the Parcelable arrays given to the playlist and offline fragments;
     * setReceiver(this) in onViewCreated routes their results to onReceiveResult.
     */
    private PlayListResultReceiver mReceiver;
    private View disFun, disPlay;
    private FragmentActivity fragmentActivity;
    private Animation myFadeInAnimation;
    private static final int MAX_VOLUME = 100;
    private ChannelType channelType;
    /**
     * Each map holds "songTitle", which is compared with track ids and names the cached JSON file,
     * and "songPath", the local file given to setDataSource. It is refilled from AppUtils at the
     * start of each TrackEvent for this channel.
     */
    private List<HashMap<String, String>> songsListOffline = new ArrayList<>();
    /**
     * Grows with each DJ track list and is deduplicated by prepareSongList. playSong(int) indexes
     * it, and shuffle reorders it in place.
     */
    private List<Track> songsList = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the platform can rebuild them; values
     * travel through the arguments Bundle set in newInstance.
     */
    public PlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PlayerFragment.
     */
    public static PlayerFragment newInstance(Parcelable[] parcelables) {
        // Only the "array_parcelable" key is filled here. onCreate also reads "chid" and
        // "parcelable" from the same Bundle, so a caller that needs a channel type or a
        // GeneralBean must add those keys to the arguments itself.
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment has not logged a listen for its first track yet.
        isLogMusicTriggered = false;
        if (getArguments() != null) {

            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // A Track or a TrackDetails in the array becomes the initial selection that
                // prepareViews shows in onViewCreated; entries of any other type are skipped.
                for (Parcelable object : parcelables) {
                    if (object instanceof Track) {
                        track = (Track) object;
                        trackId = track.id;
                    } else if (object instanceof TrackDetails) {
                        trackDetails = (TrackDetails) object;
                        trackId = trackDetails.id;
                    }
                }
            }
            chid = getArguments().getString("chid");
            // channelType decides which controls setUpView hides, which subscription gates the
            // buttons and progress polling, and which message showSubMsg shows.
            channelType = ChannelType.getType(chid);
            generalBean = getArguments().getParcelable("parcelable");
        }
    }

    /**
     * Runs for each TrackEvent on the default EventBus between registration in onViewCreated and
     * onDestroyView. An event for another channel rebuilds this player idle. For this channel the
     * first non-null payload wins, checked in the order stop flag, TrackDetails, Track,
     * AlbumSongsTrack, DJ track list, offline tracks, and an event with none of these only reloads
     * the saved-file list.
     */
    @Subscribe
    public void onTrackEvent(TrackEvent event) {
        isLogMusicTriggered = false;
        if (event.getChannelId().equals(chid)) {
            // Pending progress ticks are dropped before the player changes, so no tick from the
            // previous track keeps moving the bar or counting toward the listen log.
            mHandler.removeCallbacks(mUpdateTimeTask);
            // The saved-file list is reloaded on every event for this channel, so files saved
            // since the last event can be found by the offline lookups below.
            if (event.islamic()) {
                songsListOffline = AppUtils.getOfflineIslamicPath();
            } else {
                songsListOffline = AppUtils.getOfflineSongPath();
            }
            // A playing player is stopped and replaced here; prepareMedia then releases whichever
            // player is current and builds another, so a paused player is discarded there as well.
            if (event.isStop) {
                if (mp.isPlaying()) {
                    mp.stop();
                    mp.release();
                    mp = new MediaPlayer();
                }
                setUpView();
                prepareMedia();
                mHandler.removeCallbacks(mUpdateTimeTask);

            } else if (event.getTrackDetails() != null) {
                // track is cleared so the make_offline button and onReceiveResult act on this
                // TrackDetails and not on an earlier Track.
                track = null;
                offlineTracks = null;
                trackDetails = event.getTrackDetails();
                trackId = trackDetails.id;
                // disFun and disPlay are hidden only when a user id is stored; with no user id
                // their visibility is left as it was.
                if (PreferencesManager.getUserId(fragmentActivity) != null) {
                    if (disFun.getVisibility() == View.VISIBLE) {
                        disFun.setVisibility(View.GONE);
                    }
                    if (disPlay.getVisibility() == View.VISIBLE) {
                        disPlay.setVisibility(View.GONE);
                    }
                }
                playSong(trackDetails);
            } else if (event.getTrack() != null) {
                track = event.getTrack();
                trackId = track.id;
                offlineTracks = null;
                if (PreferencesManager.getUserId(fragmentActivity) != null) {
                    if (disFun.getVisibility() == View.VISIBLE) {
                        disFun.setVisibility(View.GONE);
                    }
                    if (disPlay.getVisibility() == View.VISIBLE) {
                        disPlay.setVisibility(View.GONE);
                    }
                }
                // With no connection, the saved-file list is searched for the first entry whose
                // "songTitle" equals the track id and that entry is played. When no entry matches,
                // nothing plays and the views are not updated.
                if (isDisconnect) {
                    //action : play offline song
                    for (int i = 0; i < songsListOffline.size(); i++) {
                        HashMap<String, String> item = songsListOffline.get(i);
                        String audioName = item.get("songTitle");
                        if (audioName.equals(track.id)) {
                            playSongOffline(i);
                            return;
                        }
                    }
                } else {
                    //action : call stream service then play stream file path
                    playSong(track);
                }
            } else if (event.getAlbumSongsTrack() != null) {
                // An AlbumSongsTrack takes the same offline lookup as a Track, but when connected
                // it is shown with prepareTrackV and streamed through prepareUrl directly, without
                // callStreamServer.
                albumSongsTrack = event.getAlbumSongsTrack();
                trackId = albumSongsTrack.id;
                offlineTracks = null;
                if (PreferencesManager.getUserId(fragmentActivity) != null) {
                    if (disFun.getVisibility() == View.VISIBLE) {
                        disFun.setVisibility(View.GONE);
                    }
                    if (disPlay.getVisibility() == View.VISIBLE) {
                        disPlay.setVisibility(View.GONE);
                    }
                }
                if (isDisconnect) {
                    //action : play offline song
                    for (int i = 0; i < songsListOffline.size(); i++) {
                        HashMap<String, String> item = songsListOffline.get(i);
                        String audioName = item.get("songTitle");
                        if (audioName.equals(albumSongsTrack.id)) {
                            playSongOffline(i);
                            return;
                        }
                    }
                } else {
                    //action : call stream service then play stream file path
                    trackId = albumSongsTrack.id;
                    // action : play url song
                    prepareTrackV(albumSongsTrack);
                    // streamUrl is preferred and url is the fallback; prepareUrl only reads the
                    // "path" and "metaFileName" query parameters of whichever is chosen.
                    String streamUrl = null;
                    if (albumSongsTrack.streamUrl != null)
                        streamUrl = albumSongsTrack.streamUrl;
                    else
                        streamUrl = albumSongsTrack.url;
                    prepareUrl(streamUrl);
                }
            } else if (event.getTracksDj() != null) {
                // A DJ track list shows disFun when no user id is stored and hides it otherwise.
                // disPlay is hidden, and the tracks are merged into songsList and playing starts
                // from its first entry.
                offlineTracks = null;
                if (PreferencesManager.getUserId(getActivity()) != null) {
                    if (disFun.getVisibility() == View.VISIBLE) {
                        disFun.setVisibility(View.GONE);
                    }
                } else {
                    if (disFun.getVisibility() == View.GONE) {
                        disFun.setVisibility(View.VISIBLE);
                    }
                }
                disPlay.setVisibility(View.GONE);
                prepareSongList(event.getTracksDj());
            } else if (event.getOfflineTracks() != null) {
                // The clicked position becomes the current offline index, so next and previous
                // continue from it. Playback reads songsListOffline at that position; the list in
                // the event only switches the player into the saved-file mode.
                offlineTracks = event.getOfflineTracks();
                if (PreferencesManager.getUserId(getActivity()) != null) {
                    if (disFun.getVisibility() == View.VISIBLE) {
                        disFun.setVisibility(View.GONE);
                    }
                } else {
                    if (disFun.getVisibility() == View.GONE) {
                        disFun.setVisibility(View.VISIBLE);
                    }
                }
                disPlay.setVisibility(View.GONE);
                currentSongIndexOffline = event.getPositionTrackClicked();
                playSongOffline(event.getPositionTrackClicked());
            }
        } else {
            // An event for a different channel stops and rebuilds this player without playing, so
            // only the fragment whose channel matches plays.
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            setUpView();
            prepareMedia();
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
    }

    /**
     * Shows an AlbumSongsTrack: the Arabic name when the stored user language is "ar", otherwise
     * the English one, and artwork from img, falling back to imageUrl. A track already saved
     * offline or already a favourite gets a red label and an unclickable button, so it cannot be
     * saved or added again.
     */
    private void prepareTrackV(AlbumSongsTrack track) {
        if (track != null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                song_name.setText(track.nameAr);
                song_auther.setText(track.autherName);
            } else {
                song_name.setText(track.nameEn);
                song_auther.setText(track.autherName);
            }
            if (track.img != null) {
                loadImage(track.img);
            } else {
                loadImage(track.imageUrl);
            }
            if (AppUtils.checkOffline(offlineTrack, track.id)) {
                offline_img.setImageResource(R.drawable.linear_offline_2);
                offline_txt.setText(getResources().getString(R.string.available_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                make_offline.setClickable(false);
            } else {
                offline_img.setImageResource(R.drawable.player_make_it_offline);
                offline_txt.setText(getResources().getString(R.string.player_make_it_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.white));
                make_offline.setClickable(true);
            }
            if (track.isFav) {
                favorite_img.setImageResource(R.drawable.add_from_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.added_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                add_to_favorite_tracks.setClickable(false);
            } else {
                favorite_img.setImageResource(R.drawable.player_add_to_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.player_add_to_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.white));
                add_to_favorite_tracks.setClickable(true);
            }
        }
    }

    /**
     * A media key from RemoteControlReceiver: the player that has played something (playing, or
     * paused past its start) runs its play/pause button; a play key leaves it playing and a pause
     * key leaves it paused.
     */
    @Subscribe
    public void onMediaKey(KeyEvent key) {
        // Worked cases: while playing, MEDIA_PAUSE differs from MEDIA_PLAY and toggles to paused,
        // while MEDIA_PLAY matches and is ignored. Paused at 5000 ms, MEDIA_PLAY differs from
        // MEDIA_PAUSE and resumes. A player at position 0 that is not playing ignores every key.
        // Any other key code toggles whenever the first condition holds.
        if ((mp.isPlaying() || mp.getCurrentPosition() > 0) && key.getKeyCode() != (mp.isPlaying() ? KeyEvent.KEYCODE_MEDIA_PLAY : KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            playerFunction.onClick(play_pause);
        }
    }

    /**
     * Each connectivity change stops playback and rebuilds the player idle. Both flags take the
     * same value, so the click listener and onCompletion switch between the online and saved-file
     * lists.
     */
    @Subscribe
    public void onNetWorkEvent(NetWorkEvent event) {
        if (event.isConnect()) {
            isDisconnect = false;
            isRunOffline = false;
            prepareViewOnline();
        } else {
            isDisconnect = true;
            isRunOffline = true;
            prepareViewOffline();
        }
    }

    private void loadSongData() {

    }


    /**
     * Rebuilds the views and a fresh player, leaves it reset with the play icon, and rewinds both
     * list positions. It does the same steps as prepareViewOffline.
     */
    private void prepareViewOnline() {
        setUpView();
        prepareMedia();
        mp.pause();
        mp.reset();
        play_pause.setImageResource(R.drawable.btn_play);
        currentSongIndex = 0;
        currentSongIndexOffline = 0;
        if (disPlay.getVisibility() == View.VISIBLE) {
            disPlay.setVisibility(View.GONE);
        }
    }

    private void prepareViewOffline() {
        setUpView();
        prepareMedia();
        mp.pause();
        mp.reset();
        play_pause.setImageResource(R.drawable.btn_play);
        currentSongIndex = 0;
        currentSongIndexOffline = 0;
        if (disPlay.getVisibility() == View.VISIBLE) {
            disPlay.setVisibility(View.GONE);
        }
    }

    /**
     * New tracks are appended, and the LinkedHashSet keeps the first copy of each equal track,
     * equality being Track's own, in first-seen order. For example [A, B] plus [B, C] becomes [A,
     * B, C], and playSong(0) then plays A, the first entry of the merged list, while
     * currentSongIndex is left unchanged.
     */
    private void prepareSongList(List<Track> tracksDj) {
        for (Track track : tracksDj) {
            songsList.add(track);
        }
        //remove duplicate
        Set<Track> set = new LinkedHashSet<>(songsList);
        songsList = new ArrayList<>(set);
        playSong(0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The view is not attached to container here because the fragment manager attaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before any views are set up; the matching unregister is in onDestroyView, so
        // events are received only while the view exists.
        EventBus.getDefault().register(this);
        fragmentActivity = getActivity();
        // The Handler is created on the UI thread here, so results sent to mReceiver are delivered
        // on it.
        mReceiver = new PlayListResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        netWorkComponent = new ComponentName(fragmentActivity.getPackageName(), NetWorkChangeReceiver.class.getName());
        offlineTrack = AppUtils.getOfflineSong(fragmentActivity);
        if (AppUtils.checkInternetConnectivity(fragmentActivity)) {
            isDisconnect = true;
        } else {
            isDisconnect = false;
        }
        // Order matters: setUpView finds the views, prepareMedia then wires the seek bars and
        // volume icon, and prepareViews fills in the initial track from the arguments.
        setUpView();
        prepareMedia();
        prepareViews(track, trackDetails);

    }


    /**
     * Shows the selection passed in the arguments, with track taking precedence over trackDetails.
     * The offline check uses the trackId field set in onCreate. A TrackDetails gets its artwork
     * from postCoverImage, loaded after the labels.
     */
    private void prepareViews(Track track, TrackDetails trackDetails) {
        if (track != null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                song_name.setText(track.nameAr);
                song_auther.setText(track.autherName);
            } else {
                song_name.setText(track.nameEn);
                song_auther.setText(track.autherName);
            }
            if (track.img != null) {
                loadImage(track.img);
            } else {
                loadImage(track.imageUrl);
            }
            if (AppUtils.checkOffline(offlineTrack, trackId)) {
                offline_img.setImageResource(R.drawable.linear_offline_2);
                offline_txt.setText(getResources().getString(R.string.available_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                make_offline.setClickable(false);
            } else {
                offline_img.setImageResource(R.drawable.player_make_it_offline);
                offline_txt.setText(getResources().getString(R.string.player_make_it_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.white));
                make_offline.setClickable(true);
            }
            if (track.isFav) {
                favorite_img.setImageResource(R.drawable.add_from_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.added_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                add_to_favorite_tracks.setClickable(false);
            } else {
                favorite_img.setImageResource(R.drawable.player_add_to_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.player_add_to_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.white));
                add_to_favorite_tracks.setClickable(true);
            }
        } else if (trackDetails != null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                song_name.setText(trackDetails.titleAr);
                song_auther.setText(trackDetails.autherName);
            } else {
                song_name.setText(trackDetails.titleEn);
                song_auther.setText(trackDetails.autherName);
            }
            if (AppUtils.checkOffline(offlineTrack, trackId)) {
                offline_img.setImageResource(R.drawable.linear_offline_2);
                offline_txt.setText(getResources().getString(R.string.available_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                make_offline.setClickable(false);
            } else {
                offline_img.setImageResource(R.drawable.player_make_it_offline);
                offline_txt.setText(getResources().getString(R.string.player_make_it_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.white));
                make_offline.setClickable(true);
            }
            if (trackDetails.isFav) {
                favorite_img.setImageResource(R.drawable.add_from_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.added_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                add_to_favorite_tracks.setClickable(false);
            } else {
                favorite_img.setImageResource(R.drawable.player_add_to_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.player_add_to_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.white));
                add_to_favorite_tracks.setClickable(true);
            }

            loadImage(trackDetails.postCoverImage);
        }
    }

    /**
     * Shows a Track the same way prepareTrackV shows an AlbumSongsTrack. It is called for the
     * single track of playSong(Track) and for the DJ entry of playSong(int), and it checks the
     * offline state with the given track's own id.
     */
    private void prepareTrackViews(Track track) {
        if (track != null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                song_name.setText(track.nameAr);
                song_auther.setText(track.autherName);
            } else {
                song_name.setText(track.nameEn);
                song_auther.setText(track.autherName);
            }
            if (track.img != null) {
                loadImage(track.img);
            } else {
                loadImage(track.imageUrl);
            }
            if (AppUtils.checkOffline(offlineTrack, track.id)) {
                offline_img.setImageResource(R.drawable.linear_offline_2);
                offline_txt.setText(getResources().getString(R.string.available_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                make_offline.setClickable(false);
            } else {
                offline_img.setImageResource(R.drawable.player_make_it_offline);
                offline_txt.setText(getResources().getString(R.string.player_make_it_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.white));
                make_offline.setClickable(true);
            }
            if (track.isFav) {
                favorite_img.setImageResource(R.drawable.add_from_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.added_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                add_to_favorite_tracks.setClickable(false);
            } else {
                favorite_img.setImageResource(R.drawable.player_add_to_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.player_add_to_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.white));
                add_to_favorite_tracks.setClickable(true);
            }
        }
    }

    /**
     * Builds a fresh player and rewires its listeners; the completion listener must be set again
     * because it belongs to the previous instance. The listen log flag is cleared because a new
     * player starts a new listen.
     */
    private void prepareMedia() {
        isLogMusicTriggered = false;
        if (mp != null) {
            // The old player is released before it is replaced, so its native resources are freed.
            mp.release();
        }
        mp = new MediaPlayer();
        mAudioManager = (AudioManager) fragmentActivity.getSystemService(Context.AUDIO_SERVICE);
        mediaComponent = new ComponentName(fragmentActivity.getPackageName(), RemoteControlReceiver.class.getName());
        songManager = new SongsManager();
        songProgressBar.setOnSeekBarChangeListener(this);
        mp.setOnCompletionListener(this);
        // The volume bar uses the music stream's own scale, so a bar value can be written back as
        // a volume unchanged. For example, with a maximum of 15 and a current level of 0 the bar
        // shows 0 of 15 and the volume-off icon.
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeProgressBar.setMax(maxVolume);
        volumeProgressBar.setProgress(curVolume);
        if (volumeProgressBar.getProgress() == 0) {
            volume.setImageResource(R.drawable.volume_player_off);
        } else {
            volume.setImageResource(R.drawable.volume_player_on);
        }
        // The volume listener is attached after the initial setProgress, so on the first setup
        // that call does not write the current volume back to the stream.
        volumeProgressBar.setOnSeekBarChangeListener(mVolumeControlChangeListener);
    }

    /**
     * Looks up every control from root again on each call, since it runs from onViewCreated, from
     * the stop paths of onTrackEvent, and on network changes.
     */
    private void setUpView() {
        backImg = (ImageView) root.findViewById(R.id.img_splash);
        songer_image = (RoundedImageView) root.findViewById(R.id.songer_image);
        loadImage("");
        repeat = (ImageView) root.findViewById(R.id.repeat);
        previous = (ImageView) root.findViewById(R.id.previous);
        play_pause = (ImageView) root.findViewById(R.id.play_pause);
        next = (ImageView) root.findViewById(R.id.next);
        shuffle = (ImageView) root.findViewById(R.id.shuffle);
        volume = (ImageView) root.findViewById(R.id.volume);
        add_img = (CheckableImageView) root.findViewById(R.id.add_img);
        offline_img = (CheckableImageView) root.findViewById(R.id.offline_img);
        favorite_img = (CheckableImageView) root.findViewById(R.id.favorite_img);
        add_txt = (TextView) root.findViewById(R.id.add_txt);
        offline_txt = (TextView) root.findViewById(R.id.offline_txt);
        favorite_txt = (TextView) root.findViewById(R.id.favorite_txt);
        song_name = (TextView) root.findViewById(R.id.song_name);
        song_auther = (TextView) root.findViewById(R.id.song_auther);
        add_tracks = (LinearLayout) root.findViewById(R.id.add_tracks);
        make_offline = (LinearLayout) root.findViewById(R.id.make_offline);
        add_to_favorite_tracks = (LinearLayout) root.findViewById(R.id.add_to_favorite_tracks);
        songProgressBar = (SeekBar) root.findViewById(R.id.songProgressBar);
        volumeProgressBar = (SeekBar) root.findViewById(R.id.volumeProgressBar);
        zoomDjLinearLayout = (LinearLayout) root.findViewById(R.id.zoom_dj);
        player_adds = (LinearLayout) root.findViewById(R.id.player_adds);
        // Radio hides the skip, repeat, shuffle, offline, favourite, DJ and seek controls with
        // INVISIBLE, so the layout keeps their space. Islamic removes the DJ block with GONE and
        // sets a weight sum of 3 so the three remaining action blocks share the row; other
        // channels show it with a weight sum of 4.
        if (channelType == ChannelType.RADIO) {
            repeat.setVisibility(View.INVISIBLE);
            previous.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
            shuffle.setVisibility(View.INVISIBLE);
            add_img.setVisibility(View.INVISIBLE);
            offline_img.setVisibility(View.INVISIBLE);
            favorite_img.setVisibility(View.INVISIBLE);
            add_txt.setVisibility(View.INVISIBLE);
            offline_txt.setVisibility(View.INVISIBLE);
            favorite_txt.setVisibility(View.INVISIBLE);
            song_auther.setVisibility(View.INVISIBLE);
            add_tracks.setVisibility(View.INVISIBLE);
            make_offline.setVisibility(View.INVISIBLE);
            song_auther.setVisibility(View.INVISIBLE);
            add_to_favorite_tracks.setVisibility(View.INVISIBLE);
            zoomDjLinearLayout.setVisibility(View.INVISIBLE);
            songProgressBar.setVisibility(View.INVISIBLE);
        } else if (channelType == ChannelType.ISLAMIC) {
            zoomDjLinearLayout.setVisibility(View.GONE);
            player_adds.setWeightSum(3);
        } else {
            zoomDjLinearLayout.setVisibility(View.VISIBLE);
            player_adds.setWeightSum(4);
        }
        // One listener serves all controls and picks the action by view id.
        attachClickListener(playerFunction, repeat, previous, play_pause, next, shuffle, add_tracks, make_offline, add_to_favorite_tracks, zoomDjLinearLayout);
        disFun = root.findViewById(R.id.disFun);
        disPlay = root.findViewById(R.id.disPlay);
        // disPlay is hidden each time the views are set up.
        if (disPlay.getVisibility() == View.VISIBLE) {
            disPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Routes each click three ways. When connected with no offline event list and isRunOffline
     * set, the controls act on saved files. When connected otherwise, they act on songsList, but
     * only under the subscription that matches the channel type. When disconnected or an offline
     * list is set, they act on songsListOffline, where play either resumes or starts the current
     * file.
     */
    View.OnClickListener playerFunction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isDisconnect && offlineTracks == null) {
                if (isRunOffline) {
                    //action : play offline list
                    switch (v.getId()) {
                        case R.id.add_tracks:
                            break;
                        case R.id.make_offline:
                            break;
                        case R.id.add_to_favorite_tracks:
                            break;
                        case R.id.zoom_dj:
                            break;
                        // Turning repeat on also turns shuffle off and resets its icon; turning it
                        // off only clears repeat.
                        case R.id.repeat:
                            if (isRepeat) {
                                isRepeat = false;
                                repeat.setImageResource(R.drawable.btn_repeat);
                            } else {
                                // make repeat to true
                                isRepeat = true;
                                // make shuffle to false
                                isShuffle = false;
                                repeat.setImageResource(R.drawable.btn_repeat_focused);
                                shuffle.setImageResource(R.drawable.btn_shuffle);
                            }
                            break;
                        // Previous wraps to the end: with 5 files at position 0 it plays position
                        // 4. playSongOffline does not read currentSongIndexOffline, so updating
                        // the index after the call gives the same result.
                        case R.id.previous:
                            if (songsListOffline.size() > 0) {
                                // play previous song
                                if (currentSongIndexOffline > 0) {
                                    playSongOffline(currentSongIndexOffline - 1);
                                    currentSongIndexOffline = currentSongIndexOffline - 1;
                                } else {
                                    // play last song
                                    playSongOffline(songsListOffline.size() - 1);
                                    currentSongIndexOffline = songsListOffline.size() - 1;
                                }

                            }
                            break;
                        case R.id.play_pause:
                            if (mp.isPlaying()) {
                                mp.pause();
                                play_pause.setImageResource(R.drawable.btn_play);
                            } else {
                                // Resume song
                                mp.start();
                                play_pause.setImageResource(R.drawable.btn_pause);
                                playSongOffline(0);
                            }
                            break;
                        // Next wraps to the start: with 5 files at position 4 it plays position 0.
                        case R.id.next:
                            if (songsListOffline.size() > 0) {
                                // play next song
                                if (currentSongIndexOffline < (songsListOffline.size() - 1)) {
                                    playSongOffline(currentSongIndexOffline + 1);
                                    currentSongIndexOffline = currentSongIndexOffline + 1;
                                } else {
                                    // last song reached - play first song
                                    playSongOffline(0);
                                    currentSongIndexOffline = 0;
                                }

                            }
                            break;
                        case R.id.shuffle:
                            if (isShuffle) {
                                isShuffle = false;
                                // shuffle is off
                                Collections.shuffle(songsList);
                                shuffle.setImageResource(R.drawable.btn_shuffle);
                            } else {
                                // make shuffle to true
                                isShuffle = true;
                                // make repeat to false
                                isRepeat = false;
                                // shuffle is on - shuffle the song
                                Collections.shuffle(songsList);
                                shuffle.setImageResource(R.drawable.btn_shuffle_focused);
                                repeat.setImageResource(R.drawable.btn_repeat);
                            }
                            break;
                    }
                } else {
                    //check subscription
                    if ((SubscribeManager.isMusicSubscribed(getContext()) && channelType == ChannelType.MUSIC) ||
                            (SubscribeManager.isIslamicSubscribed(getContext()) && channelType == ChannelType.ISLAMIC) ||
                            (SubscribeManager.isRadioSubscribed(getContext()) && channelType == ChannelType.RADIO)) {
                        // Reached only while the subscription matching this fragment's channel
                        // type is active; otherwise showSubMsg runs and no action is taken.
                        switch (v.getId()) {
                            case R.id.add_tracks:
                                // Sends a Track holding only the id; the track field is left as
                                // it is for make_offline and onReceiveResult.
                                Track idTrack = new Track();
                                idTrack.id = trackId;
                                Parcelable[] parcelables = {idTrack, trackDetails, mReceiver};
                                // The playlist picker replaces the content of tempContainer and
                                // goes on the back stack, so Back returns to this player;
                                // mReceiver travels with it in the array.
                                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.tempContainer, PlaylistsAddTrackFromPlayerFragment.newInstance(parcelables, chid));
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                break;
                            case R.id.make_offline:
                                // Passes the current track and trackDetails, either of which may
                                // be null, plus mReceiver. onReceiveResult acts on a result of
                                // type "offline" whose flag is set.
                                Parcelable[] parcelables3 = {track, trackDetails, mReceiver};
                                FragmentManager fragmentManager3 = fragmentActivity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
                                fragmentTransaction3.replace(R.id.tempContainer, AddOfflineModeFragment.newInstance(parcelables3));
                                fragmentTransaction3.addToBackStack(null);
                                fragmentTransaction3.commit();
                                break;
                            case R.id.add_to_favorite_tracks:
                                // The favourite icon is toggled before the request is sent;
                                // addToFavorite toggles it back on a null response, and
                                // checkResponse does so on a status other than 1.
                                favorite_img.toggle();
                                showLoadingDialog();
                                String userid = PreferencesManager.getUserId(fragmentActivity);
                                addToFavorite(userid, trackId);
                                break;
                            case R.id.zoom_dj:
                                // Whether or not a user id is stored, the random-tracks request
                                // runs only with a music subscription; otherwise a centered long
                                // toast asks for one.
                                if (PreferencesManager.getUserId(fragmentActivity) != null) {
                                    if (SubscribeManager.isMusicSubscribed(getContext())) {
                                        showLoadingDialog();
                                        requestKazozDjLogin(generalBean);
                                    } else {
                                        Toast toast = Toast.makeText(fragmentActivity, R.string.must_sub_music, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                } else {
                                    if (SubscribeManager.isMusicSubscribed(getContext())) {
                                        showLoadingDialog();
                                        requestKazozDjLogin(generalBean);
                                    } else {
                                        Toast toast = Toast.makeText(fragmentActivity, R.string.must_sub_music, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }
                                }
                                break;
                            case R.id.repeat:
                                if (isRepeat) {
                                    isRepeat = false;
                                    repeat.setImageResource(R.drawable.btn_repeat);
                                } else {
                                    // make repeat to true
                                    isRepeat = true;
                                    // make shuffle to false
                                    isShuffle = false;
                                    repeat.setImageResource(R.drawable.btn_repeat_focused);
                                    shuffle.setImageResource(R.drawable.btn_shuffle);
                                }
                                break;
                            // Previous wraps to the end: with 3 tracks at position 0 it plays
                            // position 2. The size check keeps playSong(int) from indexing an
                            // empty list.
                            case R.id.previous:
                                if (songsList.size() > 0) {
                                    // play previous song
                                    if (currentSongIndex > 0) {
                                        playSong(currentSongIndex - 1);
                                        currentSongIndex = currentSongIndex - 1;
                                    } else {
                                        // play last song
                                        playSong(songsList.size() - 1);
                                        currentSongIndex = songsList.size() - 1;
                                    }

                                }
                                break;
                            // Pauses or resumes the current player in place; unlike the track
                            // buttons it does not request a stream again.
                            case R.id.play_pause:
                                if (mp.isPlaying()) {
                                    mp.pause();
                                    play_pause.setImageResource(R.drawable.btn_play);
                                } else {
                                    // Resume song
                                    mp.start();
                                    play_pause.setImageResource(R.drawable.btn_pause);
                                }
                                break;
                            // Next wraps to the start: with 3 tracks at position 2 it plays
                            // position 0.
                            case R.id.next:
                                if (songsList.size() > 0) {
                                    // play next song
                                    if (currentSongIndex < (songsList.size() - 1)) {
                                        playSong(currentSongIndex + 1);
                                        currentSongIndex = currentSongIndex + 1;
                                    } else {
                                        // last song reached - play first song
                                        playSong(0);
                                        currentSongIndex = 0;
                                    }

                                }
                                break;
                            // Shuffle reorders songsList in place while currentSongIndex stays the
                            // same, so next and previous continue from the same position in the
                            // new order.
                            case R.id.shuffle:
                                if (isShuffle) {
                                    isShuffle = false;
                                    // shuffle is off
                                    Collections.shuffle(songsList);
                                    shuffle.setImageResource(R.drawable.btn_shuffle);
                                } else {
                                    // make shuffle to true
                                    isShuffle = true;
                                    // make repeat to false
                                    isRepeat = false;
                                    // shuffle is on - shuffle the song
                                    Collections.shuffle(songsList);
                                    shuffle.setImageResource(R.drawable.btn_shuffle_focused);
                                    repeat.setImageResource(R.drawable.btn_repeat);
                                }
                                break;
                        }
                    } else {
                       showSubMsg();
                    }
                }
            } else {
                //action : online , offline
                switch (v.getId()) {
                    case R.id.add_tracks:
                        break;
                    case R.id.make_offline:
                        break;
                    case R.id.add_to_favorite_tracks:
                        break;
                    case R.id.zoom_dj:
                        break;
                    // Same repeat and shuffle exclusion as in the online branch.
                    case R.id.repeat:
                        if (isRepeat) {
                            isRepeat = false;
                            repeat.setImageResource(R.drawable.btn_repeat);

                        } else {
                            // make repeat to true
                            isRepeat = true;
                            // make shuffle to false
                            isShuffle = false;
                            repeat.setImageResource(R.drawable.btn_repeat_focused);
                            shuffle.setImageResource(R.drawable.btn_shuffle);
                        }
                        break;
                    // Previous wraps over songsListOffline: with 4 files at position 0 it plays
                    // position 3.
                    case R.id.previous:
                        if (songsListOffline.size() > 0) {
                            // play previous song
                            if (currentSongIndexOffline > 0) {
                                playSongOffline(currentSongIndexOffline - 1);
                                currentSongIndexOffline = currentSongIndexOffline - 1;
                            } else {
                                // play last song
                                playSongOffline(songsListOffline.size() - 1);
                                currentSongIndexOffline = songsListOffline.size() - 1;
                            }

                        }
                        break;
                    case R.id.play_pause:
                        if (mp.isPlaying()) {
                            mp.pause();
                            play_pause.setImageResource(R.drawable.btn_play);
                        } else {
                            // Resume song, or start the current offline file when none is loaded
                            if (mp.getCurrentPosition() > 0) {
                                mp.start();
                            } else {
                                playSongOffline(currentSongIndexOffline);
                            }
                            play_pause.setImageResource(R.drawable.btn_pause);
                        }
                        break;
                    // Next wraps over songsListOffline: with 4 files at position 3 it plays
                    // position 0.
                    case R.id.next:
                        if (songsListOffline.size() > 0) {
                            // play next song
                            if (currentSongIndexOffline < (songsListOffline.size() - 1)) {
                                playSongOffline(currentSongIndexOffline + 1);
                                currentSongIndexOffline = currentSongIndexOffline + 1;
                            } else {
                                // last song reached - play first song
                                if(!songsListOffline.isEmpty()){
                                    playSongOffline(0);
                                    currentSongIndexOffline = 0;
                                }else{
                                    getToast(fragmentActivity,getString(R.string.no_offline_song)).show();
                                }

                            }

                        }
                        break;
                    // Reorders songsListOffline in place; currentSongIndexOffline is not changed,
                    // so it now points at whichever file landed there, and onCompletion and next
                    // continue from that slot.
                    case R.id.shuffle:
                        if (isShuffle) {
                            isShuffle = false;
                            // shuffle is off
                            Collections.shuffle(songsListOffline);
                            shuffle.setImageResource(R.drawable.btn_shuffle);
                        } else {
                            // make shuffle to true
                            isShuffle = true;
                            // shuffle is on - shuffle the song
                            Collections.shuffle(songsListOffline);
                            // make repeat to false
                            isRepeat = false;
                            shuffle.setImageResource(R.drawable.btn_shuffle_focused);
                            repeat.setImageResource(R.drawable.btn_repeat);
                        }
                        break;
                }
            }

        }
    };

    /**
     * Picks the message for the channel type. Only radio shows it as a toast; music and islamic
     * hand the channel type to SubscribeManager.showSubMessage instead.
     */
    private void showSubMsg() {
        String msg = "";
        switch (channelType) {
            // message content
            case MUSIC:
                msg = getString(R.string.must_sub_music);
                break;
            case RADIO:
                msg = getString(R.string.must_sub_radio);
                break;
            case ISLAMIC:
                msg = getString(R.string.subscribe_in_islamic_to_make_action);
                break;
        }
        if (channelType == ChannelType.RADIO) {
            getToast(fragmentActivity, msg).show();
        } else {
            SubscribeManager.showSubMessage(fragmentActivity, channelType);
        }

    }

    /**
     * Requests random tracks using the country and user id in generalBean. A result is not played
     * here: it is posted as a TrackEvent tagged with channelType.chid, which onTrackEvent
     * receives, and it plays only if that id equals this fragment's chid. The loading dialog
     * opened by the click is closed on both outcomes.
     */
    private void requestKazozDjLogin(GeneralBean generalBean) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_RANDOM_TRACKS_LOGIN) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    // The response is treated as a track list without checking its type.
                    List<Track> tracks = (List<Track>) response;
                    TrackEvent trackEvent = new TrackEvent();
                    trackEvent.setChannelId(channelType.chid);
                    trackEvent.setTracksDj(tracks);
                    EventBus.getDefault().post(trackEvent);
                    Log.d("DJ", tracks.toString());
                }
            }
        }.execute(generalBean.getCountry(), generalBean.getUserid());
    }

    /**
     * Adds trackId to the user's favourites. A null response counts as a failure and undoes the
     * toggle made by the click.
     */
    private void addToFavorite(String userid, String id) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.ADD_FAVORITES_TRACKS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                    favorite_img.toggle();
                } else {
                    dismissLoadingDialog();
                    checkResponse(response);
                }
            }
        }.execute(userid, id);
    }

    /**
     * Only a GeneralResult is handled; any other response type leaves the toggled icon as it is.
     * Status 1 shows the server message, locks the button and switches the icon and label to the
     * added state, and any other status shows the message and undoes the toggle.
     */
    private void checkResponse(Object response) {
        if (response instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) response;
            if (generalResult.status == 1) {
                getToast(fragmentActivity, generalResult.getMessage(fragmentActivity)).show();
                add_to_favorite_tracks.setClickable(false);
                add_to_favorite_tracks.setClickable(false);
                favorite_img.setImageResource(R.drawable.mci_add_favorite_on);
                favorite_txt.setText(getResources().getString(R.string.added_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                Log.d(TAG, add_to_favorite_tracks.hasOnClickListeners() + " -- " + add_to_favorite_tracks.hasOnClickListeners());
            } else {
                getToast(fragmentActivity, generalResult.getMessage(fragmentActivity)).show();
                favorite_img.toggle();
            }
        }
    }

    /**
     * songIndex must be a valid index into songsList. trackDj keeps the selection, and no earlier
     * track or trackDetails is left, so callStreamServer(0) and the offline download in
     * onReceiveResult read it.
     */
    public void playSong(int songIndex) {
        track = null;
        trackDetails = null;
        trackDj = songsList.get(songIndex);
        trackId = trackDj.id;
        prepareTrackViews(trackDj);
        callStreamServer(0);

    }

    /**
     * Reloads the saved-track list before checking, so a track saved since the view was created
     * shows as offline. The offline check uses the trackId field, and callStreamServer(1) reads
     * the trackDetails field, not this parameter, so callers must set both first, as onTrackEvent
     * does. A null argument does nothing.
     */
    public void playSong(TrackDetails trackDetails) {
        if (trackDetails != null) {
            offlineTrack = AppUtils.getOfflineSong(fragmentActivity);
            if (AppUtils.checkOffline(offlineTrack, trackId)) {
                offline_img.setImageResource(R.drawable.linear_offline_2);
                offline_txt.setText(getResources().getString(R.string.available_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                make_offline.setClickable(false);
            } else {
                offline_img.setImageResource(R.drawable.player_make_it_offline);
                offline_txt.setText(getResources().getString(R.string.player_make_it_offline));
                offline_txt.setTextColor(getResources().getColor(R.color.white));
                make_offline.setClickable(true);
            }
            if (trackDetails.isFav) {
                favorite_img.setImageResource(R.drawable.add_from_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.added));
                favorite_txt.setTextColor(getResources().getColor(R.color.redPrimary));
                add_to_favorite_tracks.setClickable(false);
            } else {
                favorite_img.setImageResource(R.drawable.player_add_to_favorite_tracks);
                favorite_txt.setText(getResources().getString(R.string.player_add_to_favorite_tracks));
                favorite_txt.setTextColor(getResources().getColor(R.color.white));
                add_to_favorite_tracks.setClickable(true);
            }
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                song_name.setText(trackDetails.titleAr);
                song_auther.setText(trackDetails.autherName);
            } else {
                song_name.setText(trackDetails.titleEn);
                song_auther.setText(trackDetails.autherName);
            }
            loadImage(trackDetails.postCoverImage);
            callStreamServer(1);
        }
    }

    /**
     * Sets trackId from the argument, but callStreamServer(2) reads the track field, so callers
     * must assign it first, as onTrackEvent does. A null argument does nothing.
     */
    public void playSong(Track track) {
        if (track != null) {
            trackId = track.id;
            prepareTrackViews(track);
            callStreamServer(2);
        }
    }

    /**
     * Function to play a song
     *
     * @param songIndex - index of song
     */
    public void playSongOffline(int songIndex) {
        // An empty list shows a toast and plays nothing. Otherwise the player is reset, given the
        // file path, and prepared synchronously on the calling thread before the views update and
        // playback starts. An index outside the list throws IndexOutOfBoundsException, which is
        // not among the caught exceptions.
        if (songsListOffline != null && songsListOffline.isEmpty()) {
            getToast(fragmentActivity, getString(R.string.no_offline_song)).show();
        } else {
            try {
                mp.reset();
                mp.setDataSource(songsListOffline.get(songIndex).get(
                        "songPath"));
                mp.prepare();
                prepareOfflineMediaView(songsListOffline.get(songIndex));
                mp.start();
                // set Progress bar values
                songProgressBar.setProgress(0);
                // The bar runs from 0 to 100 because mUpdateTimeTask sets it to a percentage of
                // the duration.
                songProgressBar.setMax(100);
                // Updating progress bar
                updateProgressBar();
            } catch (IllegalArgumentException e) {
                // On a failed load the exception is only printed, and no progress polling is
                // started.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Uses the file's "songTitle", which is a track id, to load that track's cached JSON. The
     * parsed type picks how it is shown; with nothing cached, the name and artwork keep their
     * previous values.
     */
    private void prepareOfflineMediaView(HashMap<String, String> itemHashMap) {
        String title = itemHashMap.get("songTitle");
        Object object = getTrackJsonOffline(fragmentActivity, title);
        if (object != null) {
            if (object instanceof Track) {
                prepareViewOffline((Track) object, null);
            } else if (object instanceof TrackDetails) {
                prepareViewOffline(null, (TrackDetails) object);
            }
        }
    }

    /**
     * Fills only the name, author and artwork; the offline and favourite buttons keep their
     * current state. Artwork goes through loadImageOffline, which has no attachment check.
     */
    private void prepareViewOffline(Track track, TrackDetails trackDetails) {
        if (track != null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                song_name.setText(track.nameAr);
                song_auther.setText(track.autherName);
            } else {
                song_name.setText(track.nameEn);
                song_auther.setText(track.autherName);
            }
            if (track.img != null) {
                loadImageOffline(track.img);
            } else {
                loadImageOffline(track.imageUrl);
            }
        } else if (trackDetails != null) {
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                song_name.setText(trackDetails.titleAr);
                song_auther.setText(trackDetails.autherName);
            } else {
                song_name.setText(trackDetails.titleEn);
                song_auther.setText(trackDetails.autherName);
            }
            loadImageOffline(trackDetails.postCoverImage);
        }
    }

    /**
     * The file name matches what cachTrackFile and onReceiveResult write: id 42 reads
     * "file_track_42". JSON containing both "title_ar" and "title_en" is parsed as TrackDetails,
     * anything else as Track, and null is returned when nothing is cached.
     */
    public Object getTrackJsonOffline(Context context, String title) {
        String fileName = "file_track_" + title;
        String json = CachingUtils.getCachedOfflineTrack(context, fileName);
        Object object = null;
        if (json != null) {
            if (json.contains("title_ar") && json.contains("title_en")) {
                object = new BeanParser().parse(TrackDetails.class, json);
            } else {
                object = new BeanParser().parse(Track.class, json);
            }
        }
        return object;

    }

    /**
     * Loads the same image into the round artist view and, when present, the background view,
     * showing no_image until it arrives.
     */
    private void loadImageOffline(String imgUrl) {
        Glide.with(fragmentActivity).load(imgUrl)
                .asBitmap()
                .placeholder(R.drawable.no_image)
                .into(songer_image);
        if (backImg != null) {
            Glide.with(fragmentActivity).load(imgUrl)
                    .asBitmap()
                    .placeholder(R.drawable.no_image)
                    .into(backImg);
        }
    }

    /**
     * The argument picks the source field: 0 reads trackDj, 1 trackDetails, 2 track, and that
     * field must be non-null. For radio, the chosen url is played directly on a new thread
     * because prepare() blocks.
     */
    private void callStreamServer(int i) {
        String url = "";
        switch (i) {
            case 0:
                // For trackDj and track, streamUrl is preferred and url is the fallback; for
                // trackDetails only streamUrl is read.
                if (trackDj.streamUrl != null)
                    url = trackDj.streamUrl;
                else
                    url = trackDj.url;
                break;
            case 1:
                url = trackDetails.streamUrl;
                break;
            case 2:
                if (track.streamUrl != null)
                    url = track.streamUrl;
                else
                    url = track.url;
                break;
        }
        // Radio plays the chosen url directly with no AUDIO_STREAM lookup; other channels resolve
        // it through prepareUrl first.
        if (channelType == ChannelType.RADIO) {
            final String radioUrl = url;
            // Call stream server
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    playUrl(radioUrl);
                }
            }.start();

        } else {
            prepareUrl(url);
        }
    }

    /**
     * Only two query parameters of the url are sent on: for "x?path=p&metaFileName=m" the request
     * gets "p" and "m", and a missing parameter is passed as null. The loading dialog opened here
     * is closed in callStreamAudio's callback on both outcomes.
     */
    private void prepareUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getQueryParameter("path");
        String metaFileName = uri.getQueryParameter("metaFileName");
        // async task here
        showLoadingDialog();
        callStreamAudio(path, metaFileName);
    }

    /**
     * Asks the server for a playable file path; a null response closes the dialog and plays
     * nothing, leaving the player as it was.
     */
    void callStreamAudio(String path, String metaFileName) {

        new RestWebserviceTask(fragmentActivity, WebserviceType.AUDIO_STREAM) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    runPlayer(response);

                }
            }
        }.execute(path, metaFileName);
    }


    /**
     * Responses of any type other than StreamFilePath are ignored.
     */
    private void runPlayer(Object response) {
        if (response instanceof StreamFilePath) {
            final StreamFilePath filePath = (StreamFilePath) response;
            // play the song here, off the UI thread because prepare() blocks
            new Thread() {
                @Override
                public void run() {
                    playUrl(filePath.filePath);
                }
            }.start();
        }
    }

    /**
     * Reads mp once, so a later change of the field does not switch players mid-call, and returns
     * if the view has already been destroyed. The player is reset, given the url, prepared and
     * started; on an exception the trace is printed and the icon and progress bar stay unchanged.
     */
    private void playUrl(String url) {
        MediaPlayer player = mp;
        if (player == null) {
            return;
        }
        try {
            player.reset();
            // set the data source here
            player.setDataSource(url);
            player.prepare();
            player.start();
            // This method runs on a worker thread, so view changes are posted to the UI thread.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // code to execute on the UI thread goes here
                    play_pause.setImageResource(R.drawable.btn_pause);
                    // set Progress bar values
                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(100);
                    // Updating progress bar
                    updateProgressBar();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped unless the fragment is attached. Otherwise it loads the image into the artist view
     * and, when present, the background view, showing no_image meanwhile.
     */
    private void loadImage(String imgUrl) {
        if (isAdded()) {
            Glide.with(fragmentActivity).load(imgUrl)
                    .asBitmap()
                    .placeholder(R.drawable.no_image)
                    .into(songer_image);
            if (backImg != null) {
                Glide.with(fragmentActivity).load(imgUrl)
                        .asBitmap()
                        .placeholder(R.drawable.no_image)
                        .into(backImg);
            }
        }
    }


    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Posts the first tick 100 ms later; the runnable then reposts itself. Each call starts
        // another chain of ticks, and removeCallbacks(mUpdateTimeTask) cancels them all.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Background Runnable thread
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Stops polling once mp is null, which happens after onDestroyView. If the channel's
        // subscription has lapsed, it pauses the player, shows the play icon and does not repost,
        // so polling ends.
        public void run() {
            if (mp != null) {
                //check subscription
                if ((SubscribeManager.isMusicSubscribed(getContext()) && channelType == ChannelType.MUSIC) ||
                        (SubscribeManager.isIslamicSubscribed(getContext()) && channelType == ChannelType.ISLAMIC) ||
                        (SubscribeManager.isRadioSubscribed(getContext()) && channelType == ChannelType.RADIO)) {
                    long totalDuration = mp.getDuration();
                    long currentDuration = mp.getCurrentPosition();
                    // Updating progress bar
                    int progress = (AppUtils.getProgressPercentage(currentDuration, totalDuration));
                    // The stored value is a fraction scaled to a percentage: 0.3 gives a threshold
                    // of 30, so a track at 31% is logged. Saved tracks are never logged here, and
                    // the flag keeps each track to one log.
                    if (progress >= PreferencesManager.gePercentageMus(getContext()) * 100.0F && !AppUtils.checkOffline(offlineTrack, trackId)
                            && !isLogMusicTriggered) {
                        Log.d("current", String.valueOf(progress));
                        // The flag is set before the request so the ticks that follow, 100 ms
                        // apart, do not send it again while it is in flight.
                        isLogMusicTriggered = true;
                        logRecordMusic();
                    }
                    songProgressBar.setProgress(progress);
                    // Running this thread after 100 milliseconds
                    mHandler.postDelayed(this, 100);
                } else {
                    mp.pause();
                    play_pause.setImageResource(R.drawable.btn_play);
                }

            }

        }
    };

    /**
     * Sends the user id from generalBean with the trackId current when the request is sent.
     */
    private void logRecordMusic() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.LOG_MUSIC_RECORD) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response != null) {
                    // Also set before the request is sent. It goes back to false when prepareMedia
                    // builds a new player or a TrackEvent arrives.
                    isLogMusicTriggered = true;
                    dismissLoadingDialog();
                }
            }
        }.execute(generalBean.getUserid(), trackId);
    }

    /**
     * Called through mReceiver by the playlist and offline fragments. Only result code 1 is
     * handled, and only a bean of type "offline" with its flag set does anything: it caches the
     * current selection and downloads its audio. A result of type "add" changes nothing here.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        AcceptDeclineBean acceptDeclineBean = resultData.getParcelable(ARG_FAVOURITE);
        switch (resultCode) {
            case 1:
                if (acceptDeclineBean != null) {
                    if (acceptDeclineBean.getType().equalsIgnoreCase("offline")) {
                        if (acceptDeclineBean.isFlag()) {
                            // The first non-null of track, trackDetails and trackDj decides what
                            // is saved.
                            if (track != null) {
                                cachTrackFile(track, null);
                                prepareUrlOffline(track, null);
                            } else if (trackDetails != null) {
                                cachTrackFile(null, trackDetails);
                                prepareUrlOffline(null, trackDetails);
                            } else if (trackDj != null) {
                                // Does the same caching as cachTrackFile for the DJ entry, then
                                // resolves the stream from trackDj.getUrl() and downloads it. The
                                // fade animation on the offline button runs until onFinished
                                // clears it.
                                String json = AppUtils.pojoToJson(trackDj);
                                String fileName = "file_track_" + trackDj.id;
                                Glide.with(fragmentActivity)
                                        .load(trackDj.img)
                                        .downloadOnly(2000, 2000);
                                CachingUtils.cacheOfflineTrack(fragmentActivity, fileName, json);
                                // callStreamServer
                                Uri uri = Uri.parse(trackDj.getUrl());
                                String path = uri.getQueryParameter("path");
                                String metaFileName = uri.getQueryParameter("metaFileName");
                                new RestWebserviceTask(fragmentActivity, WebserviceType.AUDIO_STREAM) {
                                    @Override
                                    public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                                        if (response == null) {
                                            getToast(fragmentActivity, getString(R.string.error_no_connection)).show();
                                        } else {
                                            StreamFilePath filePath = (StreamFilePath) response;
                                            myFadeInAnimation = AnimationUtils.loadAnimation(fragmentActivity, R.anim.tween);
                                            offline_txt.startAnimation(myFadeInAnimation);
                                            offline_img.startAnimation(myFadeInAnimation);
                                            new DownloadAudioStreamTask(trackDj, PlayerFragment.this, chid).execute(filePath.filePath);

                                        }
                                    }
                                }.execute(path, metaFileName);
                            }
                        }
                    } else if (acceptDeclineBean.getType().equalsIgnoreCase("add")) {
                        if (acceptDeclineBean.isFlag()) {
                        } else {

                        }

                    }
                }
                break;
        }
    }

    /**
     * Takes "path" and "metaFileName" from streamUrl only; unlike callStreamServer, there is no
     * fallback to url.
     */
    private void prepareUrlOffline(Track track, TrackDetails trackDetails) {
        if (track != null) {
            Uri uri = Uri.parse(track.streamUrl);
            String path = uri.getQueryParameter("path");
            String metaFileName = uri.getQueryParameter("metaFileName");
            callStreamAudioOffline(track, null, path, metaFileName);
        } else if (trackDetails != null) {
            Uri uri = Uri.parse(trackDetails.streamUrl);
            String path = uri.getQueryParameter("path");
            String metaFileName = uri.getQueryParameter("metaFileName");
            callStreamAudioOffline(null, trackDetails, path, metaFileName);
        }
    }

    /**
     * On a server path, starts the offline button's fade animation and runs
     * DownloadAudioStreamTask with this fragment as its progress listener, whose onFinished ends
     * the animation. A null response shows the no-connection toast.
     */
    void callStreamAudioOffline(Track track, TrackDetails trackDetails, String path, String metaFileName) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.AUDIO_STREAM) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    getToast(fragmentActivity, getString(R.string.error_no_connection)).show();
                } else {
                    StreamFilePath filePath = (StreamFilePath) response;
                    myFadeInAnimation = AnimationUtils.loadAnimation(fragmentActivity, R.anim.tween);
                    offline_txt.startAnimation(myFadeInAnimation);
                    offline_img.startAnimation(myFadeInAnimation);
                    if (track != null) {
                        new DownloadAudioStreamTask(track, PlayerFragment.this, chid).execute(filePath.filePath);
                    } else if (trackDetails != null) {
                        new DownloadAudioStreamTask(trackDetails, PlayerFragment.this, chid).execute(filePath.filePath);
                    }

                }
            }
        }.execute(path, metaFileName);
    }

    /**
     * Writes the track's JSON under "file_track_" plus its id, the name that getTrackJsonOffline
     * reads back when the file plays offline, and asks Glide to download the artwork at 2000 by
     * 2000 ahead of time.
     */
    public void cachTrackFile(Track track, TrackDetails trackDetails) {
        if (track != null) {
            String json = AppUtils.pojoToJson(track);
            String fileName = "file_track_" + track.id;
            Glide.with(fragmentActivity)
                    .load(track.img)
                    .downloadOnly(2000, 2000);
            CachingUtils.cacheOfflineTrack(fragmentActivity, fileName, json);

        } else if (trackDetails != null) {
            String json = AppUtils.pojoToJson(trackDetails);
            String fileName = "file_track_" + trackDetails.id;
            Glide.with(fragmentActivity)
                    .load(trackDetails.postCoverImage)
                    .downloadOnly(2000, 2000);
            CachingUtils.cacheOfflineTrack(fragmentActivity, fileName, json);
        }

    }

    @Override
    public void setProgress(int value) {
    }

    @Override
    public void setListProgress(int value, int position, Track track, AlbumSongsTrack albumSongsTrack) {
    }

    /**
     * On success the offline button shows the saved state, stops its fade animation and becomes
     * unclickable. On failure nothing changes, and the animation keeps running.
     */
    @Override
    public void onFinished(boolean result) {
        if (result) {
            offline_img.setImageResource(R.drawable.linear_offline_2);
            offline_txt.setText(getResources().getString(R.string.available_offline));
            offline_txt.setTextColor(getResources().getColor(R.color.redPrimary));
            offline_txt.clearAnimation();
            offline_img.clearAnimation();
            make_offline.setClickable(false);
        }
    }

    @Override
    public void onListFinished(boolean result, int position, Track track, AlbumSongsTrack albumSongsTrack) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Chooses what plays next. Online uses songsList and currentSongIndex, and the saved-file mode
     * uses songsListOffline and its own index. Repeat replays the same position, which for online
     * tracks requests the stream again; shuffle picks a random position, and otherwise the
     * position advances, wrapping to 0 after the last. An empty list stops here.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isDisconnect && offlineTracks == null) {
            if (songsList.size() > 0) {
                if (isRepeat) {
                    playSong(currentSongIndex);
                } else if (isShuffle) {
                    // shuffle is on - play a random song
                    Random rand = new Random();
                    // The expression equals nextInt(size): with 4 tracks it picks 0 to 3, and it
                    // may pick the track that just ended.
                    currentSongIndex = rand.nextInt((songsList.size() - 1 - 0) + 1) + 0;
                    playSong(currentSongIndex);
                } else {
                    // no repeat or shuffle
                    if (currentSongIndex < (songsList.size() - 1)) {
                        playSong(currentSongIndex + 1);
                        currentSongIndex = currentSongIndex + 1;
                    } else {
                        // play first song
                        playSong(0);
                        currentSongIndex = 0;
                    }
                }
            }
        } else {
            if (songsListOffline.size() > 0) {
                if (isRepeat) {
                    playSongOffline(currentSongIndexOffline);
                } else if (isShuffle) {
                    // shuffle is on - play a random song
                    Random rand = new Random();
                    currentSongIndexOffline = rand.nextInt((songsListOffline.size() - 1 - 0) + 1) + 0;
                    playSongOffline(currentSongIndexOffline);
                } else {
                    // no repeat or shuffle
                    if (currentSongIndexOffline < (songsListOffline.size() - 1)) {
                        playSongOffline(currentSongIndexOffline + 1);
                        currentSongIndexOffline = currentSongIndexOffline + 1;
                    } else {
                        // play first song
                        playSongOffline(0);
                        currentSongIndexOffline = 0;
                    }
                }
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling is stopped while the thumb is dragged, so ticks do not move it away from the
        // user's finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar's 0 to 100 value is turned into a position in milliseconds by
        // AppUtils.progressToTimer, the player seeks there, and polling restarts.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        int currentPosition = AppUtils.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        mp.seekTo(currentPosition);
        // update timer progress again
        updateProgressBar();
    }

    /**
     * MEDIA BUTTON Pause and Play
     */

    static {
        // Runs once when the class loads and looks up the media button methods by reflection.
        initializeRemoteControlRegistrationMethods();
    }

    /**
     * Each change, whether dragged or set in code, is written to the music stream with no flags,
     * so the system shows no volume panel. Bar units equal volume steps because prepareMedia sets
     * the bar's maximum to the stream's maximum. The icon is updated only when a drag starts and
     * when it stops.
     */
    private SeekBar.OnSeekBarChangeListener mVolumeControlChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (volumeProgressBar.getProgress() == 0) {
                volume.setImageResource(R.drawable.volume_player_off);
            } else {
                volume.setImageResource(R.drawable.volume_player_on);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (volumeProgressBar.getProgress() == 0) {
                volume.setImageResource(R.drawable.volume_player_off);
            } else {
                volume.setImageResource(R.drawable.volume_player_on);
            }
        }
    };


    /**
     * When a method is not found, its field stays null, and the register and unregister helpers
     * then return without doing anything.
     */
    private static void initializeRemoteControlRegistrationMethods() {
        try {
            if (mRegisterMediaButtonEventReceiver == null) {
                mRegisterMediaButtonEventReceiver = AudioManager.class.getMethod("registerMediaButtonEventReceiver", ComponentName.class);
            }
            if (mUnregisterMediaButtonEventReceiver == null) {
                mUnregisterMediaButtonEventReceiver = AudioManager.class.getMethod("unregisterMediaButtonEventReceiver", ComponentName.class);
            }
        } catch (NoSuchMethodException e) {
            // Silently fail when the methods are not available
        }
    }

    /**
     * These fields have no initializer on purpose of ordering: static initializers run in source
     * order, so an initializer written here would run after the static block above and overwrite
     * the methods it found.
     */
    private static Method mRegisterMediaButtonEventReceiver;
    private static Method mUnregisterMediaButtonEventReceiver;

    private void registerRemoteControl() {
        try {
            if (mRegisterMediaButtonEventReceiver == null) {
                return;
            }
            mRegisterMediaButtonEventReceiver.invoke(mAudioManager, mediaComponent);
        } catch (InvocationTargetException ite) {
            // Unpack original exception when possible
            Throwable cause = ite.getCause();
            // Unwraps the invoked method's own exception, so callers see its real type; a checked
            // cause is wrapped in a RuntimeException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                // Unexpected checked exception; wrap and re-throw
                throw new RuntimeException(ite);
            }
        } catch (IllegalAccessException ie) {
            Log.e("MyApp", "unexpected " + ie);
        }
    }

    private void unregisterRemoteControl() {
        try {
            if (mUnregisterMediaButtonEventReceiver == null) {
                return;
            }
            mUnregisterMediaButtonEventReceiver.invoke(mAudioManager, mediaComponent);
        } catch (InvocationTargetException ite) {
            // Unpack original exception when possible
            Throwable cause = ite.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            } else {
                // Unexpected checked exception; wrap and re-throw
                throw new RuntimeException(ite);
            }
        } catch (IllegalAccessException ie) {
            Log.e("MyApp", "unexpected " + ie);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // mAudioManager and mediaComponent are created by prepareMedia, which onViewCreated runs
        // before the fragment resumes.
        mAudioManager.registerMediaButtonEventReceiver(mediaComponent);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first keeps events from reaching views that are being torn down. Releasing
        // the player and setting mp to null makes the next progress tick end its chain, and makes
        // a later playUrl return early.
        EventBus.getDefault().unregister(this);
        mAudioManager.unregisterMediaButtonEventReceiver(mediaComponent);
        mp.release();
        mp = null;
        super.onDestroyView();
    }
}
