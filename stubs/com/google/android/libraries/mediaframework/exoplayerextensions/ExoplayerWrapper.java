/* Stand-in for Google Media Framework's ExoplayerWrapper (not served here): only what the app calls. */
package com.google.android.libraries.mediaframework.exoplayerextensions;

/**
 * Holds the listener interface and the playback state numbers the stand-in player reports
 * (the app reads 5 as "ended").
 */
public class ExoplayerWrapper {
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    public interface PlaybackListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }
}
