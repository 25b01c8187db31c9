/*
 * Renders an InternalArticalList as a nested three-column grid inside one row, where the item view
 * itself is the RecyclerView. The first draw creates a GeneralListAdapter with the list's items
 * and the stored click callback, chooses a right-to-left or normal grid manager from the user
 * language and attaches both. Later draws on the same holder reuse that adapter, clearing it and
 * adding the new items, so the layout manager chosen first stays in place.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.InternalArticalList;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;
import com.elbeto.kazoz.android.view.adapters.RtlGridLayoutManager;

public class ArticalInternalListViewHolder extends BaseViewHolder {
	private RecyclerView recyclerView;
	private GeneralListAdapter generalListAdapter;
	/**
	 * Kept here so the nested adapter's items get the same click callback that is passed to the
	 * base class.
	 */
	private OnItemClickListener.OnItemClickCallback mOnItemClickCallback;

	public ArticalInternalListViewHolder(View itemView, OnItemClickListener.OnItemClickCallback mOnItemClickCallback) {
		super(itemView, mOnItemClickCallback);
		// The cast requires the inflated row's root view to be a RecyclerView, or construction
		// throws ClassCastException.
		recyclerView = (RecyclerView) itemView;
		this.mOnItemClickCallback = mOnItemClickCallback;
	}

	@Override
	public void draw(Listable object) {
		super.draw(object);
		InternalArticalList internalAtiticalList = (InternalArticalList) object;
		if (generalListAdapter == null) {
			generalListAdapter = new GeneralListAdapter(itemView.getContext(), internalAtiticalList.items, mOnItemClickCallback);
			recyclerView.setHasFixedSize(true);
			if (PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar")) {
				RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(itemView.getContext(), 3);
				recyclerView.setLayoutManager(layoutManager);
			} else {
				GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
				recyclerView.setLayoutManager(layoutManager);
			}

			recyclerView.setAdapter(generalListAdapter);
		} else {
			generalListAdapter.clear();
			generalListAdapter.addAll(internalAtiticalList.items);
		}
	}
}
