/*
 * Gets a Google Cloud Messaging registration token on a background thread when none is stored or
 * the stored one was saved under another app version code. A new token is saved together with the
 * current version code, the device-added flag is reset, and a Message is sent to the Handler
 * passed to doGcmWork. That Message carries the token under key "Message" on success; on failure
 * it is empty. When a valid token is already stored, the handler receives nothing.
 */
package com.elbeto.kazoz.android.controller.gcm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.utils.AppUtils;
import com.elbeto.kazoz.android.controller.utils.Preferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMRegistrar {
    /**
     * Request code handed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1551;
    private static final String TAG = GCMRegistrar.class.getSimpleName();
    /**
     * Set by doGcmWork before registration starts; the background task sends its result here.
     */
    private Handler mHandler;

    public void doGcmWork(Context context, Handler h) {
        mHandler = h;
        String registrationID = getRegistrationId(context);

        if (registrationID == null) {
            registerInBackground(context);
        }
    }

    /**
     * Returns null both when no token is saved and when the version differs, e.g. stored 12
     * against current 13, which forces a new registration.
     */
    private String getRegistrationId(Context context) {
        String registrationId = Preferences.getDeviceToken(context);
        if (registrationId == null) {
            Log.i(TAG, "Registration not found.");
            return null;
        }

        int registeredVersion = Preferences.getAppVersion(context);
        int currentVersion = AppUtils.getVersionCode(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return null;
        }
        return registrationId;
    }

    private void registerInBackground(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging
                            .getInstance(context);

                    String senderId = context.getString(R.string.gcm_sender_id);

                    String regid = gcm.register(senderId);

                    // A null or empty token is reported as an empty Message and nothing is saved.
                    if (regid != null && !regid.isEmpty()) {
                        // Persist the regID - no need to register again.
                        Preferences.setDeviceToken(context, regid);
                        Preferences.setAppVersion(context, AppUtils.getVersionCode(context));
                        Preferences.setDeviceAdded(context, false);
                        Message msg = getMessage("Message", regid);
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        mHandler.sendMessage(msg);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Message msg = new Message();
                    mHandler.sendMessage(msg);
                }
                return null;
            }

        }.execute(null, null, null);
    }

    /**
     * True only when Play Services reports SUCCESS.
     */
    private boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);

        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * Shows the Play Services resolution dialog only for user-recoverable errors; the context must
     * be an Activity for the cast to succeed.
     */
    private void showErrorDialog(Context context) {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context,
                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
        }
    }

    /**
     * Wraps one string pair in a Bundle; receivers read it back with getData().getString(key).
     */
    public static Message getMessage(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Message msg = new Message();
        msg.setData(bundle);
        return msg;
    }
}
