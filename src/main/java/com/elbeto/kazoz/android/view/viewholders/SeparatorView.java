/*
 * A view holder with no fields or drawing of its own; it only passes its view and click callback
 * to the base class.
 */
package com.elbeto.kazoz.android.view.viewholders;

import android.view.View;

import com.elbeto.kazoz.android.controller.listeners.OnItemClickListener;

/**
 * SeparatorView
 */
public class SeparatorView extends BaseViewHolder {

    public SeparatorView(View itemView,
                         OnItemClickListener.OnItemClickCallback onItemClickCallback) {
        super(itemView, onItemClickCallback);
    }
}
