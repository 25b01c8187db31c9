/*
 * List-row progress and finish callbacks that identify the row by its position and the SongFile it
 * concerns.
 */
package com.elbeto.kazoz.android.controller.interfaces;

import com.elbeto.kazoz.android.model.beans.server.SongFile;

public interface ProgressSongFile {

    void setListProgress(int percentage, int position, SongFile songFile);

    void onListFinished(boolean realFile, int position, SongFile songFile);
}
