/*
 * Shows the user's favourite Islamic tracks and lets the user open, play, add to a playlist or
 * download each one. onCreate reads the channel id and a GeneralBean from the arguments.
 * onViewCreated, a swipe refresh and any Islamic FavoriteTrackEvent all request the favourites
 * over REST and fill a RecyclerView, flagging tracks already saved offline. A click stores the
 * chosen track and its row position in fields. The offline dialog answers through
 * PlayListResultReceiver into onReceiveResult, which caches the track, resolves its stream path
 * and starts DownloadAudioStreamTask. That task reports back through setProgress and onFinished,
 * which redraw the row saved when the download began.
 */
package com.elbeto.kazoz.android.controller.fragments.islamic;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.fragments.music.AddOfflineModeFragment;
import com.elbeto.kazoz.android.controller.fragments.music.MusicChannelItemFragment;
import com.elbeto.kazoz.android.controller.fragments.music.PlaylistsAddTrackFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Receiver;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.FavoriteTrackEvent;
import com.elbeto.kazoz.android.controller.listeners.event.TrackEvent;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.services.DownloadAudioStreamTask;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.CachingUtils;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.controller.utils.SubscribeManager;
import com.elbeto.kazoz.android.model.beans.apps.AcceptDeclineBean;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.AlbumSongsTrack;
import com.elbeto.kazoz.android.model.beans.server.FavoritesTracks;
import com.elbeto.kazoz.android.model.beans.server.StreamFilePath;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.CheckableImageView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.ItemOffsetDecoration;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the Receiver for dialog results and as the Progress sink for downloads. It is registered
 * on the default EventBus only while its view exists.
 */
