/*
 * Row holder with no content of its own to bind, whose whole view is made clickable once when it
 * is built.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;

import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;

public class ClickableBlankViewHolder extends BaseViewHolder {

    public ClickableBlankViewHolder(View itemView, OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);

        // Attached once here, since this holder adds nothing to draw.
        attachClickListener(itemView);
    }
}
