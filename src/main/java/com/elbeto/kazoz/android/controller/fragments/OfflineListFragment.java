/*
 * Lists tracks saved for offline use in a pull-to-refresh list, reading them from CachingUtils.
 * The "chid" argument picks the source: "108" reads the Islamic cache and any other value reads
 * the general cache, and the same test is repeated on refresh and on every click. Both draw
 * methods share one GeneralListAdapter, creating it on the first call and refilling it after that.
 * A click on the remove control deletes the track from storage and from the list. Any other click
 * on a track posts a TrackEvent on EventBus carrying the cached list and the clicked position.
 */
package com.elbeto.kazoz.android.controller.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.listeners.event.TrackEvent;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.CachingUtils;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.custom.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OfflineListFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener.OnItemClickCallback
{

    /**
     * Holds the Islamic list as last read from the cache; play clicks send this list, so its order
     * must match the rows on screen.
     */
    private List<Track> islamicCachedTrack;
    /**
     * Same role as islamicCachedTrack, for channels other than "108".
     */
    private List<Track> cachedTrack;
    /**
     * Overwritten in onViewCreated from the "chid" argument, so the fragment must be created with
     * that string in its arguments.
     */
    private String channelId = "";
    private GeneralListAdapter generalListAdapter;


    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.music_offline_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        // Colours the pull-to-refresh spinner.
        refreshLayout.setColorSchemeColors(fragmentActivity.getResources().getColor(R.color.redPrimary));
        refreshLayout.setOnRefreshListener(this);

        channelId = getArguments().getString("chid");

        // "108" selects the Islamic cache; every other id uses the general cache.
        if (channelId.equals("108"))
            drawIslamicOfflineTrack();
        else
            drawOfflineMusic();

    }

    @Override
    public void onRefresh()
    {
        // A pull re-reads the same cache chosen at creation, so entries cached since then appear.
        if (channelId.equals("108"))
            drawIslamicOfflineTrack();
        else
            drawOfflineMusic();
    }

    /**
     * Re-reads the general cache and shows it, switching the loading view to NO_DATA when the
     * cache is empty and to DONE otherwise.
     */
    public void drawOfflineMusic()
    {
        List<Listable> items = new ArrayList<>();
        cachedTrack = CachingUtils.getInstance().getCachedTrack(getActivity());
        for (Track track : cachedTrack)
        {
            // Each track is tagged OFFLINE_TRACK before it is handed to the adapter.
            track.listItemType = ListItemType.OFFLINE_TRACK;
            items.add(track);
        }

        if (cachedTrack.size() < 1)
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        else
            setLoadingUtilsState(LoadingUtils.State.DONE);

        // The first call attaches a new adapter and layout manager; later calls swap the adapter's
        // contents in place.
        if (generalListAdapter == null)
        {
            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        }
        else
        {
            generalListAdapter.clear();
            generalListAdapter.addAll(items);
            generalListAdapter.notifyDataSetChanged();
        }
        // Stops the refresh spinner once the list is redrawn.
        refreshLayout.setRefreshing(false);
    }


    /**
     * Same steps as drawOfflineMusic, but reads the Islamic cache and stores it in
     * islamicCachedTrack.
     */
    public void drawIslamicOfflineTrack()
    {

        List<Listable> items = new ArrayList<>();
        islamicCachedTrack = CachingUtils.getInstance().getIslamicCachedTrack(getActivity());
        for (Track track : islamicCachedTrack)
        {
            track.listItemType = ListItemType.OFFLINE_TRACK;
            items.add(track);
        }

        if (islamicCachedTrack.size() < 1)
            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
        else
            setLoadingUtilsState(LoadingUtils.State.DONE);

        if (generalListAdapter == null)
        {
            generalListAdapter = new GeneralListAdapter(fragmentActivity, items, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
            recyclerView.setAdapter(generalListAdapter);
        }
        else
        {
            generalListAdapter.clear();
            generalListAdapter.addAll(items);
            generalListAdapter.notifyDataSetChanged();
        }
        refreshLayout.setRefreshing(false);


    }

    @Override
    public void onItemClicked(View view, Listable listableItem, int position)
    {
        // The superclass handler runs first, before the click is handled here.
        super.onItemClicked(view, listableItem, position);

        try
        {
            if (listableItem instanceof Track)
            {

                // A tap on the remove control deletes the track; a tap anywhere else in the row
                // goes to playback.
                if (view.getId() == R.id.remove_offline_track)
                {
                    if (channelId.equals("108"))
                    {
                        Track trackItem = (Track) listableItem;

                        List<Listable> items = new ArrayList<>();
                        // The cache is read again and the entry is removed by adapter position,
                        // which relies on the cache order matching the drawn order.
                        islamicCachedTrack = CachingUtils.getInstance().getIslamicCachedTrack(getActivity());
                        islamicCachedTrack.remove(position);
                        // Files are deleted by the track's id, and the cache entry is then removed
                        // by the track object, after the list for display has been built.
                        AppUtils.deleteAndSaveOfflineSongPath(trackItem.id);
                        CachingUtils cachingUtils = CachingUtils.getInstance();
                        for (Track track : islamicCachedTrack)

                        {
                            items.add(track);
                        }

                        cachingUtils.remove(getContext(), trackItem);
                        // For example, removing position 1 of 3 tracks leaves 2 and the state
                        // DONE, while removing the only track leaves 0 and the state NO_DATA.
                        if (islamicCachedTrack.size() < 1)
                            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                        else
                            setLoadingUtilsState(LoadingUtils.State.DONE);


                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();

                    }
                    else
                    {
                        Track trackItem = (Track) listableItem;

                        List<Listable> items = new ArrayList<>();
                        cachedTrack = CachingUtils.getInstance().getCachedTrack(getActivity());
                        cachedTrack.remove(position);
                        AppUtils.deleteAndSaveOfflineSongPath(trackItem.id);
                        CachingUtils cachingUtils = CachingUtils.getInstance();
                        for (Track track : cachedTrack)
                        {
                            items.add(track);
                        }

                        cachingUtils.remove(getContext(), trackItem);
                        if (cachedTrack.size() < 1)
                            setLoadingUtilsState(LoadingUtils.State.NO_DATA);
                        else
                            setLoadingUtilsState(LoadingUtils.State.DONE);


                        generalListAdapter.clear();
                        generalListAdapter.addAll(items);
                        generalListAdapter.notifyDataSetChanged();
                    }

                }
                else
                {
                    if (channelId.equals("108"))
                    {
                        TrackEvent trackEvent = new TrackEvent();
                        trackEvent.setPositionTrackClicked(position);
                        // The list sent is the field as last drawn or trimmed, so the position
                        // indexes the same order that is shown on screen.
                        trackEvent.setOfflineTracks(islamicCachedTrack);
                        // The Islamic flag and the channel id travel with the event so subscribers
                        // can tell which cache the list came from.
                        trackEvent.setIslamic(true);
                        trackEvent.setChannelId(channelId);
                        EventBus.getDefault().post(trackEvent);
                    }
                    else
                    {
                        TrackEvent trackEvent = new TrackEvent();
                        trackEvent.setPositionTrackClicked(position);
                        trackEvent.setOfflineTracks(cachedTrack);
                        trackEvent.setIslamic(false);
                        trackEvent.setChannelId(channelId);

                        EventBus.getDefault().post(trackEvent);
                    }
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }
}
