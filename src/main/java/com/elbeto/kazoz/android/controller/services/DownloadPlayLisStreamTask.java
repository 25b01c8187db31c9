/*
 * Downloads one playlist entry into the app cache directory and reports progress and completion to
 * the Progress listener. Each report carries the entry's list position and model. The source model
 * is a Track, TrackDetails or AlbumSongsTrack, chosen by the constructor, and its id names the
 * cache file. doInBackground writes the file and keeps it in playFile. onPostExecute then
 * registers a successful Track or TrackDetails download with CachingUtils, while AlbumSongsTrack
 * downloads are reported but not added to the cache.
 */
package com.elbeto.kazoz.android.controller.services;

import android.os.AsyncTask;

import com.elbeto.kazoz.android.controller.components.KazozApplication;
import com.elbeto.kazoz.android.controller.utils.CachingUtils;
import com.elbeto.kazoz.android.model.beans.server.AlbumSongsTrack;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.beans.server.TrackDetails;
import com.facebook.FacebookSdk;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadPlayLisStreamTask extends AsyncTask<String, Integer, Boolean> {


    private com.elbeto.kazoz.android.controller.interfaces.Progress progressListener;
    /**
     * Divisor for percentage progress; replaced by Integer.MAX_VALUE when the server gives no
     * length.
     */
    private int lengthOfFile = 1;
    private File playFile;

    private TrackDetails trackDetails;
    private Track track;
    private AlbumSongsTrack albumSongsTrack;

    /**
     * List index passed back unchanged with every progress and finish callback.
     */
    private int position;
    private String channelId = "";

    public DownloadPlayLisStreamTask(int position, AlbumSongsTrack albumSongsTrack, com.elbeto.kazoz.android.controller.interfaces.Progress progressListener, String channelId) {
        this.position = position;
        this.albumSongsTrack = albumSongsTrack;
        this.progressListener = progressListener;
        this.channelId = channelId;
    }

    public DownloadPlayLisStreamTask(int position, Track track, com.elbeto.kazoz.android.controller.interfaces.Progress progressListener, String channelId) {
        this.position = position;
        this.track = track;
        this.progressListener = progressListener;
        this.channelId = channelId;
    }

    /**
     * This constructor and the next leave position at 0 and channelId empty, so the file name
     * never gets the prefix and the plain cache is used.
     */
    public DownloadPlayLisStreamTask(Track track, com.elbeto.kazoz.android.controller.interfaces.Progress progressListener) {
        this.track = track;
        this.progressListener = progressListener;
    }

    public DownloadPlayLisStreamTask(TrackDetails trackDetails, com.elbeto.kazoz.android.controller.interfaces.Progress progressListener) {
        this.trackDetails = trackDetails;
        this.progressListener = progressListener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            String songUrl = params[0];

            URL url = new URL(songUrl);

            URLConnection connection = url.openConnection();
            connection.connect();

            // this will be useful so that you can show a tipical 0-100% progress bar
            lengthOfFile = connection.getContentLength();
            // Captured before the sentinel replaces lengthOfFile, so the success test below does
            // not depend on comparing with Integer.MAX_VALUE.
            boolean lengthKnown = lengthOfFile > 0;
            if (lengthOfFile <= 0) {
                lengthOfFile = Integer.MAX_VALUE;
            }
            File cacheDir = KazozApplication.getInstance().getApplicationContext().getCacheDir();


            String filePath = "";
            // tracks of channel 108 are cached with an "islamic_" prefix
            if (track != null) {
                if (channelId.equals("108"))
                    filePath = "islamic_" + track.id + ".mp3";
                else
                    filePath = track.id + ".mp3";
            } else {
                // When more than one model is set, track takes precedence over trackDetails, which
                // takes precedence over albumSongsTrack; each constructor sets only one.
                if (trackDetails != null) {
                    if (channelId.equals("108"))
                        filePath = "islamic_" + trackDetails.id + ".mp3";
                    else
                        filePath = trackDetails.id + ".mp3";
                } else if (albumSongsTrack != null) {
                    if (channelId.equals("108"))
                        filePath = "islamic_" + albumSongsTrack.id + ".mp3";
                    else
                        filePath = albumSongsTrack.id + ".mp3";
                }
            }
            playFile = new File(cacheDir.getPath() + File.separator + filePath);

            // The input is opened before the output file is created; the inner finally still
            // closes it when closing the output throws.
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = null;

            byte data[] = new byte[1024];
            long total = 0;
            int count;

            try {
                output = new FileOutputStream(playFile);
                // A cancel is seen before the next read, so the copy ends with total short of the
                // announced length.
                while (!isCancelled() && (count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....

                    publishProgress((int) (total * 100 / lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } finally {
                    input.close();
                }
            }
            // A known length must be matched exactly, while an unknown length succeeds unless the
            // task was cancelled; in every other case the partial file is deleted.
            if (total == lengthOfFile || (!lengthKnown && !isCancelled())) {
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
        // Runs on the UI thread; track and albumSongsTrack are passed as they are, and either may
        // be null.
        progressListener.setListProgress(values[0], position, track, albumSongsTrack);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // The listener is told first, even on failure; the cache is touched only after a true
        // result with a file.
        progressListener.onListFinished(result, position, track, albumSongsTrack);
        // A null result counts as failure here.
        if (result == null || !result || playFile == null) {
            super.onPostExecute(result);
            return;
        }
        CachingUtils cachingUtils = CachingUtils.getInstance();
        if (track != null) {
            // This local Track shadows the field, and the entry's file path also serves as its
            // stream URL.
            Track track = new Track();
            track.id = this.track.id;
            track.nameAr = this.track.nameAr;
            track.nameEn = this.track.nameEn;
            track.autherName = this.track.autherName;
            track.imageUrl = this.track.img;
            track.cachedMusicFile = playFile.toString();
            track.streamUrl = playFile.toString();
            //save the file to cache
            if (channelId.equals("108"))
                cachingUtils.addIslamicTrackToCache(FacebookSdk.getApplicationContext(), track);
            else
                cachingUtils.add(FacebookSdk.getApplicationContext(), track);

        } else {
            // TrackDetails titles and cover image map onto the Track name and image fields.
            if (trackDetails != null) {
                Track track = new Track();
                track.id = trackDetails.id;
                track.nameAr = trackDetails.titleAr;
                track.nameEn = trackDetails.titleEn;
                track.autherName = trackDetails.autherName;
                track.imageUrl = trackDetails.postCoverImage;
                track.cachedMusicFile = playFile.toString();
                track.streamUrl = playFile.toString();
                //save the file to cache
                if (channelId.equals("108"))
                    cachingUtils.addIslamicTrackToCache(FacebookSdk.getApplicationContext(), track);
                else
                    cachingUtils.add(FacebookSdk.getApplicationContext(), track);
            }

        }


        super.onPostExecute(result);
    }
}
