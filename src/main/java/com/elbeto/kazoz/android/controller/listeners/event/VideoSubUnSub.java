/*
 * Wraps one public boolean, isSub, which the only constructor sets.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

public class VideoSubUnSub {

    public boolean isSub;

    public VideoSubUnSub(boolean isSub) {
        this.isSub = isSub;
    }
}
