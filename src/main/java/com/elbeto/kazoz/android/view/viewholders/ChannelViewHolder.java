/*
 * Shows a Channel row as a horizontally scrolling list of its items inside the row's RecyclerView.
 * Setup happens once, on the first draw: a GeneralListAdapter built around the items, a fixed
 * size, and a linear layout reversed for Arabic. On later draws of a recycled holder, the same
 * adapter is cleared, given the new items and notified.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Channel;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

public class ChannelViewHolder extends BaseViewHolder {

    private RecyclerView recyclerView;
    private GeneralListAdapter generalListAdapter;
    /**
     * Passed to the nested adapter so taps on items reach the outer list's callback.
     */
    private OnItemClickListener.OnItemClickCallback mOnItemClickCallback;

    public ChannelViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        mOnItemClickCallback = onItemClickCallback;

    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        // Any row bound here must be a Channel; another type throws ClassCastException.
        Channel channel = (Channel) listable;

        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(itemView.getContext(), channel.items, mOnItemClickCallback);
            recyclerView.setHasFixedSize(true);
            // reverseLayout is true for "ar" in any letter case, which puts the first item at the
            // right edge; other languages start at the left.
            if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar"))
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
            else
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(generalListAdapter);
        } else {
            // The earlier items are dropped before this row's items are added and the view is
            // notified.
            generalListAdapter.clear();
            generalListAdapter.addAll(channel.items);
            generalListAdapter.notifyDataSetChanged();
        }

    }
}
