/*
 * Progress callbacks for one item, as a percentage followed by a finished flag, plus list variants
 * for an item at a given position.
 */
package com.elbeto.kazoz.android.controller.interfaces;

import com.elbeto.kazoz.android.model.beans.server.AlbumSongsTrack;
import com.elbeto.kazoz.android.model.beans.server.Track;

public interface Progress {

    void setProgress(int percentage);

    void onFinished(boolean realFile);

    /**
     * The list variant also passes the row position and both the Track and the AlbumSongsTrack
     * concerned.
     */
    void setListProgress(int percentage, int position, Track track, AlbumSongsTrack albumSongsTrack);

    void onListFinished(boolean realFile, int position, Track track, AlbumSongsTrack albumSongsTrack);
}
