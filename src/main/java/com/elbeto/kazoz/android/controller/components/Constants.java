package com.elbeto.kazoz.android.controller.components;

public class Constants {

    /**
     * Folder of downloaded items, under the external storage root; DownloadIntentService appends
     * file names to it directly, hence the trailing separator.
     */
    public static final String DIR_ZOOM_FILES = "/Kazoz/";
}
