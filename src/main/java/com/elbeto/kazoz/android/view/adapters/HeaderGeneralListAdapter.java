/*
 * Puts a header row at position 0 in front of the items of GeneralListAdapter. Every adapter
 * position is one more than its item index: getItemCount adds one, while getItemViewType and
 * onBindViewHolder subtract one before touching items. The header view type creates an
 * UnsubRecyclerHeaderViewHolder, and every other type falls through to the parent.
 */
package com.elbeto.kazoz.android.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elbeto.kazoz.android.controller.enums.ListItemType;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.view.viewholders.BaseViewHolder;
import com.elbeto.kazoz.android.view.viewholders.UnsubRecyclerHeaderViewHolder;

import java.util.List;

public class HeaderGeneralListAdapter extends GeneralListAdapter {


    public HeaderGeneralListAdapter(Context context, List<? extends Listable> items,
                                    OnItemClickListener.OnItemClickCallback p_listener) {
        super(context, items, p_listener);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;

        // Compares against the same HEADER_RV ordinal that getItemViewType returns for position 0.
        if (viewType == ListItemType.HEADER_RV.ordinal()) {
            View view = inflater.inflate(ListItemType.HEADER_RV.layoutResId, parent, false);
            baseViewHolder = new UnsubRecyclerHeaderViewHolder(view, null);
        } else {
            baseViewHolder = super.onCreateViewHolder(parent, viewType);
        }


        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // The header row is never bound; every other position is shifted down by one, so adapter
        // position 3 binds item index 2.
        if (!isHeader(position)) {
            super.onBindViewHolder(viewHolder, position - 1);
        }
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // An empty items list still gives a count of 1, the header alone.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ListItemType.HEADER_RV.ordinal() : items.get(position - 1).getListItemType().ordinal();
    }
}
