/* Stand-in for Google Media Framework's SimpleVideoPlayer (not served here): only what the app calls. */
package com.google.android.libraries.mediaframework.layeredvideo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.libraries.mediaframework.exoplayerextensions.ExoplayerWrapper;
import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the video's url through android.media.MediaPlayer on a SurfaceView added to the
 * container. Nothing is loaded until play(); a tap on the video plays or pauses it and a long
 * press enters or leaves fullscreen (system bars hidden, FullscreenCallback told). State changes,
 * errors and the video size go to the playback listeners.
 */
public class SimpleVideoPlayer implements SurfaceHolder.Callback {
    private final Activity activity;
    private final FrameLayout container;
    private final SurfaceView surfaceView;
    private final String url;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<ExoplayerWrapper.PlaybackListener> listeners = new ArrayList<>();
    private PlaybackControlLayer.FullscreenCallback fullscreenCallback;
    private boolean playWhenReady;
    private boolean preparing;
    private boolean prepared;
    private boolean fullscreen;
    private boolean released;

    public SimpleVideoPlayer(Activity activity, FrameLayout container, Video video, String videoTitle) {
        this.activity = activity;
        this.container = container;
        this.url = video.getUrl();

        surfaceView = new SurfaceView(activity);
        surfaceView.setContentDescription(videoTitle);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playWhenReady) {
                    pause();
                } else {
                    play();
                }
            }
        });
        surfaceView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleFullscreen();
                return true;
            }
        });
        container.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparing = false;
                prepared = true;
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                reportState(ExoplayerWrapper.STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reportState(ExoplayerWrapper.STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                preparing = false;
                prepared = false;
                reportError(new Exception("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                for (ExoplayerWrapper.PlaybackListener listener : new ArrayList<>(listeners)) {
                    // Rotation and pixel aspect ratio are fixed at 0 and 1 here, because
                    // MediaPlayer's callback gives only width and height; ExoPlayer reports the
                    // stream's own values.
                    listener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
    }

    public void addPlaybackListener(ExoplayerWrapper.PlaybackListener listener) {
        listeners.add(listener);
    }

    public void setFullscreenCallback(PlaybackControlLayer.FullscreenCallback fullscreenCallback) {
        this.fullscreenCallback = fullscreenCallback;
    }

    /** Starts playback, loading the url first if it is not loaded yet (or failed before). */
    public void play() {
        playWhenReady = true;
        if (prepared) {
            mediaPlayer.start();
            reportState(ExoplayerWrapper.STATE_READY);
        } else if (!preparing) {
            preparing = true;
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                }
                mediaPlayer.prepareAsync();
                reportState(ExoplayerWrapper.STATE_PREPARING);
            } catch (IOException | RuntimeException e) {
                preparing = false;
                reportError(e);
            }
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared) {
            mediaPlayer.pause();
            reportState(ExoplayerWrapper.STATE_READY);
        }
    }

    /** Frees the MediaPlayer and takes the video view out of the container. */
    public void release() {
        prepared = false;
        preparing = false;
        container.removeView(surfaceView);
        released = true;
        mediaPlayer.release();
    }

    /** Milliseconds played; 0 while nothing is loaded. */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Length in milliseconds; 0 while nothing is loaded, -1 when the stream has no known end. */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (!released) {
            mediaPlayer.setDisplay(null);
        }
    }

    private void toggleFullscreen() {
        fullscreen = !fullscreen;
        activity.getWindow().getDecorView().setSystemUiVisibility(fullscreen
                ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_VISIBLE);
        if (fullscreenCallback != null) {
            if (fullscreen) {
                fullscreenCallback.onGoToFullscreen();
            } else {
                fullscreenCallback.onReturnFromFullscreen();
            }
        }
    }

    private void reportState(int playbackState) {
        for (ExoplayerWrapper.PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    private void reportError(Exception e) {
        for (ExoplayerWrapper.PlaybackListener listener : new ArrayList<>(listeners)) {
            listener.onError(e);
        }
    }
}
