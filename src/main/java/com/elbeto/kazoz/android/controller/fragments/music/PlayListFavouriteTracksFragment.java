/*
 * Lists the user's favourite tracks so that any of them can be added to a playlist. onCreate
 * creates a result receiver bound to this fragment and unpacks the channel id, user bean and
 * playlist. onViewCreated either loads the list from one of two endpoints, chosen by channel id,
 * or reattaches the adapter kept from an earlier view. Tapping a row's add control opens
 * PlayListAddTrackModeFragment with that track and the receiver. When the sheet reports a
 * successful add, onReceiveResult updates the row that was remembered at tap time.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Receiver;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.model.beans.apps.AcceptDeclineBean;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.FavoritesTracks;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;
import com.elbeto.kazoz.android.view.utils.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.List;

public class PlayListFavouriteTracksFragment extends BaseListFragment implements Receiver {

    private static final String ARG_FAVOURITE = "favourite";
    private static final String TAG = PlayListFavouriteTracksFragment.class.getSimpleName();
    private Parcelable[] parcelables;
    private FavoritesTracks favoritesTracks;
    /**
     * Survives recreation of the view, so returning to this fragment reuses the rows already
     * loaded instead of requesting them again.
     */
    private GeneralListAdapter generalListAdapter;
    private FragmentActivity fragmentActivity;

    private String chid;
    private GeneralBean generalBean;
    private PlayListItem playListItem;

    /**
     * Created once in onCreate and passed to every add sheet, so all results from those sheets
     * come back to this fragment.
     */
    private PlayListResultReceiver mReceiver;
    /**
     * Adapter position of the last row whose add control was tapped. Together with track, it is
     * where onReceiveResult applies a result, so a result always lands on the most recently tapped
     * row.
     */
    private int pos;
    private Track track;

    public static PlayListFavouriteTracksFragment newInstance(Parcelable[] parcelables, String chid) {
        PlayListFavouriteTracksFragment fragment = new PlayListFavouriteTracksFragment();
        Bundle args = new Bundle();
        args.putString("chid", chid);
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = getActivity();
        // The receiver is bound before any sheet can be opened, so its results reach
        // onReceiveResult.
        mReceiver = new PlayListResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        if (getArguments() != null) {
            chid = getArguments().getString("chid");
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Only the GeneralBean and the PlayListItem are kept; other elements are ignored.
                for (Parcelable object : parcelables) {
                    if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof PlayListItem) {
                        playListItem = (PlayListItem) object;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favourite_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null adapter means nothing has been loaded yet. Otherwise the view was recreated, and
        // the existing rows are reattached to the new RecyclerView with a fresh spacing
        // decoration.
        if (generalListAdapter == null) {
            showLoadingDialog();
            // Channel "108" uses the Islamic favourites endpoint and every other channel uses the
            // general one. Both take the user id from the GeneralBean.
            if (chid.equals("108")) {
                requestFavouriteTracksIslamic(generalBean.getUserid());
            } else {
                requestFavouriteTracks(generalBean.getUserid());
            }
        } else {
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(fragmentActivity, R.dimen.item_offset);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(generalListAdapter);
        }
    }

    private void requestFavouriteTracks(final String userid) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_FAVORITES_TRACKS) {
            @Override
            public void onResponseReady(Object result, int resultCode, boolean isOffline, boolean isCachedResult) {
                // A null result shows the no-data state. The loading dialog is dismissed on every
                // path.
                if (result == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    favoritesTracks = (FavoritesTracks) result;
                    // An empty track list also shows the no-data state, and the adapter is left
                    // untouched.
                    if (favoritesTracks.tracks.size() < 1)
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    else {
                        List<Listable> items = new ArrayList<>();
                        for (Track item : favoritesTracks.tracks) {
                            // Each track is tagged PLAYLIST_FAVOURITE_TRACK before being handed,
                            // as a Listable, to the shared GeneralListAdapter.
                            item.listItemType = ListItemType.PLAYLIST_FAVOURITE_TRACK;
                            items.add(item);
                        }
                        // The first load builds the adapter, layout manager and spacing. A later
                        // load replaces the adapter's contents in place and redraws all rows.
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
            }
        }.execute(userid);
    }

    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int pos) {
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tapped track is stored before the view id is checked, so a tap anywhere on the
            // row replaces it. Only R.id.add opens the sheet.
            track = ((Track) listableItem);
            switch (view.getId()) {
                case R.id.add:
                    // The sheet receives the playlist, the tapped track and the user bean. It
                    // reads them by type, so their order does not matter.
                    Parcelable[] parcelables = new Parcelable[]{playListItem, track, generalBean};
                    // The sheet is shown in R.id.tempContainer and added to the back stack, so
                    // declining or pressing back returns here with this list intact.
                    fragmentTransaction.replace(R.id.tempContainer, PlayListAddTrackModeFragment.newInstance(parcelables, mReceiver, chid));
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    // The position is saved after the commit is queued. This still comes before
                    // any result can arrive, because the sheet reports only after its network
                    // answer.
                    PlayListFavouriteTracksFragment.this.pos = pos;
                    break;
            }
        }
    };

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        AcceptDeclineBean acceptDeclineBean = resultData.getParcelable(ARG_FAVOURITE);
        switch (resultCode) {
            case 1:
                // Only code 1 with an "add" bean flagged true changes a row; any other code or
                // bean is ignored.
                if (acceptDeclineBean != null && acceptDeclineBean.getType().equalsIgnoreCase("add")) {
                    if (acceptDeclineBean.isFlag()) {
                        // The checked state is toggled rather than set. For a track that starts
                        // unchecked, one reported add checks it and a second reported add unchecks
                        // it. Only the row at pos is redrawn.
                        track.setIsAddChecked(!track.isAddChecked());
                        generalListAdapter.notifyItemChanged(pos);
                    }
                }
                break;
        }
    }

    private void requestFavouriteTracksIslamic(String userid) {
        // Shows the loading dialog, which is dismissed on each response path below.
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ISLAMIC_FAVORITES_TRACKS) {
            @Override
            public void onResponseReady(Object result, int resultCode, boolean isOffline, boolean isCachedResult) {
                // Handled the same way as requestFavouriteTracks; only the webservice type
                // differs.
                if (result == null) {
                    dismissLoadingDialog();
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                } else {
                    dismissLoadingDialog();
                    favoritesTracks = (FavoritesTracks) result;
                    if (favoritesTracks.tracks.size() < 1)
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                    else {
                        List<Listable> items = new ArrayList<>();
                        for (Track item : favoritesTracks.tracks) {
                            item.listItemType = ListItemType.PLAYLIST_FAVOURITE_TRACK;
                            items.add(item);
                        }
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
            }
        }.execute(userid);
    }
}
