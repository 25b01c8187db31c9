package com.elbeto.kazoz.android.controller.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.elbeto.kazoz.android.controller.components.KazozApplication;
import com.elbeto.kazoz.android.controller.enums.AppType;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.model.beans.server.Track;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * This is the Kazoz build: the code lives in the com.elbeto.kazoz.android package.
     */
    public static AppType getAppType() {
        return AppType.KAZOZ;
    }

    public static boolean isZoomApp() {
        return getAppType() == AppType.ZOOM;
    }

    /**
     * True when there is NO usable connection (callers go offline on true).
     */
    public static boolean checkInternetConnectivity(FragmentActivity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo == null || !networkInfo.isConnected();
    }

    /**
     * The device's ANDROID_ID, sent to the server as "udid".
     */
    public static String getDeviceId(FragmentActivity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The bean as JSON under its @JsonProperty names, as BeanParser and ListParser read it back;
     * null if it cannot be written.
     */
    public static String pojoToJson(Object pojo) {
        try {
            return MAPPER.writeValueAsString(pojo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A JSON object of counts, e.g. {"1":3,"5":10}.
     */
    public static HashMap<String, Integer> jsonToMap(String json) throws JSONException {
        HashMap<String, Integer> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.getInt(key));
        }
        return map;
    }

    /**
     * How many times word occurs in text, e.g. ("%s", "a/%s/b/%s") gives 2.
     */
    public static int countWord(String word, String text) {
        return StringUtils.countMatches(text, word);
    }

    /**
     * The ids joined with ",", as the server takes lists.
     */
    public static String getMusicStyleIDs(List<String> ids) {
        return StringUtils.join(ids, ",");
    }

    /**
     * Ids of every track downloaded for offline play, music and Islamic.
     */
    public static List<String> getOfflineSong(FragmentActivity activity) {
        List<String> ids = new ArrayList<>();
        for (Track track : CachingUtils.getInstance().getCachedTrack(activity)) {
            ids.add(track.id);
        }
        for (Track track : CachingUtils.getInstance().getIslamicCachedTrack(activity)) {
            ids.add(track.id);
        }
        return ids;
    }

    public static boolean checkOffline(List<String> offlineIds, String id) {
        return offlineIds.contains(id);
    }

    /**
     * The downloaded music tracks as "songTitle" (the track id) and "songPath" (the file), in the
     * order of CachingUtils' list, which the offline list screen shows.
     */
    public static List<HashMap<String, String>> getOfflineSongPath() {
        return toSongPaths(CachingUtils.getInstance().getCachedTrack(KazozApplication.getInstance()));
    }

    public static List<HashMap<String, String>> getOfflineIslamicPath() {
        return toSongPaths(CachingUtils.getInstance().getIslamicCachedTrack(KazozApplication.getInstance()));
    }

    private static List<HashMap<String, String>> toSongPaths(List<Track> tracks) {
        List<HashMap<String, String>> songs = new ArrayList<>();
        for (Track track : tracks) {
            HashMap<String, String> song = new HashMap<>();
            song.put("songTitle", track.id);
            song.put("songPath", track.cachedMusicFile);
            songs.add(song);
        }
        return songs;
    }

    /**
     * Deletes the downloaded file of the track (music "<id>.mp3" or Islamic "islamic_<id>.mp3").
     */
    public static void deleteAndSaveOfflineSongPath(String id) {
        File cacheDir = KazozApplication.getInstance().getCacheDir();
        new File(cacheDir, id + ".mp3").delete();
        new File(cacheDir, "islamic_" + id + ".mp3").delete();
    }

    /**
     * The downloaded song files ("<name><id>.wav") as "songTitle" (the name without ".wav") and
     * "songPath".
     */
    public static List<HashMap<String, String>> getSoundTrackPath(FragmentActivity activity) {
        List<HashMap<String, String>> songs = new ArrayList<>();
        File[] files = activity.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".wav")) {
                    HashMap<String, String> song = new HashMap<>();
                    song.put("songTitle", file.getName().substring(0, file.getName().length() - ".wav".length()));
                    song.put("songPath", file.getPath());
                    songs.add(song);
                }
            }
        }
        return songs;
    }

    /**
     * The seek bar's percent as a position in a track of totalDuration ms.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) (progress / 100.0 * totalDuration);
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        return (int) (currentDuration * 100.0 / totalDuration);
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A Unix time in seconds as "dd/MM/yyyy".
     */
    public static String convertTimeStampTodate(String timeStamp) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(Long.parseLong(timeStamp) * 1000));
    }

    /**
     * The stored gender ("male"/"female") as its Arabic label.
     */
    public static String gendarMapping(String gendar) {
        if ("male".equalsIgnoreCase(gendar)) {
            return "ذكر";
        } else if ("female".equalsIgnoreCase(gendar)) {
            return "أنثى";
        }
        return gendar;
    }

    /**
     * An Arabic gender label as the value the server takes ("male"/"female").
     */
    public static String gendarMappingOp(String gendar) {
        if ("ذكر".equals(gendar)) {
            return "male";
        } else if ("أنثى".equals(gendar) || "انثى".equals(gendar)) {
            return "female";
        }
        return gendar;
    }

    /**
     * A playlist privacy ("private"/"public") as its Arabic label.
     */
    public static String typePlayListMapping(String type) {
        if ("private".equalsIgnoreCase(type)) {
            return "خاص";
        } else if ("public".equalsIgnoreCase(type)) {
            return "عام";
        }
        return type;
    }
}
