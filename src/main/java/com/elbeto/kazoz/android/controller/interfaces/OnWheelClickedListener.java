package com.elbeto.kazoz.android.controller.interfaces;

import com.elbeto.kazoz.android.view.custom.WheelView;

/**
 * Receives the index of the clicked item, not the item itself.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked on item clicked
     *
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
