/*
 * Shows the songs of one album in a three-column grid and opens a song screen on tap. onCreate
 * takes the country code geo from a GeneralBean and the album id targetId from an Album, both
 * found by type in the argument array. On the first view creation requestAlbumSong fetches
 * GET_ALBUM_PLAYLIST_DETAILS with targetId and geo. When an adapter already exists from an earlier
 * view, it is reattached instead, so no second request is made. A swipe runs
 * requestAlbumSongRefresh, which fills the same adapter but stops the swipe spinner rather than
 * closing the loading dialog.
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
import com.elbeto.kazoz.android.model.beans.server.Album;
import com.elbeto.kazoz.android.model.beans.server.Song;
import com.elbeto.kazoz.android.model.beans.server.Songs;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseListFragment {

    private static final String TAG = AlbumFragment.class.getSimpleName();
    /*data*/
    private Parcelable[] parcelables;
    /**
     * Kept whole, not only for geo, because the song click forwards it to
     * MusicChannelItemFragment.
     */
    private GeneralBean generalBean;
    private Album album;
    private Songs songs;
    /**
     * Both are sent to the web service; each stays null when the matching parcelable was not in
     * the arguments.
     */
    private String geo,targetId;
    /*variable*/
    private String  chid;
    private SwipeRefreshLayout refreshLayout;
    private List<Song> songList;
    /**
     * Built on the first non-empty response and kept on the fragment, so a recreated view can
     * reuse it without another request.
     */
    private GeneralListAdapter generalListAdapter;
    private FragmentActivity fragmentActivity;
    public AlbumFragment() {
    }
    /**
     * The array is searched by type in onCreate, so the order of the GeneralBean and the Album
     * does not matter.
     */
    public static AlbumFragment newInstance(Parcelable[] parcelables,String chid) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelableArray("array_parcelable",parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // A later GeneralBean or Album in the array replaces an earlier one, so geo and
                // targetId come from the last match.
                for (Object object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                        geo = generalBean.getCountry();
                    } else if (object instanceof Album) {
                        album = (Album) object;
                        targetId = album.id;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentActivity = getActivity();//parent activity
        setUpView();
        // A null adapter means no non-empty result has arrived yet, so an earlier empty or failed
        // load is retried the next time the view is created.
        if (generalListAdapter == null) {
            requestAlbumSong(targetId,geo);
        } else {
            // For the "ar" language the grid uses RtlGridLayoutManager so columns run right to
            // left; both branches use three columns.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            }else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            }
        }
    }
    private void setUpView() {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        // Sets the colour of the pull-to-refresh spinner.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
    }
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshItems();
        }
    };
    void refreshItems() {
        requestAlbumSongRefresh(targetId, geo);
    }
    /**
     * Same request and list handling as requestAlbumSong; it differs only in calling
     * setRefreshing(false) instead of dismissLoadingDialog.
     */
    private void requestAlbumSongRefresh(String targetId, String geo) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ALBUM_PLAYLIST_DETAILS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                // On a null response the adapter is left untouched, so any rows already shown stay
                // on screen behind the NO_DATA state.
                if (response == null) {
                    refreshLayout.setRefreshing(false);
                    AlbumFragment.this.setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    refreshLayout.setRefreshing(false);
                    songs = (Songs) response;
                    songList = songs.songs;
                    // An empty list also leaves the adapter as it was, so a refresh that returns
                    // no songs does not clear earlier rows.
                    if (songList.size() < 1) {
                        AlbumFragment.this.setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        AlbumFragment.this.setLoadingUtilsState(LoadingUtils.State.DONE);
                        // Songs are copied into a List of Listable because that is the element
                        // type the adapter takes.
                        List<Listable> items = new ArrayList<>();
                        for (Song song : songList) {
                            items.add(song);
                        }
                        // The first result creates the adapter and layout manager; later ones
                        // replace its contents in place. For example, 10 shown songs followed by a
                        // refresh with 12 leaves exactly those 12, because clear runs before
                        // addAll.
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            }else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute(targetId,geo);

    }
    /**
     * Used for the initial load; it closes the loading dialog on every outcome before choosing
     * between NO_DATA and DONE.
     */
    private void requestAlbumSong(String targetId, String geo) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ALBUM_PLAYLIST_DETAILS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response == null) {
                    AlbumFragment.this.dismissLoadingDialog();
                    AlbumFragment.this.setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    AlbumFragment.this.dismissLoadingDialog();
                    songs = (Songs) response;
                    songList = songs.songs;
                    // A response with zero songs counts as no data, the same as a null response.
                    if (songList.size() < 1) {
                        AlbumFragment.this.setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    } else {
                        AlbumFragment.this.setLoadingUtilsState(LoadingUtils.State.DONE);
                        List<Listable> items = new ArrayList<>();
                        for (Song song : songList) {
                            items.add(song);
                        }
                        // Same build-or-replace step as in the refresh path, with the layout
                        // direction chosen from the user's language.
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            }else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute(targetId,geo);

    }
    /**
     * Only Song items react; a click on any other Listable is only logged.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            Log.d(TAG,"Click Item");
            if (listableItem instanceof Song){
                Log.d(TAG,"Click Song");
                Song song = (Song) listableItem;
                // The GeneralBean goes first and the clicked song second; if no GeneralBean was
                // passed, the first slot holds null.
                Parcelable[] parcelables = {generalBean,song};
                Fragment fragment = MusicChannelItemFragment.newInstance(parcelables);
                // The song screen is placed in R.id.container through BaseListFragment's
                // moveToChildFragment.
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    };


}
