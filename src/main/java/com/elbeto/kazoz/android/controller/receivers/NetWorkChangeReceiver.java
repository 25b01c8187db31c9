/*
 * Turns each connectivity broadcast into a NetWorkEvent posted on the default EventBus, so
 * subscribers learn whether a network is available without registering for broadcasts themselves.
 * The connected flag depends solely on whether ConnectivityManager reports an active network.
 */
package com.elbeto.kazoz.android.controller.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.elbeto.kazoz.android.controller.listeners.event.NetWorkEvent;

import org.greenrobot.eventbus.EventBus;

/*
 * this class is to receive the updates about internet connection
 *
 */

public class NetWorkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetWorkEvent netWorkEvent = new NetWorkEvent();

        // An active network counts as connected without any check that it can reach the internet;
        // a null result means there is no default network and posts false.
        if (cm.getActiveNetworkInfo() != null) {

            Log.i("INTERNET", "---------------------> Internet Connected. ");

            netWorkEvent.setConnect(true);
            EventBus.getDefault().post(netWorkEvent);

        } else {

            netWorkEvent.setConnect(false);
            EventBus.getDefault().post(netWorkEvent);
            Log.i("INTERNET", "---------------------> Internet Disconnected. ");
        }
    }
}
