/*
 * Same shape as CommonSubscriptionEvent: two public strings, child and screenName, set by the
 * constructor.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

public class VideoDetailsActivityBus {
    public String child;
    public String screenName;

    public VideoDetailsActivityBus(String child, String screenName) {
        this.child = child;
        this.screenName = screenName;
    }
}
