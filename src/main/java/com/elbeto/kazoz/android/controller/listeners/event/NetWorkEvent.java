/*
 * Carries one boolean read by isConnect(), false until setConnect changes it.
 */
package com.elbeto.kazoz.android.controller.listeners.event;

public class NetWorkEvent {
    private boolean isConnect;

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }
}
