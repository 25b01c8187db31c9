package com.elbeto.kazoz.android.controller.receivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.elbeto.kazoz.android.controller.interfaces.Receiver;

/**
 * Passes every result on to the Receiver set with setReceiver; results arriving before one is
 * set are dropped.
 */
public class PlayListResultReceiver extends ResultReceiver {

    private Receiver mReceiver;

    public PlayListResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }
}
