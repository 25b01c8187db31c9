/*
 * Binds an item detail description by putting its text into a single TextView; no click handling
 * is attached to this row.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.interfaces.Listable;
import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;
import com.elbeto.kazoz.android.model.beans.server.ItemDetailDescription;

public class DescItemDetailViewHolder extends BaseViewHolder {

    private TextView desc;

    public DescItemDetailViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        desc = (TextView) itemView.findViewById(R.id.desc);
    }


    @Override
    public void draw(Listable listable) {
        super.draw(listable);

        // The cast assumes only ItemDetailDescription items are bound to this holder; any other
        // Listable fails here with a ClassCastException.
        ItemDetailDescription itemDetailDescription = (ItemDetailDescription) listable;
        Context context = itemView.getContext();

        desc.setText(itemDetailDescription.desc);


    }
}
