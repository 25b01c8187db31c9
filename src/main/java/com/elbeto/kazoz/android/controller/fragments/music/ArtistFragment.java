/*
 * Shows one artist's songs in a three-column grid, headed by a full-width artist title row. The
 * Banner and GeneralBean passed through the arguments give the artist id and country context. On
 * first view creation it shows a loading dialog and fetches the artist details. A swipe-to-refresh
 * runs a twin request that stops the spinner instead of the dialog. Both requests feed the same
 * shared adapter, creating it once and then refilling it. Tapping a song opens a child fragment
 * that receives the GeneralBean and that song.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ArtistDetails;
import com.elbeto.kazoz.android.model.beans.server.ArtistTitle;
import com.elbeto.kazoz.android.model.beans.server.Banner;
import com.elbeto.kazoz.android.model.beans.server.Song;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment to show artist details which contain songs of artist
 */
public class ArtistFragment extends BaseListFragment {
    private static final String TAG = ArtistFragment.class.getSimpleName();
    /**
     * Latest songs from the server response, replaced on every successful request.
     */
    private List<Song> songList;
    private String artistId;
    private ArtistDetails artistDetails;
    private FragmentActivity fragmentActivity;
    /**
     * Stays null until a request returns at least one song, and onViewCreated uses that to choose
     * between fetching and reattaching.
     */
    private GeneralListAdapter generalListAdapter;
    /**
     * Raw argument array; onCreate picks the GeneralBean and Banner out of it.
     */
    private Parcelable[] parcels;
    private Banner banner;
    private String geo;
    private String chid;
    /**
     * Kept so it can be forwarded with a tapped song to the song screen.
     */
    private GeneralBean generalBean;
    private SwipeRefreshLayout refreshLayout;