public class FavouriteIslamicTracksFragment extends BaseListFragment implements Receiver,
        com.elbeto.kazoz.android.controller.interfaces.Progress {

    private static final String TAG = FavouriteIslamicTracksFragment.class.getSimpleName();
    /**
     * Bundle key for the AcceptDeclineBean that the result receiver delivers to onReceiveResult.
     */
    private static final String ARG_FAVOURITE = "favourite";
    /**
     * Channel id taken from the arguments and handed on to TrackEvent and DownloadAudioStreamTask.
     */
    private String chid;
    private FavoritesTracks favoritesTracks;
    private SwipeRefreshLayout refreshLayout;
    private GeneralListAdapter generalListAdapter;
    private FragmentActivity fragmentActivity;
    /**
     * Starts as the argument bean and is replaced by each Islamic FavoriteTrackEvent. Its user id
     * drives every request, and it is passed with a track to the detail and playlist fragments.
     */
    private GeneralBean generalBean;
    /**
     * Last clicked track; onReceiveResult acts on it, so a later click changes which track a
     * dialog result applies to.
     */
    private Track track;
    private TrackEvent trackEvent;
    private CheckableImageView imgIconAdd;
    /**
     * Adapter position set by play and offline clicks only, and used to redraw the row after an
     * "add" result.
     */
    private int pos;
    /**
     * Ids of tracks stored offline, checked against each fetched track id with
     * AppUtils.checkOffline.
     */
    private List<String> offlineId;
    /**
     * Passed to AddOfflineModeFragment so the dialog's answer comes back to onReceiveResult.
     */
    private PlayListResultReceiver mReceiver;
    private List<Track> tracks;
    /**
     * Snapshot of track and pos taken when a download starts, so progress keeps updating that row
     * even if the user clicks another track meanwhile.
     */
    private Track downloadTrack;
    private int downloadPos;


    public FavouriteIslamicTracksFragment() {

    }


    /**
     * The keys "chid" and "parcelable" must match the ones onCreate reads back.
     */
    public static FavouriteIslamicTracksFragment newInstance(String chid, GeneralBean generalBean) {
        FavouriteIslamicTracksFragment fragment = new FavouriteIslamicTracksFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ignores non-Islamic events; otherwise adopts the event's bean and reloads the list for its
     * user id, or shows NO_DATA when that id is null.
     */
    @Subscribe
    public void onFavoriteTrackEvent(FavoriteTrackEvent event) {
        if (event.islamicTrack()) {
            this.generalBean = event.getGeneralBean();
            showLoadingDialog();
            if (generalBean.getUserid() != null) {
                requestFavouriteTracks(generalBean.getUserid());
            } else {
                setLoadingUtilsState(LoadingUtils.State.NO_DATA);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler() binds to the looper of the thread running onCreate, which is the main thread,
        // so results reach onReceiveResult there.
        mReceiver = new PlayListResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            generalBean = (GeneralBean) getArguments().getParcelable("parcelable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events are only handled while the
        // view and recyclerView exist.
        EventBus.getDefault().register(this);
        fragmentActivity = getActivity();
        offlineId = AppUtils.getOfflineSong(fragmentActivity);
        setUpView();
        // The stored preference id only decides whether to load; the request itself uses the user
        // id from generalBean.
        if (PreferencesManager.getUserId(fragmentActivity) != null) {
            requestFavouriteTracks(generalBean.getUserid());
        } else {
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        }
    }

    private void setUpView() {

        // root is the inflated view held by BaseListFragment, so this must run after the view is
        // created.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
    }

    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (PreferencesManager.getUserId(fragmentActivity) != null) {
                requestFavouriteTracksRefresh(generalBean.getUserid());
            } else {
                refreshLayout.setRefreshing(false);
                setLoadingUtilsState(LoadingUtils.State.NO_DATA);
            }
        }
    };

    /**
     * Same request as requestFavouriteTracks, but it stops the refresh spinner and reuses an
     * existing adapter, so the layout manager and decoration are not added again on every swipe.
     */
    private void requestFavouriteTracksRefresh(String id) {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ISLAMIC_FAVORITES_TRACKS) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean cached, boolean stopInProgressDialog) {
                dismissLoadingDialog();
                if (response == null) {
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    refreshLayout.setRefreshing(false);
                    favoritesTracks = (FavoritesTracks) response;
                    List<Listable> items = new ArrayList<>();
                    // An empty result still runs the loop and the adapter update below, so the
                    // list is cleared rather than left showing old rows: zero tracks gives NO_DATA
                    // and an empty adapter.
                    if (favoritesTracks.tracks.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                    }
                    // offlineId is read again here so tracks downloaded since the last load are
                    // marked.
                    offlineId = AppUtils.getOfflineSong(fragmentActivity);
                    for (Track track : favoritesTracks.tracks) {

                        // A track found in the offline list is shown both as selected and as fully
                        // downloaded.
                        if (AppUtils.checkOffline(offlineId, track.id)) {
                            track.isOfflineChecked = true;
                            track.isOfflineComplete = true;
                        }

                        // Tags each track as a favourite row for the shared GeneralListAdapter.
                        track.listItemType = ListItemType.FAVOURITE_TRACK;

                        items.add(track);
                    }
                    // The first refresh, before any load has built an adapter, sets up the
                    // RecyclerView the same way the initial load does.
                    if (generalListAdapter == null) {
                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);

                        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(fragmentActivity, R.dimen.item_offset);
                        recyclerView.addItemDecoration(itemDecoration);

                        recyclerView.setAdapter(generalListAdapter);
                    } else {
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }
                }

            }
        }.execute(id);
    }

    /**
     * Initial and event-driven load: it always builds a fresh adapter, but adds the layout manager
     * and offset decoration only when the RecyclerView has no adapter yet, so repeated loads do
     * not stack decorations.
     */
    private void requestFavouriteTracks(String id) {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ISLAMIC_FAVORITES_TRACKS) {

            @Override
            public void onResponseReady(Object response, int responseCode, boolean cached, boolean stopInProgressDialog) {
                dismissLoadingDialog();
                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    favoritesTracks = (FavoritesTracks) response;
                    List<Listable> items = new ArrayList<>();
                    if (favoritesTracks.tracks.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                    }
                    offlineId = AppUtils.getOfflineSong(fragmentActivity);
                    for (Track track : favoritesTracks.tracks) {

                        if (AppUtils.checkOffline(offlineId, track.id)) {
                            track.isOfflineChecked = true;
                            track.isOfflineComplete = true;
                        }

                        track.listItemType = ListItemType.FAVOURITE_TRACK;

                        items.add(track);
                    }
                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);

                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(fragmentActivity, R.dimen.item_offset);
                        recyclerView.addItemDecoration(itemDecoration);
                    }

                    recyclerView.setAdapter(generalListAdapter);


                }

            }
        }.execute(id);
    }

    /**
     * Every action is gated on the Islamic subscription; a non-subscriber only sees the
     * subscription message. The action is chosen by the id of the clicked child view.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG, "Click Item");

            if (!SubscribeManager.isIslamicSubscribed(fragmentActivity)) {
                SubscribeManager.showSubMessage(fragmentActivity, ChannelType.ISLAMIC);
            } else {

                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The clicked track is kept in a field, and pos for play and offline clicks,
                // because onReceiveResult acts on whatever item was clicked last.
                track = (Track) listableItem;
                switch (view.getId()) {

                    case R.id.middle:
                        // Detail fragment receives the channel bean first and the track second.
                        Parcelable[] parcelables = {generalBean, track};
                        Fragment fragment = MusicChannelItemFragment.newInstance(parcelables);
                        moveToChildFragment(fragment, R.id.container, true);
                        break;

                    case R.id.play:
                        // Playback is requested through EventBus with the track and channel id.
                        trackEvent = new TrackEvent();
                        trackEvent.setTrack(track);
                        trackEvent.setChannelId(chid);
                        EventBus.getDefault().post(trackEvent);
                        pos = position;
                        break;

                    case R.id.add:
                        if (SubscribeManager.isIslamicSubscribed(fragmentActivity)) {
                            Parcelable[] parcelables2 = {generalBean, track};
                            Fragment fragment2 = PlaylistsAddTrackFragment.newInstance(parcelables2, true);
                            moveToChildFragment(fragment2, R.id.container, true);
                        } else {
                            SubscribeManager.showSubMessage(fragmentActivity, ChannelType.ISLAMIC);
                        }
                        break;

                    case R.id.offline:
                        // Gives the dialog the track and the result receiver; it goes into
                        // tempContainer on the back stack, so Back closes it.
                        Parcelable[] parcelables3 = {track, mReceiver};
                        fragmentTransaction.replace(R.id.tempContainer, AddOfflineModeFragment.newInstance(parcelables3));
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        pos = position;
                        break;


                }


            }

        }
    };

    /**
     * Only resultCode 1 with a non-null bean is handled. For type "offline" with flag true, the
     * track's offline selection is toggled and a download starts. For type "add" with flag true,
     * isAddChecked is toggled and row pos is redrawn. Type matching ignores case.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        AcceptDeclineBean acceptDeclineBean = resultData.getParcelable(ARG_FAVOURITE);

        switch (resultCode) {
            case 1:
                if (acceptDeclineBean != null) {

                    if (acceptDeclineBean.getType().equalsIgnoreCase("offline")) {

                        if (acceptDeclineBean.isFlag()) {
                            if (track != null) {
                                track.setIsOfflineChecked(!track.isOfflineChecked());
                                // Snapshot taken before the download starts, because setProgress
                                // and onFinished use these fields, not track and pos.
                                downloadTrack = track;
                                downloadPos = pos;
                                cachTrackFile(track);
                                prepareUrlOffline(track);
                            }
                        }
                    } else if (acceptDeclineBean.getType().equalsIgnoreCase("add")) {
                        if (acceptDeclineBean.isFlag()) {
                            track.setIsAddChecked(!track.isAddChecked());
                            generalListAdapter.notifyItemChanged(pos);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Saves the track as JSON under "file_track_islamic_" plus its id, so id 42 becomes
     * "file_track_islamic_42". It also has Glide fetch the cover image at 2000 by 2000 into its
     * cache, so the artwork can load without a connection.
     */
    public void cachTrackFile(Track track) {
        if (track != null) {
            String pojoToJson = AppUtils.pojoToJson(track);
            String filename = "file_track_islamic_" + track.id;

            Glide.with(fragmentActivity).load(track.img).downloadOnly(2000, 2000);
            CachingUtils.cacheOfflineTrack(fragmentActivity, filename, pojoToJson);
        }
    }

    /**
     * The stream URL carries the server path and meta file name as query parameters, so
     * "…?path=a&metaFileName=b" yields "a" and "b". A missing parameter comes back as null.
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
     * Two steps: the AUDIO_STREAM call turns path and metaFileName into a file path, then
     * DownloadAudioStreamTask downloads it with this fragment as its progress listener. A null
     * response only shows a no-connection toast.
     */
    void callStreamAudioOffline(final Track track, String path, String metaFileName) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.AUDIO_STREAM) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean cached, boolean stopInProgressDialog) {
                if (response == null) {
                    getToast(fragmentActivity, getString(R.string.error_no_connection)).show();
                } else {

                    StreamFilePath streamFilePath = (StreamFilePath) response;
                    if (track != null) {
                        new DownloadAudioStreamTask(track, FavouriteIslamicTracksFragment.this, chid).execute(streamFilePath.filePath);
                    }

                }
            }
        }.execute(path, metaFileName);
    }

    /**
     * Writes the percentage onto the snapshotted track and redraws its row so the adapter can show
     * the progress.
     */
    @Override
    public void setProgress(int mProgress) {
        Log.i("Progress", String.valueOf(mProgress));
        // Progress is written to the track whose download started last and redraws its row.
        downloadTrack.progress = mProgress;
        generalListAdapter.notifyItemChanged(downloadPos);
    }

    @Override
    public void setListProgress(int mProgress, int position, Track track, AlbumSongsTrack albumSongsTrack) {

    }

    /**
     * On success the complete flag is toggled, so a track not yet complete becomes complete; on
     * failure it is unchanged. The row is redrawn either way.
     */
    @Override
    public void onFinished(boolean result) {
        // The flag is flipped only when the download succeeded.
        if (result) {
            downloadTrack.setIsOfflineComplete(!downloadTrack.isOfflineComplete());
        }
        generalListAdapter.notifyItemChanged(downloadPos);
        Log.i("Progress Result", String.valueOf(result));
    }

    @Override
    public void onListFinished(boolean result, int player, Track track, AlbumSongsTrack albumSongsTrack) {

    }

    /**
     * Pairs with the register call in onViewCreated; without it the bus would keep calling a
     * fragment whose view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(FavouriteIslamicTracksFragment.this);
    }
}
