package com.elbeto.kazoz.android.controller.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The media-button receiver that PlayerFragment and SongDetailsFragment register with
 * AudioManager while they play, so the hardware buttons are routed to this app. The players
 * offer no hook for the key events, so nothing is done with them here.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
