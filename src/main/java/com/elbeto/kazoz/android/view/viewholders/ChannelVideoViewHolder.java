/*
 * Binds a ChannelVideo row as a horizontal nested list of its items through a GeneralListAdapter.
 * The first draw creates the adapter, reverses the layout when the stored language is Arabic and
 * attaches both. Later draws on a recycled holder empty, refill and notify that same adapter. Taps
 * on inner items go to the callback passed to the constructor.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.ChannelVideo;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

public class ChannelVideoViewHolder extends BaseViewHolder{

    private RecyclerView recyclerView;
    private GeneralListAdapter generalListAdapter;
    private OnItemClickListener.OnItemClickCallback mOnItemClickCallback;

    public ChannelVideoViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        mOnItemClickCallback = onItemClickCallback;

    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        // Any row bound here must be a ChannelVideo; another type throws ClassCastException.
        ChannelVideo channel = (ChannelVideo) listable;

        // A null adapter marks a holder that has never been bound; the layout direction is fixed
        // here and kept for the holder's life.
        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
            recyclerView.setHasFixedSize(true);
            if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
            else
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(generalListAdapter);
        } else {
            // Refilling instead of replacing keeps the layout manager from the first bind; the
            // notify makes the inner list redraw with this row's items.
            generalListAdapter.clear();
            generalListAdapter.addAll(channel.items);
            generalListAdapter.notifyDataSetChanged();
        }

    }
}
