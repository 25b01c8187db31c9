package com.elbeto.kazoz.android.controller.listeners;

import android.view.View;

import com.elbeto.kazoz.android.controller.interfaces.Listable;

/**
 * Holds the callback that list rows report their clicks to.
 */
public class OnItemClickListener {

    public interface OnItemClickCallback {
        /**
         * @param view         the clicked view inside the row
         * @param listableItem the item the row was drawn with
         * @param position     the row's adapter position
         */
        void onItemClicked(View view, Listable listableItem, int position);
    }
}
