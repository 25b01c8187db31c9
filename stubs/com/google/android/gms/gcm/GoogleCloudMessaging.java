/* Stand-in for Play services' GoogleCloudMessaging (play-services-gcm is not served here): only what the app calls. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.util.UUID;

/**
 * No messaging service is reachable from here: the registration id is made on the device from
 * the package name, the sender ids and ANDROID_ID, so it stays the same for the same inputs.
 */
public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        StringBuilder key = new StringBuilder(context.getPackageName());
        for (String senderId : senderIds) {
            key.append(':').append(senderId);
        }
        key.append(':').append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return UUID.nameUUIDFromBytes(key.toString().getBytes("UTF-8")).toString();
    }
}
