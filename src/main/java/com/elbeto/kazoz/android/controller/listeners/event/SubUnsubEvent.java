/*
 * Wraps one public boolean, isSub, which the only constructor sets.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

public class SubUnsubEvent {
    public boolean isSub;

    public SubUnsubEvent(boolean isSub) {
        this.isSub = isSub;
    }
}
