/*
 * Shows a three-column grid of songs fetched from the GET_SONGS web service and opens a song
 * detail fragment when a song is tapped. The GeneralBean given to newInstance is kept, handed on
 * with the tapped song, and its user id is sent when the balance is fetched. The adapter is a
 * field that outlives the view, so onViewCreated requests songs only while no adapter exists and
 * otherwise reattaches the stored one. A swipe refresh requests the songs and the user's balance
 * again; the balance is saved to preferences and announced by posting a PointEvent on the default
 * EventBus. Grid direction follows the stored user language, with RtlGridLayoutManager used for
 * "ar".
 */
package com.elbeto.kazoz.android.controller.fragments.Songs;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.Song;
import com.elbeto.kazoz.android.model.beans.server.Balance;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabSongsFragment extends BaseListFragment {

    public static String TAG = TabSongsFragment.class.getSimpleName();
    /**
     * Read from the "parcelable" argument in onCreate; the click handler forwards it and
     * updateUserPoint reads its user id, so both need it non-null.
     */
    private GeneralBean generalBean;
    private FragmentActivity fragmentActivity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Kept as a field so it survives view destruction, which lets onViewCreated skip a new request
     * when returning from a child fragment; it stays null until the first non-empty songs
     * response.
     */
    private GeneralListAdapter generalListAdapter;
    /**
     * Holds the last list received from either songs request and is replaced whole on each
     * response.
     */
    private List<Song> songList;
    private String chid;

    public TabSongsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the bean under the "parcelable" key, the same key onCreate reads it back from.
     */
    public static TabSongsFragment newInstance(GeneralBean generalBean) {
        TabSongsFragment fragment = new TabSongsFragment();
        Bundle args = new Bundle();
        args.putParcelable("parcelable", generalBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance, which leaves generalBean null.
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            generalBean = getArguments().getParcelable("parcelable");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_songs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached activity that serves as the context for requests, adapters and preference reads
        // in the callbacks below.
        fragmentActivity = getActivity();
        // Wires the swipe layout before any request, so refreshLayout exists by the time a refresh
        // callback stops its spinner.
        setUpView();
        /***
         * if generalListAdapter not initialized then make request
         * otherwise use stored adapter
         * this to avoid request another request when back from child fragment
         */

        if (generalListAdapter == null) {
            requestSongs();
        } else {
            // A new layout manager is made here because the recycler view belongs to the new view
            // while the adapter is reused; "ar" in any letter case selects the right-to-left grid.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(generalListAdapter);
            }
        }
    }

    private void setUpView() {
        // root is inherited from BaseListFragment and must already hold the inflated layout when
        // this runs.
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(onRefresh);
    }


    /***
     * Get User point to update that change
     */

    private void updateUserPoint() {
        // Fetches the balance for generalBean's user id; the loading dialog is dismissed on both
        // the null and non-null branches.
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_USER_BALANCE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                if (response == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    if (response instanceof Balance) {
                        Balance balance = (Balance) response;

                        // The balance is stored as text, so a balance of 150 is saved as "150";
                        // the event is posted only after saving, so anything reacting to it finds
                        // the new value in preferences.
                        PreferencesManager.setUserPoint(fragmentActivity, balance.userBalance + "");
                        PointEvent pointEvent = new PointEvent();
                        EventBus.getDefault().post(pointEvent);
                    }
                }
            }

        }.execute(generalBean.getUserid());
    }

    /**
     * Field initialiser, so the listener exists before setUpView attaches it; it starts both
     * requests, and nothing orders their callbacks relative to each other.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestSongsRefresh();
            updateUserPoint();
        }
    };
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            // Taps on any other Listable type are ignored.
            if (listableItem instanceof Song) {
                Log.d(TAG, "Click Song");
                Song item = (Song) listableItem;

                // Packs the tapped song and the shared bean into one array for the detail
                // fragment.
                Parcelable[] parcelables = {item, generalBean};

                Fragment fragment = SongDetailsFragment.newInstance(parcelables);
                // On return from the child, onViewCreated finds generalListAdapter already set and
                // reuses it instead of fetching again.
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    };

    /**
     * Does the same as requestSongs but also stops the swipe spinner on every response; a null or
     * empty response shows NO_DATA and leaves any existing adapter items as they were.
     */
    private void requestSongsRefresh() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_SONGS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                if (response == null) {
                    refreshLayout.setRefreshing(false);
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);

                } else {
                    refreshLayout.setRefreshing(false);
                    // Unchecked cast: the GET_SONGS response is taken to be a List<Song>.
                    songList = (List<Song>) response;
                    if (songList.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);

                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        // Copied into a List<Listable> because the adapter takes Listable items,
                        // and a List<Song> cannot be assigned to a List<Listable>.
                        List<Listable> items = new ArrayList<>();
                        for (Song song : songList) {
                            items.add(song);
                        }

                        // The first data creates the adapter and the layout manager; later data
                        // replaces the adapter's items in place, keeping the adapter already set
                        // on the recycler view.
                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            }
                        } else {

                            // Clear followed by addAll swaps the whole list, so 12 old songs and 9
                            // new ones leave exactly 9; notifyDataSetChanged then redraws every
                            // row.
                            generalListAdapter.clear();
                            generalListAdapter.addAll(items);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Initial load, used when no adapter exists yet; unlike the refresh variant it does not touch
     * the swipe spinner.
     */
    private void requestSongs() {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_SONGS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {

                if (response == null) {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);

                } else {
                    songList = (List<Song>) response;
                    if (songList.size() < 1) {
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);

                    } else {
                        setLoadingUtilsState(LoadingUtils.State.DONE);
                        List<Listable> items = new ArrayList<>();
                        // addAll does the same widening copy that the loop does in
                        // requestSongsRefresh.
                        items.addAll(songList);


                        if (generalListAdapter == null) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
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
        }.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
