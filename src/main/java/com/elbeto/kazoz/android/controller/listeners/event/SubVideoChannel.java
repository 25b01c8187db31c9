/*
 * Wraps one public boolean, isSub, which the only constructor sets.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

public class SubVideoChannel {
    public boolean isSub;

    public SubVideoChannel(boolean isSub) {
        this.isSub = isSub;
    }
}
