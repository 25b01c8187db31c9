package com.elbeto.kazoz.android.controller.interfaces;

import com.elbeto.kazoz.android.view.custom.WheelView;

/**
 * Implemented by code reacting to a WheelView's current item changing; receives both previous and
 * new.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
