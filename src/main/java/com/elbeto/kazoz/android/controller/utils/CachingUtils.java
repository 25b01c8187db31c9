package com.elbeto.kazoz.android.controller.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.elbeto.kazoz.android.model.beans.server.Track;
import com.elbeto.kazoz.android.model.parser.ListParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Text kept in the app's files. Request bodies go to the cache dir under their request key. The
 * offline tracks' JSON ("file_track_<id>") and the two lists of downloaded tracks (music and
 * Islamic, each a JSON array of Track with cachedMusicFile set) go to the files dir. The JSON is
 * written with AppUtils.pojoToJson and read with the parsers, so the beans' JSON names are used.
 */
public class CachingUtils {

    private static final String CACHED_TRACKS = "cached_tracks";
    private static final String ISLAMIC_CACHED_TRACKS = "islamic_cached_tracks";

    private static CachingUtils instance;

    public static CachingUtils getInstance() {
        if (instance == null) {
            instance = new CachingUtils();
        }
        return instance;
    }

    /**
     * The body last cached under key, or null.
     */
    public static String getCachedData(Context context, String key) {
        return read(new File(context.getCacheDir(), key));
    }

    /**
     * Writes on a background thread.
     */
    public static void cacheDataAsync(final Context context, final String json, final String key) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                write(new File(context.getCacheDir(), key), json);
            }
        });
    }

    public static void cacheOfflineTrack(Context context, String fileName, String json) {
        write(new File(context.getFilesDir(), fileName), json);
    }

    /**
     * The JSON cached by cacheOfflineTrack under fileName, or null.
     */
    public static String getCachedOfflineTrack(Context context, String fileName) {
        return read(new File(context.getFilesDir(), fileName));
    }

    /**
     * Adds a downloaded music track; a track downloaded again (same id) moves to the end.
     */
    public void add(Context context, Track track) {
        addTrack(context, CACHED_TRACKS, track);
    }

    public void addIslamicTrackToCache(Context context, Track track) {
        addTrack(context, ISLAMIC_CACHED_TRACKS, track);
    }

    /**
     * Removes the track (by id) from both lists. Its file is left to the caller.
     */
    public void remove(Context context, Track track) {
        for (String name : new String[]{CACHED_TRACKS, ISLAMIC_CACHED_TRACKS}) {
            List<Track> tracks = getTracks(context, name);
            if (tracks.remove(track)) {
                saveTracks(context, name, tracks);
            }
        }
    }

    /**
     * The downloaded music tracks, oldest first; a new list on every call.
     */
    public List<Track> getCachedTrack(Context context) {
        return getTracks(context, CACHED_TRACKS);
    }

    public List<Track> getIslamicCachedTrack(Context context) {
        return getTracks(context, ISLAMIC_CACHED_TRACKS);
    }

    private void addTrack(Context context, String name, Track track) {
        List<Track> tracks = getTracks(context, name);
        tracks.remove(track);
        tracks.add(track);
        saveTracks(context, name, tracks);
    }

    @SuppressWarnings("unchecked")
    private List<Track> getTracks(Context context, String name) {
        List<Track> tracks = (List<Track>) new ListParser().parse(Track.class, read(new File(context.getFilesDir(), name)));
        return tracks == null ? new ArrayList<Track>() : tracks;
    }

    private void saveTracks(Context context, String name, List<Track> tracks) {
        write(new File(context.getFilesDir(), name), AppUtils.pojoToJson(tracks));
    }

    private static String read(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void write(File file, String text) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
