package com.elbeto.kazoz.android.controller.components;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * The application object: kept as a singleton for code that has no Context at hand, and the place
 * where the Facebook SDK is started (FacebookSdk.getApplicationContext() is read by the download tasks).
 */
public class KazozApplication extends Application {

    private static KazozApplication instance;

    public static KazozApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
