/*
 * Wraps one PushNotification, set at construction and exposed only through a getter.
 */
package com.elbeto.kazoz.android.model.beans.server;

public class PassNotificationToTabs {
    PushNotification pushNotification;

    public PushNotification getPushNotification() {
        return pushNotification;
    }

    public PassNotificationToTabs(PushNotification pushNotification) {
        this.pushNotification = pushNotification;
    }
}
