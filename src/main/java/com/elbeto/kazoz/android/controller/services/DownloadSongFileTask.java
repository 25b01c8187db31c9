/*
 * Downloads one SongFile into the app cache directory as a .wav file named from the SongFile's
 * name followed by its id. It passes percentage progress and the final result to a
 * ProgressSongFile listener together with the list position. Unlike the stream tasks, it registers
 * nothing in a cache, so the caller learns the outcome only through onListFinished.
 */
package com.elbeto.kazoz.android.controller.services;

import android.os.AsyncTask;

import com.elbeto.kazoz.android.controller.components.KazozApplication;
import com.elbeto.kazoz.android.controller.interfaces.ProgressSongFile;
import com.elbeto.kazoz.android.model.beans.server.SongFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

public class DownloadSongFileTask extends AsyncTask<String, Integer, Boolean> {


    private ProgressSongFile progressListener;
    private int lengthOfFile = 1;

    private SongFile songFile;
    private int position;

    public DownloadSongFileTask(int position, SongFile songFile, ProgressSongFile progressListener) {
        this.position = position;
        this.songFile = songFile;
        this.progressListener = progressListener;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            String songUrl = params[0];

            URL url = new URL(songUrl);

            // rebuild the URL through URI so that its parts get encoded
            url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
            URLConnection connection = url.openConnection();
            connection.connect();


            // this will be useful so that you can show a tipical 0-100% progress bar
            lengthOfFile = connection.getContentLength();
            // The Integer.MAX_VALUE replacement only keeps the progress division valid; the
            // success check reads the length again.
            if (lengthOfFile <= 0) {
                lengthOfFile = Integer.MAX_VALUE;
            }
            File cacheDir = KazozApplication.getInstance().getApplicationContext().getCacheDir();
            String filePath = "";

            if (songFile != null) {
                // e.g. name "intro" and id 7 give intro7.wav.
                filePath = songFile.name + songFile.id + ".wav";
            }

            File playFile = new File(cacheDir.getPath() + File.separator + filePath);

            InputStream input = new BufferedInputStream(url.openStream());
            long total = 0;
            try {
                OutputStream output = new FileOutputStream(playFile);
                try {
                    byte data[] = new byte[1024];
                    int count;

                    while (!isCancelled() && (count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....

                        publishProgress((int) (total * 100 / lengthOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
            // Here a cancel always means failure, even when the length is unknown, and a zero or
            // negative reported length stands in for the sentinel.
            if (!isCancelled() && (total == lengthOfFile || connection.getContentLength() <= 0)) {
                return true;
            } else {
                File fx = playFile;
                if (fx.exists()) {
                    fx.delete();
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        // Forwards the percentage together with the row position and SongFile given to the
        // constructor.
        progressListener.setListProgress(values[0], position, songFile);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        progressListener.onListFinished(result, position, songFile);
        super.onPostExecute(result);
    }
}
