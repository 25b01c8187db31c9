/*
 * Shows a Trend as a nested horizontal list of its items. The list is driven by a
 * GeneralListAdapter that each holder creates once and then refills. The click callback is kept so
 * the inner adapter's items report clicks through the same callback as the outer list.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.Trend;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

public class TrendViewHolder extends BaseViewHolder {

    private RecyclerView recyclerView;
    private GeneralListAdapter generalListAdapter;
    /**
     * This copy of the constructor's callback is needed because the inner adapter is only built
     * later, in the first draw.
     */
    private OnItemClickListener.OnItemClickCallback mOnItemClickCallback;

    public TrendViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        mOnItemClickCallback = onItemClickCallback;
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Trend trend = (Trend) listable;

        // The first bind builds the adapter and the layout manager, and later binds of a recycled
        // holder reuse them. The layout direction is therefore fixed by the language read at that
        // first bind.
        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(itemView.getContext(), trend.items, mOnItemClickCallback);
            recyclerView.setHasFixedSize(true);

            String lang = PreferencesManager.getUserLang(itemView.getContext());
            if (lang.equalsIgnoreCase("ar")) {
                // With reverseLayout set to true, the row starts from the right edge for Arabic.
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
            recyclerView.setAdapter(generalListAdapter);
        } else {
            // clear followed by addAll swaps in the new trend's items. notifyDataSetChanged then
            // redraws the whole inner list, since no finer change is known.
            generalListAdapter.clear();
            generalListAdapter.addAll(trend.items);
            generalListAdapter.notifyDataSetChanged();
        }
    }
}
