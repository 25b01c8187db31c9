/*
 * Shows a horizontal strip of screenshots inside one list row by hosting a nested RecyclerView fed
 * by a GeneralListAdapter. The first draw builds the adapter and layout manager, and later draws
 * on the same recycled holder reuse them and only swap the data. The click callback is kept and
 * handed to the inner adapter; the row itself gets no click listener here.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.server.ScreenShotsList;
import com.elbeto.kazoz.android.view.adapters.GeneralListAdapter;

/**
 * ScreenShotsItemsViewHolder
 */
public class ScreenShotsItemsViewHolder extends BaseViewHolder {

    private RecyclerView recyclerView;
    private GeneralListAdapter generalListAdapter;
    /**
     * Held so the inner adapter can receive the same click callback as the outer list.
     */
    private OnItemClickListener.OnItemClickCallback mOnItemClickCallback;


    public ScreenShotsItemsViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv);
        mOnItemClickCallback=onItemClickCallback;
    }

    @Override
    public void draw(Listable listable) {
        super.draw(listable);
        ScreenShotsList screenShotsList = (ScreenShotsList) listable;
        // A null adapter means this holder has not drawn before. Because of that, the layout
        // direction is fixed on the first draw and not rechecked later.
        if (generalListAdapter == null) {
            generalListAdapter = new GeneralListAdapter(itemView.getContext(), screenShotsList.shotses,mOnItemClickCallback);
            recyclerView.setHasFixedSize(true);
            // For Arabic the layout is reversed, so the first screenshot sits at the right and the
            // strip runs right to left.
            if(PreferencesManager.getUserLang(itemView.getContext()).equalsIgnoreCase("ar")){
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, true));
            }else {
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
            recyclerView.setAdapter(generalListAdapter);
        } else {
            // Clearing before adding stops the previous row's screenshots from staying ahead of
            // the new ones. notifyDataSetChanged then redraws the whole strip.
            generalListAdapter.clear();
            generalListAdapter.addAll(screenShotsList.shotses);
            generalListAdapter.notifyDataSetChanged();
        }
    }


}
