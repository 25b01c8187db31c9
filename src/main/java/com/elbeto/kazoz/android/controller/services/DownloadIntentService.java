/*
 * Runs a queued background download of one file into SAVE_DIR on external storage. It shows a
 * progress notification and reports the outcome to the ResultReceiver passed in the intent under
 * "receiver". onHandleIntent reads the URL, extension, optional name and channel id, posts the
 * first notification, makes sure the directory exists and then calls startDownload. startDownload
 * streams the body to disk with throttled notification updates, and onDownloadComplete turns the
 * notification into a finished one that opens the folder. Every notification uses id 0, so each
 * update replaces the previous one and onTaskRemoved can clear it.
 */
package com.elbeto.kazoz.android.controller.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.components.Constants;
import com.elbeto.kazoz.android.controller.enums.ChannelType;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadIntentService extends IntentService {

    /**
     * Result codes for the ResultReceiver: a success bundle carries the saved path under
     * "filePath", and an error sends Bundle.EMPTY.
     */
    public static final int DOWNLOAD_ERROR = 10;
    public static final int DOWNLOAD_SUCCESS = 11;

    /**
     * Built once when the class loads from the external storage root plus the folder constant;
     * file names are appended to it directly.
     */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getPath() + Constants.DIR_ZOOM_FILES;
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
    public static final String EXTRA_EXTENSION = "extension";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Size of the whole file in whole megabytes, recomputed on every chunk.
     */
    private int totalFileSize;
    private String name;
    private File downloadFile;
    private ChannelType channelType;

    public DownloadIntentService() {
        super(DownloadIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        String extension = intent.getStringExtra(EXTRA_EXTENSION);
        // Kept in a field because startDownload takes the file name from it.
        name = intent.getStringExtra(EXTRA_NAME);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.no_image)
                .setContentTitle(getResources().getString(R.string.download))
                .setContentText(getResources().getString(R.string.downloading))
                .setAutoCancel(true);
        notificationManager.notify(0, notificationBuilder.build());
        makeDirs(SAVE_DIR);
        // channelType decides in onDownloadComplete whether the media scanner is told about the
        // new file.
        channelType = ChannelType.getType(intent.getStringExtra(EXTRA_CHANNEL_ID));
        startDownload(url, extension, receiver);
    }

    private void startDownload(String url, String extension, ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        // Without EXTRA_NAME, the file is named from the current time in yyyyMMdd_HHmmss form in
        // the default locale.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if (name != null) {
            fileName = name;
        }
        downloadFile = new File(SAVE_DIR + fileName + "." + extension);
        // Canonical path check: a name that resolves outside SAVE_DIR, for example through ..
        // segments, is refused with DOWNLOAD_ERROR before anything is deleted or created.
        if (!isInSaveDir(downloadFile)) {
            receiver.send(DOWNLOAD_ERROR, Bundle.EMPTY);
            return;
        }
        // An older file with the same name is replaced rather than appended to.
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            downloadFile.createNewFile();
            URL downloadURL = new URL(url);
            conn = (HttpURLConnection) downloadURL.openConnection();
            int responseCode = conn.getResponseCode();
            // Any status other than 200 is turned into an exception, so the catch block reports
            // DOWNLOAD_ERROR.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("Error in connection");
            }
            is = conn.getInputStream();

            os = new FileOutputStream(downloadFile);
            byte data[] = new byte[1024];
            long total = 0;
            long fileSize = conn.getContentLength();
            int count;
            long startTime = System.currentTimeMillis();
            int timeCount = 1;
            while ((count = is.read(data)) != -1) {
                total += count;
                // A megabyte here is 1024 * 1024 bytes; e.g. a 5242880-byte file gives
                // totalFileSize 5.
                totalFileSize = (int) (fileSize / (Math.pow(1024, 2)));
                double current = Math.round(total / (Math.pow(1024, 2)));
                int progress = (int) ((total * 100) / fileSize);
                long currentTime = System.currentTimeMillis() - startTime;

                // don't send notification before a second.
                if (currentTime > 1000 * timeCount) {
                    sendNotification(progress);
                    timeCount++;
                }
                os.write(data, 0, count);
            }
            // The notification is finished before the streams close; the finally block closes them
            // again through closeQuietly, which swallows any IOException.
            onDownloadComplete();
            os.close();
            is.close();

            bundle.putString("filePath", downloadFile.toString());

            receiver.send(DOWNLOAD_SUCCESS, bundle);
        } catch (Exception e) {
            receiver.send(DOWNLOAD_ERROR, Bundle.EMPTY);
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the connection is released even when a read
            // throws.
            closeQuietly(os);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void sendNotification(int progress) {
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void onDownloadComplete() {
        notificationManager.cancel(0);
        // setProgress(0, 0, false) removes the progress bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getResources().getString(R.string.downloaded));

        // Only gallery downloads are broadcast to the media scanner so that they get indexed as
        // media.
        if (channelType != null && channelType == ChannelType.GALLERY && downloadFile != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(downloadFile));
            sendBroadcast(intent);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(SAVE_DIR));
        // Tapping the notification asks for a viewer of the save folder with the "resource/folder"
        // type; FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 1.
        intent.setDataAndType(uri, "resource/folder");
        PendingIntent pending = PendingIntent.getActivity(this, 1,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pending);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Clears the notification when the user removes the app's task.
        notificationManager.cancel(0);
    }

    private boolean isInSaveDir(File file) {
        try {
            String base = new File(SAVE_DIR).getCanonicalPath();
            // Appending the separator stops a sibling folder whose name merely starts with the
            // base name from passing.
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates each missing directory and returns false at the first one mkdirs cannot create,
     * leaving later entries untouched.
     */
    private boolean makeDirs(String... dirs) {
        boolean isCreated = true;
        for (String dir : dirs) {
            File path = new File(dir);
            if (!path.exists()) {
                isCreated = path.mkdirs();
            }
            if (!isCreated) {
                return false;
            }
        }
        return true;
    }
}
