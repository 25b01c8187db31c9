/*
 * Shows the signed-in user's favourite tracks in a list filled from a web service call. Each track
 * whose id is in the stored offline id list is marked as already downloaded. The first load,
 * pull-to-refresh and a posted FavoriteTrackEvent all send the same GET_FAVORITES_TRACKS request
 * with the user id held in generalBean. Row clicks can post a TrackEvent for playback, open child
 * fragments for adding to a playlist or viewing details, or open an offline dialog that answers
 * through PlayListResultReceiver. An accepted offline answer caches the track and starts a stream
 * download, whose callbacks redraw the clicked row through the shared track and pos fields.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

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
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Progress;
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

public class FavouriteTracksFragment extends BaseListFragment implements Receiver, Progress {

    private static final String TAG = FavouriteTracksFragment.class.getSimpleName();
    /**
     * Key under which the receiver's result bundle carries its AcceptDeclineBean; onReceiveResult
     * reads only this key.
     */
    private static final String ARG_FAVOURITE = "favourite";

    /**
     * Comes from the arguments in onCreate and is replaced by each FavoriteTrackEvent. Its user id
     * goes with every favourites request, and the bean is passed to the add and detail child
     * fragments.
     */
    private GeneralBean generalBean;
    private GeneralListAdapter generalListAdapter;
    private FavoritesTracks favoritesTracks;
    /**
     * Created in onCreate and parceled into AddOfflineModeFragment, so that fragment's answer
     * comes back to onReceiveResult.
     */
    private PlayListResultReceiver mReceiver;
    /**
     * Last track clicked for play or offline, paired with pos below. onReceiveResult, setProgress
     * and onFinished act on this pair, and each later play or offline click overwrites both.
     */
    private Track track;
    private FragmentActivity fragmentActivity;
    private CheckableImageView imgIconAdd;
    private int pos;
    private String chid;
    private List<String> offlineId;
    private SwipeRefreshLayout refreshLayout;
    private TrackEvent trackEvent;
    private List<Track> tracks;
    /**
     * Kept so the previous decoration can be removed before a new one is added. Without this,
     * every rebuild of the list would stack another offset and widen the spacing.
     */
    private ItemOffsetDecoration itemOffsetDecoration;
    /**
     * Custom events
     */

    @Subscribe
    public void onFavoriteTrackEvent(FavoriteTrackEvent event) {

        // Events whose islamicTrack() is true are ignored. Any other event replaces generalBean,
        // then reloads, or shows NO_DATA when the new bean has no user id.
        if (!event.islamicTrack()) {

            generalBean = event.getGeneralBean();

            if (generalBean.getUserid() != null) {

                requestFavouriteTracks(generalBean.getUserid());

            } else {

                setLoadingUtilsState(LoadingUtils.State.NO_DATA);

            }

        }
    }

    /**
     * The "chid" and "parcelable" keys written here must match the ones onCreate reads back.
     */
    public static FavouriteTracksFragment newInstance(String chid, GeneralBean param) {

        FavouriteTracksFragment fragment = new FavouriteTracksFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelable("parcelable", param);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * The framework needs an empty public constructor to recreate the fragment; state comes back
     * through the arguments bundle instead.
     */
    public FavouriteTracksFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The Handler is bound to the thread running onCreate, which is where the receiver posts
        // its results.
        mReceiver = new PlayListResultReceiver(new Handler());
        mReceiver.setReceiver(this);

        if (getArguments() != null) {

            chid = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");

        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so the subscription lasts only as long as
        // the view and each recreated view registers afresh.
        EventBus.getDefault().register(this);
        fragmentActivity = getActivity();
        // The offline id list is read here, and each load and pull-to-refresh reads it again
        // before marking tracks.
        offlineId = AppUtils.getOfflineSong(fragmentActivity);

        setUpView();

        // The gate checks the user id stored in preferences, while the request sends the id held
        // in generalBean.
        if (PreferencesManager.getUserId(fragmentActivity) != null) {

            requestFavouriteTracks(generalBean.getUserid());

        } else {

            setLoadingUtilsState(LoadingUtils.State.NO_DATA);

        }

    }

    private void setUpView() {

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);

    }

    /**
     * Built when the fragment is constructed and attached to the swipe layout in setUpView; it
     * follows the same gate as the first load.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            if (PreferencesManager.getUserId(fragmentActivity) != null) {

                requestFavouriteTracksRefresh(generalBean.getUserid());

            } else {

                setLoadingUtilsState(LoadingUtils.State.NO_DATA);

            }

        }
    };

    /**
     * Differs from requestFavouriteTracks in two ways. It stops the refresh spinner in both
     * outcomes, and it reuses an existing adapter by clearing and refilling it. The adapter,
     * layout manager and decoration are built only when no adapter exists yet.
     */
    private void requestFavouriteTracksRefresh(String userId) {

        showLoadingDialog();
        offlineId = AppUtils.getOfflineSong(fragmentActivity);
        RestWebserviceTask task = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_FAVORITES_TRACKS) {
            @Override
            public void onResponseReady(
                    Object resultObject,
                    int resultCode,
                    boolean cacheExist,
                    boolean isNotExpired) {

                FavouriteTracksFragment.this.dismissLoadingDialog();

                // A null result shows NO_DATA and leaves whatever rows the adapter already holds
                // on screen.
                if (resultObject == null) {

                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);

                } else {

                    refreshLayout.setRefreshing(false);

                    favoritesTracks = (FavoritesTracks) resultObject;
                    List<Listable> items = new ArrayList<>();

                    // The state is chosen before the loop: zero tracks gives NO_DATA and three
                    // tracks gives DONE. With zero tracks the loop adds nothing, so the adapter
                    // below is cleared to an empty list.
                    if (favoritesTracks.tracks.size() < 1) {

                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);

                    } else {

                        setLoadingUtilsState(LoadingUtils.State.DONE);

                    }

                    for (Track track : favoritesTracks.tracks) {

                        // Only ever sets the two flags to true. The Track objects are fresh from
                        // this response, so a track missing from the offline list keeps whatever
                        // the response set.
                        if (AppUtils.checkOffline(offlineId, track.id)) {

                            track.isOfflineChecked = true;
                            track.isOfflineComplete = true;

                        }

                        // Each track is tagged FAVOURITE_TRACK before it is handed to
                        // GeneralListAdapter as a Listable.
                        track.listItemType = ListItemType.FAVOURITE_TRACK;
                        items.add(track);
                    }

                    if (generalListAdapter == null) {

                        generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(fragmentActivity, R.dimen.item_offset);
                        if (itemOffsetDecoration != null) {
                            recyclerView.removeItemDecoration(itemOffsetDecoration);
                        }
                        itemOffsetDecoration = itemDecoration;
                        recyclerView.addItemDecoration(itemDecoration);
                        recyclerView.setAdapter(generalListAdapter);

                    } else {

                        // Clearing and refilling keeps the same adapter instance, so the click
                        // callback and the recycler setup stay in place.
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();

                    }
                }
            }
        };

        task.execute(userId);

    }

    /**
     * Used by the first load and by FavoriteTrackEvent. Unlike the refresh path, it always builds
     * a new adapter that replaces any earlier one, and it does not touch the refresh spinner.
     */
    private void requestFavouriteTracks(String userId) {

        showLoadingDialog();
        offlineId = AppUtils.getOfflineSong(fragmentActivity);
        RestWebserviceTask task = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_FAVORITES_TRACKS) {
            @Override
            public void onResponseReady(
                    Object resultObject,
                    int resultCode,
                    boolean cacheExist,
                    boolean isNotExpired) {

                FavouriteTracksFragment.this.dismissLoadingDialog();

                if (resultObject == null) {

                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);

                } else {

                    favoritesTracks = (FavoritesTracks) resultObject;
                    List<Listable> items = new ArrayList<>();

                    if (favoritesTracks.tracks.size() < 1) {

                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);

                    } else {

                        setLoadingUtilsState(LoadingUtils.State.DONE);

                    }

                    for (Track track : favoritesTracks.tracks) {

                        if (AppUtils.checkOffline(offlineId, track.id)) {

                            track.isOfflineChecked = true;
                            track.isOfflineComplete = true;

                        }

                        track.listItemType = ListItemType.FAVOURITE_TRACK;
                        items.add(track);
                    }

                    generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                    recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
                    ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(fragmentActivity, R.dimen.item_offset);
                    // The old decoration is removed before the new one is added, so after two
                    // loads only one offset is applied to the rows.
                    if (itemOffsetDecoration != null) {
                        recyclerView.removeItemDecoration(itemOffsetDecoration);
                    }
                    itemOffsetDecoration = itemDecoration;
                    recyclerView.addItemDecoration(itemDecoration);
                    recyclerView.setAdapter(generalListAdapter);

                }
            }
        };

        task.execute(userId);

    }

    private OnItemClickListener.OnItemClickCallback onItemClickCallback
            = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {

            Log.d(TAG, "Click Item");

            // The subscription is checked before any button is handled; without it, every button
            // shows the subscribe message and nothing else.
            if (!SubscribeManager.isMusicSubscribed(getContext())) {

                SubscribeManager.showSubMessage(fragmentActivity, ChannelType.MUSIC);

            } else {

                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The play and offline cases keep it in a field, because onReceiveResult,
                // setProgress and onFinished all act on that track.
                Track track = (Track) listableItem;

                // The clicked child view inside the row selects the action. Any id not listed here
                // does nothing.
                switch (view.getId()) {

                    case R.id.play:

                        // The event carries the track and channel id to whichever subscriber plays
                        // it. The track and position are kept so later progress callbacks can
                        // target this row.
                        trackEvent = new TrackEvent();
                        trackEvent.setTrack(track);
                        trackEvent.setChannelId(chid);
                        EventBus.getDefault().post(trackEvent);
                        FavouriteTracksFragment.this.track = track;
                        pos = position;
                        break;
                    case R.id.add:

                        if (SubscribeManager.isMusicSubscribed(getContext())) {

                            Parcelable[] parcels = new Parcelable[]{generalBean, track};
                            Fragment fragment = PlaylistsAddTrackFragment.newInstance(parcels, false);
                            moveToChildFragment(fragment, R.id.container, true);

                        } else {

                            SubscribeManager.showSubMessage(fragmentActivity, ChannelType.MUSIC);

                        }

                        break;
                    case R.id.offline:

                        // The track and receiver are parceled into the offline dialog, which is
                        // placed in tempContainer with a back stack entry so Back closes it. Its
                        // answer returns through mReceiver.
                        Parcelable[] parcels = new Parcelable[]{track, mReceiver};
                        fragmentTransaction.replace(R.id.tempContainer, AddOfflineModeFragment.newInstance(parcels));
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        FavouriteTracksFragment.this.track = track;
                        pos = position;

                        break;
                    case R.id.middle:

                        // parcels was declared in the offline case. A switch shares one scope, so
                        // the name is visible here but must be assigned again before use.
                        parcels = new Parcelable[]{generalBean, track};
                        Fragment fragment = MusicChannelItemFragment.newInstance(parcels);
                        moveToChildFragment(fragment, R.id.container, true);

                        break;
                }
            }
        }

    };

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        // Read before the switch, so a bundle without this key yields null, and the null check
        // below then skips both actions.
        AcceptDeclineBean acceptDeclineBean = resultData.getParcelable(ARG_FAVOURITE);

        // Only result code 1 is handled; any other code is ignored.
        switch (resultCode) {

            case 1:

                if (acceptDeclineBean != null) {

                    // The bean's type is compared ignoring case: "offline" starts a download and
                    // "add" toggles the playlist mark. Both act only when isFlag() is true.
                    if (acceptDeclineBean.getType().equalsIgnoreCase("offline")) {

                        if (acceptDeclineBean.isFlag() && track != null) {

                            // The checked flag is toggled first. Then the track's JSON and artwork
                            // are cached, and only after that is the stream path requested.
                            track.setIsOfflineChecked(!track.isOfflineChecked());

                            cachTrackFile(track);
                            prepareUrlOffline(track);


                        }

                    } else if (acceptDeclineBean.getType().equalsIgnoreCase("add")) {

                        if (acceptDeclineBean.isFlag()) {

                            // The add mark is toggled on the stored track, and only the row at pos
                            // is redrawn.
                            track.setIsAddChecked(!track.isAddChecked());
                            generalListAdapter.notifyItemChanged(pos);

                        }
                    }
                }
                break;
        }
    }

    /**
     * Stores the track as JSON under "file_track_" plus its id, so id 42 gives "file_track_42".
     * Glide's downloadOnly fetches the artwork at up to 2000 by 2000 into its cache without
     * showing it.
     */
    public void cachTrackFile(Track track) {

        if (track != null) {

            String json = AppUtils.pojoToJson(track);
            String key = "file_track_" + track.id;

            Glide.with(fragmentActivity).load(track.img).downloadOnly(2000, 2000);
            CachingUtils.cacheOfflineTrack(fragmentActivity, key, json);

        }

    }

    /**
     * Takes the path and metaFileName query parameters from the stream URL: a URL ending in
     * "?path=a&metaFileName=b" gives "a" and "b". A parameter that is absent comes back as null
     * and is passed on as null.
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
     * The AUDIO_STREAM call resolves the file path to download. On a null result a no-connection
     * toast is shown. Otherwise DownloadAudioStreamTask is started with this fragment as its
     * Progress, so it reports back through setProgress and onFinished.
     */
    void callStreamAudioOffline(final Track track, String path, String metaFileName) {

        RestWebserviceTask task = new RestWebserviceTask(fragmentActivity, WebserviceType.AUDIO_STREAM) {
            @Override
            public void onResponseReady(Object resultObject, int resultCode, boolean cacheExist, boolean isNotExpired) {

                if (resultObject == null) {

                    FavouriteTracksFragment.this.getToast(fragmentActivity, getString(R.string.error_no_connection)).show();

                } else {

                    StreamFilePath filePath = (StreamFilePath) resultObject;

                    if (track != null) {

                        new DownloadAudioStreamTask(track, FavouriteTracksFragment.this, chid).execute(filePath.filePath);

                    }

                }
            }
        };

        task.execute(path, metaFileName);

    }

    /**
     * The reported value is written into the stored track's progress field, and the row at pos is
     * redrawn to show it.
     */
    @Override
    public void setProgress(int uniqueId) {
        Log.i("Progress", String.valueOf(uniqueId));
        track.progress = uniqueId;
        generalListAdapter.notifyItemChanged(pos);
    }

    /**
     * Left empty: this screen follows one download at a time through the track and pos fields
     * rather than per-position callbacks.
     */
    @Override
    public void setListProgress(int uniqueId, int position, Track track, AlbumSongsTrack albumSongsTrack) {

    }

    @Override
    public void onFinished(boolean fileDownloadFinished) {

        // This flips the complete flag only when fileDownloadFinished reports success. The value
        // is also logged.
        if (fileDownloadFinished) {
            track.setIsOfflineComplete(!track.isOfflineComplete());
        }
        // The row at pos is redrawn whether or not the download succeeded.
        generalListAdapter.notifyItemChanged(pos);

        Log.i("Progress Result", String.valueOf(fileDownloadFinished));

    }

    /**
     * Empty for the same reason as setListProgress.
     */
    @Override
    public void onListFinished(boolean fileDownloadFinished, int position, Track track, AlbumSongsTrack albumSongsTrack) {

    }

    @Override
    public void onDestroyView() {

        // Unregisters before the view is torn down, so no FavoriteTrackEvent reaches this fragment
        // once its list views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

}
