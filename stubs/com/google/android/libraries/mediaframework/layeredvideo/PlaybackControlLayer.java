/* Stand-in for Google Media Framework's PlaybackControlLayer (not served here): only what the app calls. */
package com.google.android.libraries.mediaframework.layeredvideo;

public class PlaybackControlLayer {

    public interface FullscreenCallback {
        void onGoToFullscreen();

        void onReturnFromFullscreen();
    }
}
