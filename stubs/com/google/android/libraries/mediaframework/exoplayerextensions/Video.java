/* Stand-in for Google Media Framework's Video (not served here): only what the app calls. */
package com.google.android.libraries.mediaframework.exoplayerextensions;

/**
 * A stream address. The stand-in player hands the url to android.media.MediaPlayer, which finds
 * the format (MP4 or HLS) from the stream itself, so the type is not kept.
 */
public class Video {

    public enum VideoType {
        MP4,
        HLS
    }

    private final String url;

    public Video(String url, VideoType videoType) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
