/*
 * Holds two public, writable strings, child and screenName, which the only constructor fills.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

public class CommonSubscriptionEvent {
    public String child , screenName;

    public CommonSubscriptionEvent(String child, String screenName) {
        this.child = child;
        this.screenName = screenName;
    }
}
