/*
 * Stores app settings and JSON blobs as strings in the SharedPreferences file named after the
 * package, through one lazily cached instance. Every setter writes with commit, which blocks until
 * the value is saved, and every getter returns a fixed default when the key is missing. The file
 * name matches the one PreferencesManager opens, so both classes read and write the same store
 * under different keys.
 */
package com.elbeto.kazoz.android.controller.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static final String FIRST_TIME = "first_time";
    private static final String KEY_CATEGORIES = "categories";               //json
    private static final String KEY_PROFILE = "profile";                     //json
    private static final String KEY_REGISTERD_DATA = "registerd_data";       //json
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_PASSWORD = "user_password";
    private static final String KEY_SOCIAL_TYPE = "social_type";
    private static final String KEY_QUESTIONS = "questions";                 //json
    private static final String DEVICE_TOKEN = "device_token";
    private static final String APP_VERSION = "app_version";
    private static final String IS_USER_REGISTERED = "is_user_registered";

    /**
     * Cached after the first call with any Context; later calls reuse it whatever Context they
     * pass.
     */
    private static SharedPreferences sharedPref;


    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPref == null) {
            // MODE_PRIVATE keeps the file readable only by this app's user id.
            sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return sharedPref;
    }


    //first time
    public static String getFirstTime(Context context) {
            // Null means setFirstTime has never run.
            return getSharedPreferences(context).getString(FIRST_TIME, null);

    }

    public static void setFirstTime(Context context) {
        // The key name itself is stored as the value, so any non-null result from getFirstTime
        // means the flag is set.
        getSharedPreferences(context).edit().putString(FIRST_TIME, FIRST_TIME).commit();
    }



    //categories
    public static String getCategories(Context context) {
        return getSharedPreferences(context).getString(KEY_CATEGORIES, null);
    }

    public static void setCategories(Context context, String categories) {
        getSharedPreferences(context).edit().putString(KEY_CATEGORIES, categories).commit();
    }



    //user id
    public static String getUserId(Context context) {
        // Defaults to "-1", not null, when no user id is stored; this key differs from the
        // USER_ID_NEW key that PreferencesManager uses.
        return getSharedPreferences(context).getString(KEY_USER_ID,"-1");
    }

    public static void setUserId(Context context, String userId) {
        getSharedPreferences(context).edit().putString(KEY_USER_ID, userId).commit();
    }


    //passowrd
    public static String getUserPassword(Context context) {
        return getSharedPreferences(context).getString(KEY_USER_PASSWORD, null);
    }

    //social type
    public static void setSocialType(Context context, String socialType) {
        getSharedPreferences(context).edit().putString(KEY_SOCIAL_TYPE, socialType).commit();
    }

    public static String getSocialType(Context context) {
        // Defaults to an empty string, unlike most getters here, which default to null.
        return getSharedPreferences(context).getString(KEY_SOCIAL_TYPE, "");
    }
    public static void setUserPassword(Context context, String userId) {
        // The userId argument is written under KEY_USER_PASSWORD and is what getUserPassword
        // returns.
        getSharedPreferences(context).edit().putString(KEY_USER_PASSWORD, userId).commit();
    }



    //user profile
    public static String getProfile(Context context) {
        return getSharedPreferences(context).getString(KEY_PROFILE, null);
    }

    public static void setProfile(Context context, String profile) {
        getSharedPreferences(context).edit().putString(KEY_PROFILE, profile).commit();
    }


    //REgistered data
    public static String getRegistrationData(Context context) {
        return getSharedPreferences(context).getString(KEY_REGISTERD_DATA, null);
    }

    public static void setRegistrationData(Context context, String regdata) {
        getSharedPreferences(context).edit().putString(KEY_REGISTERD_DATA, regdata).commit();
    }


    //questions
    public static String getQuestions(Context context) {
        return getSharedPreferences(context).getString(KEY_QUESTIONS, null);
    }

    public static void setQuestions(Context context, String questions) {
        getSharedPreferences(context).edit().putString(KEY_QUESTIONS, questions).commit();
    }




    //device token
    public static void setDeviceToken(Context context, String registrationId) {
        getSharedPreferences(context).edit().putString(DEVICE_TOKEN, registrationId).commit();
    }

    public static String getDeviceToken(Context context) {
        return getSharedPreferences(context).getString(DEVICE_TOKEN, null);
    }


    //app version
    public static void setAppVersion(Context context, int appVersion) {
        // getAppVersion returns -1 until this has been called at least once.
        getSharedPreferences(context).edit().putInt(APP_VERSION, appVersion).commit();
    }

    public static int getAppVersion(Context context) {
        return getSharedPreferences(context).getInt(APP_VERSION, -1);
    }

    //device added in the server
    public static void setDeviceAdded(Context context, boolean isUserRegisterd) {
        // The device-added flag lives under IS_USER_REGISTERED and reads as false until it is set.
        getSharedPreferences(context).edit().putBoolean(IS_USER_REGISTERED, isUserRegisterd).commit();
    }

    public static boolean isDeviceAdded(Context context) {
        return getSharedPreferences(context).getBoolean(IS_USER_REGISTERED, false);
    }




}
