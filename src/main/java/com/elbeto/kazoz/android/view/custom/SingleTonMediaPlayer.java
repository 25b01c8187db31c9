/*
 * Shares one MediaPlayer: the private constructor blocks other instances and getInstance creates
 * it on the first call, returning that same object afterward.
 */
package com.elbeto.kazoz.android.view.custom;

import android.media.MediaPlayer;

public class SingleTonMediaPlayer extends MediaPlayer {

    private static SingleTonMediaPlayer mediaPlayerSingleton = null;

    private SingleTonMediaPlayer() {
        super();
    }

    public static SingleTonMediaPlayer getInstance() {
        if (mediaPlayerSingleton == null) {
            mediaPlayerSingleton = new SingleTonMediaPlayer();
        }
        return mediaPlayerSingleton;
    }
}