    ////////////////////////////////////////////////////
    // create instance from class to call it
    /////////////////////////////////////////////////
    public static ArtistFragment newInstance(Parcelable[] param) {
        // The array is stored under "array_parcelable", the same key onCreate reads back.
        ArtistFragment fragment = new ArtistFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("array_parcelable", param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcels = getArguments().getParcelableArray("array_parcelable");
            if (parcels != null) {
                // Items are matched by type, so order does not matter and other types are ignored;
                // if a type appears twice, the later item overwrites the earlier one's values.
                for (Parcelable object : parcels){
                    if (object instanceof GeneralBean){
                        generalBean = (GeneralBean) object;
                        geo = generalBean.getCountry();
                    }else if (object instanceof Banner){
                        banner = (Banner) object;
                        // artistId is the id sent with both detail requests.
                        artistId = banner.getArtistId();
                        chid = banner.bannerChannel;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artists, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached here because the request tasks and adapter are built with it inside async
        // callbacks.
        fragmentActivity = getActivity();
        setUpView();
        // Fragment fields outlive its view, so when the view is rebuilt and an adapter already
        // exists, the loaded list is reattached with no new request or dialog.
        if (generalListAdapter == null){
            showLoadingDialog();
            requestArtistDetails(artistId,geo);
        }else {
            // Three columns, with position 0 (the title) spanning all three; for example, six
            // songs give seven items: one title row, then two rows of three.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the first item (artist title) spans the whole row
                    return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(generalListAdapter);
        }
    }

    private void setUpView(){
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        // A swipe-down gesture reaches refreshItems through this listener.
        refreshLayout.setOnRefreshListener(onRefresh);
    }

    @SuppressWarnings("ALL")
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            refreshItems();
        }
    };

    /**
     * Goes through the refresh variant, which ends by clearing the swipe spinner rather than
     * dismissing a loading dialog.
     */
    void refreshItems() {
        requestArtistDetailsRefresh(artistId,geo);
    }

    ////////////////////////////////////////////
    // on click item listener from adapter
    //////////////////////////////////////////////
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG,"Click Item");
            // Only Song items navigate; a tap on the ArtistTitle header or any other Listable just
            // logs.
            if (listableItem instanceof Song){
                Log.d(TAG,"Click Song");
                Song song = (Song) listableItem;
                // The song screen receives the same GeneralBean this fragment was given, plus the
                // tapped song.
                Parcelable[] data = new Parcelable[]{generalBean,song};
                Fragment fragment = MusicChannelItemFragment.newInstance(data);
                moveToChildFragment(fragment,R.id.container,true);
            }
        }
    };

    ////////////////////////////////////////////////
    // request the data from web service and pass to adapter
    ///////////////////////////////////////////////
    private void requestArtistDetailsRefresh(String artistId, String geo){
        // Handles the swipe refresh; the loaded-data handling matches requestArtistDetails, but
        // each outcome stops the swipe spinner.
        RestWebserviceTask RestWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ARTIST_DETAILS) {
            @Override
            public void onResponseReady(Object response, int httpStatusCode, boolean isValid, boolean isFromCache) {
                // A null response, whatever its status code, stops the spinner and shows the
                // no-data state.
                if (response == null){
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                }else {
                    refreshLayout.setRefreshing(false);
                    artistDetails = (ArtistDetails) response;
                    songList = artistDetails.songs;
                    // With zero songs the state becomes NO_DATA, and an existing adapter keeps
                    // whatever it showed before.
                    if (songList.size() < 1){
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    }else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        List<Listable> songObject = new ArrayList<>();
                        // The header's names come from the first song's artist and artistAr
                        // fields, so the list holds the title followed by every song: n songs give
                        // n+1 items.
                        Song song = songList.get(0);
                        ArtistTitle artistTitle = new ArtistTitle(song.artist, song.artistAr);
                        songObject.add(artistTitle);
                        for (Song song_ : songList){
                            songObject.add(song_);
                        }
                        // The adapter can still be null here if the first load returned nothing,
                        // so a refresh may be what first builds the grid.
                        if (generalListAdapter == null){
                            generalListAdapter = new GeneralListAdapter(fragmentActivity,songObject,onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // the first item (artist title) spans the whole row
                                    return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(generalListAdapter);
                        }else {
                            // Otherwise the existing adapter is emptied and refilled in place,
                            // keeping the same adapter and layout manager on the RecyclerView.
                            generalListAdapter.clear();
                            generalListAdapter.addAll(songObject);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        // The task receives the artist id first and the country second.
        RestWebserviceTask.execute(artistId,PreferencesManager.getUserCountry(fragmentActivity));
    }

    /**
     * Initial load, started from onViewCreated only while no adapter exists; it pairs with the
     * showLoadingDialog call made just before it.
     */
    private void requestArtistDetails(String artistId, String geo){
        RestWebserviceTask RestWebserviceTask = new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ARTIST_DETAILS) {
            @Override
            public void onResponseReady(Object response, int httpStatusCode, boolean isValid, boolean isFromCache) {
                if (response == null){
                    // The dialog is dismissed on both branches, so it never stays up after a
                    // response arrives.
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                }else {
                    dismissLoadingDialog();
                    artistDetails = (ArtistDetails) response;
                    songList = artistDetails.songs;
                    // An empty song list counts as no data, the same as a null response.
                    if (songList.size() < 1){
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    }else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        List<Listable> songObject = new ArrayList<>();
                        // Position 0 is always this ArtistTitle, which the span lookups below rely
                        // on to give it the whole row.
                        Song song = songList.get(0);
                        ArtistTitle artistTitle = new ArtistTitle(song.artist, song.artistAr);
                        songObject.add(artistTitle);
                        for (Song song_ : songList){
                            songObject.add(song_);
                        }
                        // On this first load the adapter, grid layout and RecyclerView wiring are
                        // all created together.
                        if (generalListAdapter == null){
                            generalListAdapter = new GeneralListAdapter(fragmentActivity,songObject,onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    // the first item (artist title) spans the whole row
                                    return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(generalListAdapter);
                        }else {
                            // Reached if the adapter was already built before this callback ran;
                            // the list is then replaced rather than rebuilt.
                            generalListAdapter.clear();
                            generalListAdapter.addAll(songObject);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        // Like the refresh request, the country argument here is the one saved in preferences.
        RestWebserviceTask.execute(artistId,PreferencesManager.getUserCountry(fragmentActivity));
    }
}
