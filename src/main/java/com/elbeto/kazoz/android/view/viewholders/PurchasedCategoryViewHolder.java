/*
 * Shows a Category's items in a vertical list nested inside one row. The first draw builds the
 * inner GeneralListAdapter, its layout manager and an offset decoration. Later draws reuse that
 * adapter and swap its contents. The constructor's callback is kept so it can be passed on to the
 * inner adapter.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.Category;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.utils.ItemOffsetDecoration;

public class PurchasedCategoryViewHolder extends BaseViewHolder {

    private RecyclerView recyclerView;
    private GeneralListAdapter generalListAdapter;
    private OnItemClickListener.OnItemClickCallback mOnItemClickCallback;

    public PurchasedCategoryViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        mOnItemClickCallback = onItemClickCallback;
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        Category category = (Category) listable;
        // Setup runs once per holder; adding the decoration again on each rebind would stack
        // another item_offset of spacing every time.
        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(itemView.getContext(), category.items, mOnItemClickCallback);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(itemView.getContext(), R.dimen.item_offset);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(generalListAdapter);
        } else {
            // The calls run in the order clear, addAll, notifyDataSetChanged, so the previous
            // category's items are dropped before this category's items are added and the list is
            // redrawn.
            generalListAdapter.clear();
            generalListAdapter.addAll(category.items);
            generalListAdapter.notifyDataSetChanged();
        }
    }
}
