package com.elbeto.kazoz.android.controller.services;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.libraries.mediaframework.exoplayerextensions.Video;
import com.google.android.libraries.mediaframework.layeredvideo.PlaybackControlLayer;
import com.google.android.libraries.mediaframework.layeredvideo.SimpleVideoPlayer;

/**
 * One video in the given container, played by a SimpleVideoPlayer. The autoplay switch is shared
 * by all players and read when one is built: on, the new player starts loading and playing at
 * once; off (as the screens set it before rebuilding a finished video), it waits for play().
 */
public class ImaPlayer {

    private static boolean autoplay;

    private SimpleVideoPlayer contentPlayer;

    public ImaPlayer(Activity activity, FrameLayout container, Video video, String videoTitle) {
        contentPlayer = new SimpleVideoPlayer(activity, container, video, videoTitle);
        if (autoplay) {
            contentPlayer.play();
        }
    }

    public static void setAutoplay(boolean autoplay) {
        ImaPlayer.autoplay = autoplay;
    }

    public SimpleVideoPlayer getContentPlayer() {
        return contentPlayer;
    }

    public void setFullscreenCallback(PlaybackControlLayer.FullscreenCallback fullscreenCallback) {
        contentPlayer.setFullscreenCallback(fullscreenCallback);
    }

    public void play() {
        contentPlayer.play();
    }

    public void pause() {
        contentPlayer.pause();
    }

    public void release() {
        contentPlayer.release();
    }
}
