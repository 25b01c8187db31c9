/*
 * Shows the user's playlists in a grid and, when one is tapped, asks the server to add the current
 * track to it. onCreate reads the arguments, taking the result receiver and the track id from the
 * parcelable array when one is given. onViewCreated then either requests a playlist list or, when
 * an adapter already exists, attaches it again. Which list is requested depends on chid: "108"
 * requests the Islamic list, any other value the player list. A tap calls addTrackToPlayList, and
 * checkResponse handles the reply by showing a toast, reporting to the receiver if one exists and
 * popping the back stack.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.interfaces.Tempcontainer;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.receivers.PlayListResultReceiver;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.AcceptDeclineBean;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.PlayListItemPlayer;
import com.elbeto.kazoz.android.model.beans.server.RecyclerHeaderPlayList;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.TrackDetails;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;
import com.elbeto.kazoz.android.view.custom.CustomTextView;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's playlists so the track from the player can be added to one of them.
 * Use the {@link PlaylistsAddTrackFromPlayerFragment#newInstance} factory methods to
 * create an instance of this fragment.
 */
public class PlaylistsAddTrackFromPlayerFragment extends BaseListFragment implements Tempcontainer
{
    private static final String TAG = PlaylistsAddTrackFromPlayerFragment.class.getSimpleName();
    private static final String ARG_CHID = "chid";
    /**
     * Key under which the AcceptDeclineBean result is put in the bundle sent to mReceiver, not an
     * argument key.
     */
    private static final String ARG_FAVOURITE = "favourite";
    private static final String ARG_TRACK = "track";
    private static final String ARG_RECEIVER = "receiver";
    private static final String ARG_LANG = "lang";
    private static final String ARG_COUNTRY = "country";

    /**
     * Chooses the request in onViewCreated: "108" requests the Islamic list, anything else (null
     * included) requests the player list.
     */
    private String chid;
    /**
     * Raw argument array; onCreate scans it once and keeps the receiver and the track found in it.
     */
    private Parcelable[] parcelables;
    private long pageCounter;
    /**
     * Gets the add result in checkResponse; stays null unless a PlayListResultReceiver was in the
     * argument array.
     */
    private PlayListResultReceiver mReceiver;
    private Track track;
    private TrackDetails trackDetails;
    /**
     * Track id sent with every add request, taken from a Track or TrackDetails in the argument
     * array. If both appear, the one later in the array wins, because each match overwrites it.
     */
    private String itemId;
    /**
     * Kept on the fragment so it outlives the view; onViewCreated uses a non-null adapter to skip
     * the network request and reattach the loaded list.
     */
    private GeneralListAdapter generalListAdapter;
    private FragmentActivity fragmentActivity;
    private String lang, country;
    private GeneralBean generalBean;
    private CustomTextView noData;
    private int counter = 1;
    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Passed to every GeneralListAdapter this fragment builds. Both playlist types carry an id
     * that is sent with itemId. Other rows, such as the RecyclerHeaderPlayList header, match
     * neither branch and do nothing when tapped.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback()
    {
        @Override
        public void onItemClicked(View itemView, Listable listableItem, int position)
        {
            if (listableItem instanceof PlayListItemPlayer)
            {
                PlayListItemPlayer item = (PlayListItemPlayer) listableItem;
                addTrackToPlayList(item.id, itemId);
            }
            else if (listableItem instanceof PlayListItem)
            {
                PlayListItem item = (PlayListItem) listableItem;
                addTrackToPlayList(item.id, itemId);
            }
        }
    };

    public PlaylistsAddTrackFromPlayerFragment()
    {
        // Required empty public constructor
    }

