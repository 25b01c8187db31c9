/*
 * Wraps one public boolean, isSub, which the only constructor sets.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

public class SubUnsubIslamicEvent {
    public boolean isSub;

    public SubUnsubIslamicEvent(boolean isSub) {
        this.isSub = isSub;
    }
}
