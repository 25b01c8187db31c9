/*
 * Carries a subscription id string and a boolean; the constructor sets both, yet both stay public
 * and writable.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

public class SubAppEvent {
    public String subId;
    public boolean isSub;

    public SubAppEvent(String subId, boolean isSub) {
        this.subId = subId;
        this.isSub = isSub;
    }
}