    /**
     * Puts no arguments in the bundle, so chid, itemId and mReceiver stay null and onViewCreated
     * requests the player list.
     */
    public static PlaylistsAddTrackFromPlayerFragment newInstance()
    {
        PlaylistsAddTrackFromPlayerFragment fragment = new PlaylistsAddTrackFromPlayerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only factory that passes the parcelable array, so only it can supply the receiver and the
     * track that onCreate looks for. The array goes under the literal key "array_parcelable",
     * which onCreate reads back.
     */
    public static PlaylistsAddTrackFromPlayerFragment newInstance(Parcelable[] parcelables, String chid)
    {
        PlaylistsAddTrackFromPlayerFragment fragment = new PlaylistsAddTrackFromPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHID, chid);
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes lang and country but no parcelable array, so itemId and mReceiver stay null with this
     * factory.
     */
    public static PlaylistsAddTrackFromPlayerFragment newInstance(String chid, String country, String lang)
    {
        PlaylistsAddTrackFromPlayerFragment fragment = new PlaylistsAddTrackFromPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHID, chid);
        args.putString(ARG_LANG, lang);
        args.putString(ARG_COUNTRY, country);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            chid = getArguments().getString(ARG_CHID);
            lang = getArguments().getString(ARG_LANG);
            country = getArguments().getString(ARG_COUNTRY);
            parcelables = getArguments().getParcelableArray("array_parcelable");
            // With no array in the arguments, the loop is skipped and the receiver and track
            // fields keep their defaults.
            if (parcelables != null)
            {
                for (Parcelable object : parcelables)
                {
                    // Elements are matched by type, so their order in the array only matters when
                    // more than one Track or TrackDetails is present.
                    if (object instanceof PlayListResultReceiver) mReceiver = (PlayListResultReceiver) object;
                    else if (object instanceof Track)
                    {
                        track = (Track) object;
                        itemId = track.id;
                    }
                    else if (object instanceof TrackDetails)
                    {
                        trackDetails = (TrackDetails) object;
                        itemId = trackDetails.id;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_increase_player_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        noData = (CustomTextView) root.findViewById(R.id.noData);
        Log.d(TAG, "onViewCreated");
        fragmentActivity = getActivity();
        // A null adapter means the list was never loaded, so a request is made. Otherwise the
        // fragment is coming back with a new view and the stored adapter is reattached without
        // calling the server again.
        if (generalListAdapter == null)
        {
            if ("108".equals(chid))
            {
                requestIslamicPlayList(PreferencesManager.getUserId(fragmentActivity));
            }
            else requestPlayList(PreferencesManager.getUserId(fragmentActivity));
        }
        else
        {
            // Arabic users get RtlGridLayoutManager, others the plain GridLayoutManager. Both
            // branches set up three columns and the same span rule.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar"))
            {
                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                {
                    @Override
                    public int getSpanSize(int position)
                    {
                        // The header at position 0 takes the whole row, and each playlist takes
                        // one column. With 7 playlists this gives a header row, then rows of 3, 3
                        // and 1.
                        return (position == 0) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
            }
            else
            {
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                {
                    @Override
                    public int getSpanSize(int position)
                    {
                        return (position == 0) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
            }
        }
    }

    /**
     * Unlike requestPlayList, this request shows a loading dialog. Both outcomes dismiss it, so a
     * null response only removes the dialog and leaves the list as it was.
     */
    private void requestIslamicPlayList(final String userId)
    {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ISLAMIC_PLAY_LIST)
        {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean completed, boolean refreshed)
            {
                if (response == null)
                {
                    PlaylistsAddTrackFromPlayerFragment.this.dismissLoadingDialog();
                }
                else
                {
                    PlaylistsAddTrackFromPlayerFragment.this.dismissLoadingDialog();
                    // Assumes the GET_ISLAMIC_PLAY_LIST task returns a List of PlayListItem. A
                    // different type would fail at the cast or in the loop.
                    List<PlayListItem> playListItems = (List<PlayListItem>) response;
                    List<Listable> items = new ArrayList<>();
                    // The header is added first so it sits at position 0, where the span lookup
                    // stretches it across all three columns.
                    items.add(new RecyclerHeaderPlayList());
                    for (PlayListItem item : playListItems)
                    {
                        // Every Islamic playlist is marked as not in the user's own playlists
                        // before it is shown.
                        item.insideMyPlaylist = false;
                        items.add(item);
                    }
                    // items already holds the header, so its size is at least 1 here and noData
                    // ends up GONE.
                    noData.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                    // The first response builds the adapter and layout manager. Later responses
                    // keep the same adapter and only swap its contents.
                    if (generalListAdapter == null)
                    {
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar"))
                        {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                            {
                                @Override
                                public int getSpanSize(int position)
                                {
                                    return (position == 0) ? gridLayoutManager.getSpanCount() : 1;
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                        else
                        {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                            {
                                @Override
                                public int getSpanSize(int position)
                                {
                                    return (position == 0) ? gridLayoutManager.getSpanCount() : 1;
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                    }
                    else
                    {
                        // Clearing before addAll keeps the old rows from staying on with the new
                        // ones, and notifyDataSetChanged then redraws the grid.
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute(userId);
    }

    /**
     * Reports progress through setLoadingUtilsState instead of a dialog. A null response only sets
     * NO_DATA and builds no list.
     */
    private void requestPlayList(final String userId)
    {
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PLAY_LIST_PLAYER)
        {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean completed, boolean refreshed)
            {
                if (response == null)
                {
                    setLoadingUtilsState(LoadingUtils.State.NO_DATA, fragmentActivity.getResources().getColor(R.color.white));
                }
                else
                {
                    List<PlayListItemPlayer> playListItemsPlayer = (List<PlayListItemPlayer>) response;
                    // An empty list still goes on to build the adapter, so the grid then holds
                    // only the header while the state shows NO_DATA.
                    if (playListItemsPlayer.isEmpty())
                        setLoadingUtilsState(LoadingUtils.State.NO_DATA, fragmentActivity.getResources().getColor(R.color.white));
                    else
                        setLoadingUtilsState(LoadingUtils.State.DONE, fragmentActivity.getResources().getColor(R.color.white));
                    List<Listable> items = new ArrayList<>();
                    items.add(new RecyclerHeaderPlayList());
                    for (PlayListItemPlayer item : playListItemsPlayer)
                        items.add(item);

                    // The header is already in items, so this check does not see an empty playlist
                    // list and noData is hidden. The empty case shows only through the NO_DATA
                    // state above.
                    noData.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                    if (generalListAdapter == null)
                    {
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar"))
                        {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                            {
                                @Override
                                public int getSpanSize(int position)
                                {
                                    return (position == 0) ? gridLayoutManager.getSpanCount() : 1;
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                        else
                        {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                            {
                                @Override
                                public int getSpanSize(int position)
                                {
                                    return (position == 0) ? gridLayoutManager.getSpanCount() : 1;
                                }
                            });
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                    }
                    else
                    {
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute(userId);
    }

    /**
     * Sends the playlist id first and the track id second as the task parameters. A null response
     * is ignored: no toast, no receiver call, and the fragment stays on screen.
     */
    private void addTrackToPlayList(String playList, String itemId)
    {
        new RestWebserviceTask(fragmentActivity, WebserviceType.ADD_PLAYLIST_TRACKS)
        {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean completed, boolean refreshed)
            {
                if (response != null)
                {
                    checkResponse(response);
                }
            }
        }.execute(playList, itemId);
    }

    /**
     * Handles only GeneralResult replies; any other type of response does nothing.
     */
    private void checkResponse(Object response)
    {
        if (response instanceof GeneralResult)
        {
            Bundle add = new Bundle();
            GeneralResult generalResult = (GeneralResult) response;
            // Status 1 is the success case. Any other status takes the failure branch, which sends
            // result code 0 instead of 1.
            if (generalResult.status == 1)
            {
                // The localized message is chosen only on success: "en" gets msg, and every other
                // language gets msgAr.
                if (PreferencesManager.getUserLang(fragmentActivity).equals("en"))
                    getToast(fragmentActivity, generalResult.msg).show();
                else
                    getToast(fragmentActivity, generalResult.msgAr).show();
                // Both branches put the same AcceptDeclineBean in the bundle, so the receiver
                // tells success from failure only by the result code.
                AcceptDeclineBean acceptDeclineBean = new AcceptDeclineBean(true, "add");
                add.putParcelable(ARG_FAVOURITE, acceptDeclineBean);
                // mReceiver is only set when a PlayListResultReceiver was in the argument array.
                // The other factories leave it null, so no result is sent then.
                if (mReceiver != null)
                {
                    mReceiver.send(1, add);
                }
                // Gone already when the user left before the answer.
                if (isAdded())
                    getFragmentManager().popBackStack();
            }
            else
            {
                // On failure the message is always taken from msg, whatever the user's language.
                getToast(fragmentActivity, generalResult.msg).show();
                AcceptDeclineBean acceptDeclineBean = new AcceptDeclineBean(true, "add");
                add.putParcelable(ARG_FAVOURITE, acceptDeclineBean);
                if (mReceiver != null)
                {
                    mReceiver.send(0, add);
                }
                // After a failure the fragment also closes, just as after a success.
                if (isAdded())
                    getFragmentManager().popBackStack();
            }
        }
    }
}
