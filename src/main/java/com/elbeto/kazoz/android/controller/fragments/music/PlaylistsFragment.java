/*
 * Shows the user's playlists as a three-column grid and opens a playlist's track editor when one
 * is tapped. onCreate unpacks the argument array built by newInstance and keeps generalBean, whose
 * user id onViewCreated passes to requestPlayList. The first time the view is created, the web
 * response fills a new GeneralListAdapter. On later view creations the kept adapter is attached to
 * the new RecyclerView and no request is made. When the stored user language is Arabic the grid
 * runs right to left, and a tap on a playlist moves to AddTracksPlayListFragment with a new
 * argument array.
 */
package com.elbeto.kazoz.android.controller.fragments.music;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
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
import com.elbeto.kazoz.android.model.beans.server.ItemDetails;
import com.elbeto.kazoz.android.model.beans.server.MainSearchItem;
import com.elbeto.kazoz.android.model.beans.server.PlayListItem;
import com.elbeto.kazoz.android.model.beans.server.PurchasedItem;
import com.elbeto.kazoz.android.model.beans.server.RelatedItem;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsFragment extends BaseListFragment {
    private static final String TAG = SimilarArtistsFragment.class.getSimpleName();
    /**
     * Set from the argument array in onCreate. itemId and channelId take the values of the last
     * channel, related, search or purchased item found in that array.
     */
    private Parcelable[] parcelables;
    private String itemId, channelId;
    private RelatedItem relatedItem;
    private PurchasedItem purchasedItem;
    private ItemDetails itemDetails;
    private GeneralBean generalBean;
    private ChannelItem channelItem;
    private MainSearchItem mainSearchItem;
    private FragmentActivity fragmentActivity;
    /**
     * Kept across view recreation, so a non-null value also means the playlists have already been
     * loaded.
     */
    private GeneralListAdapter generalListAdapter;

    /**
     * Packs the items under the key array_parcelable, which onCreate reads back. Passing them as
     * arguments lets the framework restore them when it recreates the fragment.
     */
    public static PlaylistsFragment newInstance(Parcelable[] parcelables) {
        PlaylistsFragment fragment = new PlaylistsFragment();
        Bundle args = new Bundle();
        args.putParcelableArray("array_parcelable", parcelables);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            parcelables = getArguments().getParcelableArray("array_parcelable");
            if (parcelables != null) {
                // Each element is matched by its type. When the array holds several items that
                // carry ids, the later one wins: a ChannelItem followed by a PurchasedItem leaves
                // the purchased item's ids.
                for (Parcelable object : parcelables) {
                    if (object instanceof ChannelItem) {
                        channelItem = (ChannelItem) object;
                        itemId = channelItem.postId;
                        channelId = channelItem.channelId;
                    } else if (object instanceof GeneralBean) {
                        generalBean = (GeneralBean) object;
                    } else if (object instanceof ItemDetails) {
                        itemDetails = (ItemDetails) object;
                    } else if (object instanceof RelatedItem) {
                        relatedItem = (RelatedItem) object;
                        itemId = relatedItem.postId;
                        channelId = relatedItem.channelId;
                    } else if (object instanceof MainSearchItem) {
                        mainSearchItem = (MainSearchItem) object;
                        itemId = mainSearchItem.postId;
                        channelId = mainSearchItem.channelId;
                    } else if (object instanceof PurchasedItem) {
                        purchasedItem = (PurchasedItem) object;
                        itemId = purchasedItem.postId;
                        channelId = purchasedItem.channelId;
                    }

                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlists, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        fragmentActivity = getActivity();

        // No adapter means nothing has been loaded yet, so the request runs. Otherwise the kept
        // list is reused without another call.
        if (generalListAdapter == null) {
            requestPlayList(generalBean.getUserid());
        } else {
            // A recreated view has a new RecyclerView with no layout manager or adapter, so both
            // are set again here. "ar" gives the right-to-left grid and any other language the
            // default grid, both with 3 columns.
            if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
            } else {
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addOnScrollListener(rvScroll);
                recyclerView.setAdapter(generalListAdapter);
            }
        }

    }

    private void requestPlayList(String userId) {
        // Runs GET_PLAY_LIST asynchronously with the user id as its only parameter, and
        // onResponseReady receives the parsed result. A null response leaves the screen unchanged.
        new RestWebserviceTask(fragmentActivity, WebserviceType.GET_PLAY_LIST) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isNew) {
                if (response != null) {
                    // The unchecked cast requires the response to be a list of PlayListItem. The
                    // items are copied into a List<Listable> because the adapter takes Listable
                    // items and Java generics are invariant.
                    List<PlayListItem> playListItems = (List<PlayListItem>) response;

                    List<Listable> items = new ArrayList<>();

                    for (PlayListItem item : playListItems) {
                        items.add(item);
                    }

                    // The first response builds the adapter and the grid. A later response reuses
                    // the adapter and replaces its contents in place.
                    if (generalListAdapter == null) {
                        if (PreferencesManager.getUserLang(fragmentActivity).equalsIgnoreCase("ar")) {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(fragmentActivity, 3);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setAdapter(generalListAdapter);
                        } else {
                            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, onItemClickCallback);
                            final GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 3);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.addOnScrollListener(rvScroll);
                            recyclerView.setAdapter(generalListAdapter);
                        }
                    } else {
                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute(userId);
    }

    private RecyclerView.OnScrollListener rvScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);


        }
    };

    private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback() {
        @Override
        public void onItemClicked(View view, Listable listableItem, int position) {

            Log.d(TAG, "PlayList Click Item");
            if (listableItem instanceof PlayListItem) {
                PlayListItem playListItem = (PlayListItem) listableItem;
                // The child fragment gets the tapped playlist and the same generalBean, plus the
                // music channel id.
                Parcelable[] parcelables = new Parcelable[]{playListItem, generalBean};

                Fragment fragment = AddTracksPlayListFragment.newInstance(parcelables, ChannelType.MUSIC.chid);
                moveToChildFragment(fragment, R.id.container, true);
            }
        }
    };

}
