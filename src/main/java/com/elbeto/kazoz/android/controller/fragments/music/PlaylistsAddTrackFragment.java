/*
 * Lists the user's playlists in a three-column grid and adds one item to whichever playlist the
 * user taps. onCreate unpacks the argument array of beans into an item id, a channel id and the
 * GeneralBean that supplies the user id. onViewCreated then either fetches playlists from the
 * Islamic or the regular endpoint, or reattaches an adapter that an earlier view of this fragment
 * instance already filled. A tap on a PlayListItem sends the playlist id and item id to the
 * add-tracks webservice, and checkResponse shows the server's message and leaves the screen. When
 * the user language is "ar", a right-to-left grid manager is used instead of the plain one.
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
import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.BaseListFragment;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.server.ChannelItem;
import com.elbeto.kazoz.android.model.beans.server.GeneralResult;
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.TrackDetails;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsAddTrackFragment extends BaseListFragment {
    private static final String TAG = PlaylistsAddTrackFragment.class.getSimpleName();
    private FragmentActivity fragmentActivity;
    private Parcelable[] parcelables;
    private GeneralBean generalBean;
    private GeneralListAdapter generalListAdapter;
    private ItemDetails itemDetails;
    /**
     * Id of the item to add, taken in onCreate from whichever recognised bean in the arguments
     * comes last; it is later sent with the chosen playlist's id.
     */
    private String itemId;
    /**
     * Channel of that item; Track and TrackDetails have no channel of their own, so they get the
     * MUSIC channel id.
     */
    private String channelId;
    private RelatedItem relatedItem;
    private ChannelItem channelItem;
    private Track track;
    private TrackDetails trackDetails;
    /**
     * Argument flag that, together with ItemDetails.isIslamic, selects the Islamic playlist
     * endpoint in onViewCreated.
     */
    private boolean isIslamic;

    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };


    /**
     * The bundle keys written here must match the ones onCreate reads back; the array may mix bean
     * types, and onCreate sorts them by class.
     */
    public static PlaylistsAddTrackFragment newInstance(Parcelable[] parcelables, boolean isIslamicPlaylist) {
        PlaylistsAddTrackFragment fragment = new PlaylistsAddTrackFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        args.putBoolean("IsIslamic", isIslamicPlaylist);
        fragment.setArguments(args);
        return fragment;
    }

    public PlaylistsAddTrackFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            isIslamic = getArguments().getBoolean("IsIslamic");
            if (parcelables != null) {
                // Order matters: each matching bean overwrites itemId and channelId, so for
                // [GeneralBean, Track] the result is itemId = track.id and channelId = MUSIC.
                // Elements of any other type are ignored.
                for (Parcelable object : parcelables) {
                    if (object instanceof ChannelItem) {
                        channelItem = (ChannelItem) object;
                        itemId = channelItem.postId;
                        channelId = channelItem.channelId;
                    } else if (object instanceof GeneralBean) {
                        // onViewCreated reads the user id from this bean without a null check, so
                        // the argument array must include a GeneralBean.
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof ItemDetails) {
                        itemDetails = (ItemDetails) object;
                        itemId = itemDetails.id;
                        channelId = itemDetails.channelId;
                    } else if (object instanceof RelatedItem) {
                        relatedItem = (RelatedItem) object;
                        itemId = relatedItem.postId;
                        channelId = relatedItem.channelId;
                    } else if (object instanceof Track) {
                        track = (Track) object;
                        itemId = track.id;
                        channelId = ChannelType.MUSIC.chid;
                    } else if (object instanceof TrackDetails) {
                        trackDetails = (TrackDetails) object;
                        itemId = trackDetails.id;
                        channelId = ChannelType.MUSIC.chid;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_increase_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        fragmentActivity = getActivity();
        // The adapter field outlives the view, so it is non-null only after a fetch on this
        // instance succeeded; a recreated view then reuses the loaded list instead of requesting
        // it again.
        if (generalListAdapter == null) {
            // Either source of the Islamic flag is enough; with neither set, the regular playlist
            // endpoint is used.
            if ((itemDetails != null && itemDetails.isIslamic) || isIslamic) {
                requestIslamicPlayList(generalBean.getUserid());
            } else {
                requestPlayList(generalBean.getUserid());
            }
        } else {
            // The language match is case-insensitive here, and both branches build the same
            // three-column grid, differing only in layout direction.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);

            }
        }

    }

    /**
     * Only PlayListItem entries react to a tap; the item being added is the itemId resolved in
     * onCreate, not anything from the tapped row.
     */
    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {
            if (listableItem instanceof PlayListItem) {
                PlayListItem item = (PlayListItem) listableItem;
                addTrackToPlayList(item, generalBean, itemId);
            }

        }
    };

    /**
     * Shows the loading dialog, then fills or refreshes the grid from the user's playlists
     * returned for userId.
     */
    private void requestPlayList(String userId) {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PLAY_LIST) {
            @Override
            public void onResponseReady(Object object, int responseCode, boolean isCached, boolean isUpdated) {
                // A null response only closes the dialog, so the grid keeps whatever it showed
                // before.
                if (object == null) {
                    dismissLoadingDialog();
                    return;
                } else {
                    dismissLoadingDialog();
                    List<PlayListItem> playListItems = (List<PlayListItem>) object;
                    // With no playlists there is nothing to add to, so the user is prompted to
                    // create one and the fragment backs out.
                    if (playListItems.size() == 0) {
                        getToast(fragmentActivity, getString(R.string.add_playlist)).show();
                        getActivity().onBackPressed();

                    } else {
                        List<Listable> list = new ArrayList<Listable>();
                        for (PlayListItem item : playListItems) {
                            // Each item is marked insideMyPlaylist before it is wrapped as a
                            // Listable for the adapter.
                            item.insideMyPlaylist = true;
                            list.add(item);
                        }
                        // The first successful response creates the adapter and sets up the grid;
                        // later responses replace the adapter's contents in place and notify it.
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, list, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, list, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);

                            }
                        } else {
                            generalListAdapter.clear();
                            generalListAdapter.addAll(list);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute(userId);
    }

    /**
     * Same flow as requestPlayList but against the Islamic playlist endpoint.
     */
    private void requestIslamicPlayList(String userId) {
        showLoadingDialog();
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_ISLAMIC_PLAY_LIST) {
            @Override
            public void onResponseReady(Object object, int responseCode, boolean isCached, boolean isUpdated) {
                if (object == null) {
                    dismissLoadingDialog();
                    return;
                } else {
                    dismissLoadingDialog();
                    List<PlayListItem> playListItems = (List<PlayListItem>) object;
                    // Here the Listable list is built before the emptiness check, so an empty
                    // response builds an empty list and then backs out just like the regular
                    // version.
                    List<Listable> list = new ArrayList<Listable>();
                    for (PlayListItem item : playListItems) {
                        item.insideMyPlaylist = true;
                        list.add(item);
                    }
                    if (playListItems.size() == 0) {
                        getToast(fragmentActivity, getString(R.string.add_playlist)).show();
                        getActivity().onBackPressed();

                    } else {
                        // Adapter creation or in-place refresh follows the same rule as in
                        // requestPlayList.
                        if (generalListAdapter == null) {
                            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, list, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);
                            } else {
                                generalListAdapter = new GeneralListAdapter(fragmentActivity, list, onItemClickCallback);
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.addOnScrollListener(rvScroll);
                                recyclerView.setAdapter(generalListAdapter);

                            }
                        } else {
                            generalListAdapter.clear();
                            generalListAdapter.addAll(list);
                            generalListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute(userId);
    }

    /**
     * Sends the tapped playlist's id first and the item id second; no loading dialog is shown
     * while the request runs.
     */
    private void addTrackToPlayList(PlayListItem playList, GeneralBean generalBean, String itemId) {
        new RestWebserviceTask(fragmentActivity, WebserviceType.ADD_PLAYLIST_TRACKS) {
            @Override
            public void onResponseReady(Object object, int responseCode, boolean isCached, boolean isUpdated) {
                // A null response is dropped silently, leaving the user on the playlist grid.
                if (object == null) {
                    return;
                } else {
                    checkResponse(object);
                }
            }
        }.execute(playList.id, itemId);
    }

    /**
     * Reports the add result and closes the screen; the success check is status == 1.
     */
    private void checkResponse(Object object) {
        // A response that is not a GeneralResult does nothing, so the screen stays open.
        if (object instanceof GeneralResult) {
            GeneralResult generalResult = (GeneralResult) object;
            if (generalResult.status == 1) {
                // This test is an exact, case-sensitive match on "en"; any other value, including
                // "EN", shows the Arabic message.
                if (PreferencesManager.getUserLang(fragmentActivity).equals("en")) {
                    getToast(fragmentActivity, generalResult.msg).show();
                } else {
                    getToast(fragmentActivity, generalResult.msgAr).show();
                }
                fragmentActivity.onBackPressed();
            } else {
                getToast(fragmentActivity, generalResult.msg).show();
                fragmentActivity.onBackPressed();
            }
        }
    }


}
