package com.elbeto.kazoz.android.controller.interfaces;

import com.elbeto.kazoz.android.view.custom.WheelView;

/**
 * Start and finish arrive as separate calls, so implementers needing scroll state must track it
 * between them.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
