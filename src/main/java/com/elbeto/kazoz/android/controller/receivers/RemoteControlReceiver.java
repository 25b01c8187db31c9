package com.elbeto.kazoz.android.controller.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The media-button receiver that PlayerFragment and SongDetailsFragment register with
 * AudioManager while they play, so the hardware buttons are routed to this app. A press of a
 * play or pause key is handed on over the default EventBus to the players, which run their
 * play/pause button for it.
 */
public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (key.getAction() == KeyEvent.ACTION_DOWN && (key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                || key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE || key.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK)) {
            EventBus.getDefault().post(key);
        }
    }
}
