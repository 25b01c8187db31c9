/*
 * Keeps the signed-in user's profile, tokens, subscription states and country settings in the
 * SharedPreferences file named after the package, opened once and cached in mPref. Each value has
 * a static setter and getter. Setters use apply, which updates memory at once and writes to disk
 * in the background; the exception is setCountryObject, which uses commit. Getters return a fixed
 * default when a key is missing, and SubscribeManager reads the subscription values to decide
 * access. The file is the same one Preferences uses, so clearData also removes that class's keys.
 */
package com.elbeto.kazoz.android.controller.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbeto.kazoz.android.model.beans.server.Country;
import com.elbeto.kazoz.android.model.parser.BeanParser;

import java.util.Locale;

public class PreferencesManager {
    /**
     * Stored under USER_ID_NEW, a different key from the user id kept by Preferences, so the two
     * ids are independent.
     */
    public static final String KEY_USER_ID = "USER_ID_NEW";
    public static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String KEY_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String KEY_SOCIAL_ID = "SOCIAL_ID";
    public static final String KEY_UDID = "UDID";
    public static final String KEY_USER_FNAME = "USER_FNAME";
    public static final String KEY_USER_LNAME = "USER_LNAME";
    public static final String KEY_USER_DNAME = "USER_DNAME";
    public static final String KEY_USER_GENDAR = "USER_GENDAR";
    public static final String KEY_USER_PHONE = "USER_PHONE";
    public static final String KEY_USER_EMAIL = "USER_EMAIL";
    public static final String KEY_USER_LANGE = "USER_LANGE";
    public static final String KEY_USER_COUNTRY = "USER_COUNTRY";
    public static final String KEY_HAVE_PREFFERED = "HAVE_PREFFERED";
    public static final String KEY_PROFILE_IMAGE = "PROFILE_IMAGE";
    public static final String KEY_USER_POINT = "USER_POINT";
    public static final String KEY_BIRTH_DAY = "BIRTH_DAY";
    public static final String KEY_MUSIC_SUB = "MUSIC_SUB";
    public static final String KEY_USER_SECURE_TOKEN = "KEY_USER_SECURE_TOKEN";
    public static final String KEY_MOBILE_VERIFY = "MOBILE_VERIFY";
    private static final String PERCENT_MUS = "music_perc";
    public static final String KEY_LOGOUT = "LOGOUT";
    public static final String KEY_LAST_LOGIN_DATE = "LAST_LOGIN_DATE";
    public static final String KEY_EXPIRE_DATE = "EXPIRE_DATE";
    public static final String KEY_COST_POINT = "COST_POINT";

    /**
     * Long-valued subscription keys; SubscribeManager treats the value 1 as subscribed and
     * anything else, including the default 0, as not subscribed.
     */
    public static final String ISLAMIC_SUB = "ISLAMIC_SUB";
    public static final String APP_SUB = "APP_SUB";
    public static final String RADIO_SUB = "RADIO_SUB";

    /**
     * Boolean-valued subscription keys, read as false until they are set.
     */
    public static final String VIDEO_SUB = "VIDEO_SUB";
    public static final String GAME_SUB = "GAME_SUB";
    public static final String GALLERY_SUB = "GALLERY_SUB";
    public static final String PERCENT_VID = "PERCENT_VID";
    /**
     * COUNTRY_ID holds a plain id string, while COUNTRY holds the whole Country object as JSON.
     */
    public static final String COUNTRY_ID = "COUNTRY_ID";
    public static final String COUNTRY = "COUNTRY";

    /**
     * Null until getPrefs first runs; clearData reads it directly.
     */
    private static SharedPreferences mPref = null;

    /**
     * Caches the first Context's preferences; later calls ignore their Context argument and return
     * the same instance.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (mPref == null) {
            mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return mPref;
    }


    /**
     * The userId argument is what gets saved under KEY_USER_SECURE_TOKEN and returned by
     * getSecureToken.
     */
    public static void setSecureToken(Context context, String userId) {
        getPrefs(context).edit().putString(KEY_USER_SECURE_TOKEN, userId).apply();
    }

    public static String getSecureToken(Context context) {
        return getPrefs(context).getString(KEY_USER_SECURE_TOKEN, null);
    }

    /**
     * Setters like this one return before the disk write finishes, so a process that dies right
     * after may not keep the value.
     */
    public static void setUserId(Context context, String userId) {
        getPrefs(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        return getPrefs(context).getString(KEY_USER_ID, null);
    }

    public static void setAccountType(Context context, String accountType) {
        getPrefs(context).edit().putString(KEY_ACCOUNT_TYPE, accountType).apply();
    }

    public static String getAccountType(Context context) {
        // Defaults to the string "no", not null, when no account type is stored.
        return getPrefs(context).getString(KEY_ACCOUNT_TYPE, "no");
    }

    public static void setSocialId(Context context, String socialId) {
        getPrefs(context).edit().putString(KEY_SOCIAL_ID, socialId).apply();
    }

    public static String getSocialId(Context context) {
        return getPrefs(context).getString(KEY_SOCIAL_ID, null);
    }

    public static void setUdid(Context context, String udid) {
        getPrefs(context).edit().putString(KEY_UDID, udid).apply();
    }

    public static String getUdid(Context context) {
        return getPrefs(context).getString(KEY_UDID, null);
    }

    public static void setKeyAccessToken(Context context, String accessToken) {
        getPrefs(context).edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public static String getKeyAccessToken(Context context) {
        return getPrefs(context).getString(KEY_ACCESS_TOKEN, null);
    }

    public static void setFName(Context context, String fname) {
        getPrefs(context).edit().putString(KEY_USER_FNAME, fname).apply();
    }

    public static String getFName(Context context) {
        return getPrefs(context).getString(KEY_USER_FNAME, null);
    }

    public static void setLName(Context context, String lname) {
        getPrefs(context).edit().putString(KEY_USER_LNAME, lname).apply();
    }

    public static String getLName(Context context) {
        return getPrefs(context).getString(KEY_USER_LNAME, null);
    }

    public static void setDName(Context context, String dname) {
        getPrefs(context).edit().putString(KEY_USER_DNAME, dname).apply();
    }

    public static String getDName(Context context) {
        return getPrefs(context).getString(KEY_USER_DNAME, null);
    }

    public static void setUserGendar(Context context, String gendar) {
        getPrefs(context).edit().putString(KEY_USER_GENDAR, gendar).apply();
    }

    public static String getUserGendar(Context context) {
        return getPrefs(context).getString(KEY_USER_GENDAR, null);
    }

    public static void setUserPhone(Context context, String userphone) {
        getPrefs(context).edit().putString(KEY_USER_PHONE, userphone).apply();
    }

    public static String getUserPhone(Context context) {
        return getPrefs(context).getString(KEY_USER_PHONE, null);
    }

    public static void setUserEmail(Context context, String useremail) {
        getPrefs(context).edit().putString(KEY_USER_EMAIL, useremail).apply();
    }

    public static String getUserEmail(Context context) {
        return getPrefs(context).getString(KEY_USER_EMAIL, null);
    }

    public static void setUserLang(Context context, String userlang) {
        getPrefs(context).edit().putString(KEY_USER_LANGE, userlang).apply();
    }

    public static String getUserLang(Context context) {
        Locale loc = Locale.getDefault();
        String lang = loc.getDisplayLanguage();

        // Falls back to "en" when no language has been stored.
        return getPrefs(context).getString(KEY_USER_LANGE, "en");
    }

    public static void setUserCountry(Context context, String usercountry) {
        getPrefs(context).edit().putString(KEY_USER_COUNTRY, usercountry).apply();
    }

    public static String getUserCountry(Context context) {
        return getPrefs(context).getString(KEY_USER_COUNTRY, null);
    }

    public static void setHavePreffered(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean(KEY_HAVE_PREFFERED, flag).apply();
    }

    public static boolean getHavePreffered(Context context) {
        return getPrefs(context).getBoolean(KEY_HAVE_PREFFERED, false);
    }

    public static void setMobileNumber(Context context, String flag) {
        // Uses the literal key MOBILE_NUMBER, which has no constant, so removeAll callers must
        // pass that same string.
        getPrefs(context).edit().putString("MOBILE_NUMBER", flag).apply();
    }

    public static String getMobileNumber(Context context) {
        return getPrefs(context).getString("MOBILE_NUMBER", "");
    }

    public static void setProfileImage(Context context, String pImage) {
        getPrefs(context).edit().putString(KEY_PROFILE_IMAGE, pImage).apply();
    }

    public static String getProfileImage(Context context) {
        return getPrefs(context).getString(KEY_PROFILE_IMAGE, null);
    }

    public static void setUserPoint(Context context, String point) {
        SharedPreferences.Editor prefEditor = getPrefs(context).edit();
        // The point count is kept as text; getUserPoint returns null until it is set.
        prefEditor.putString(KEY_USER_POINT, String.valueOf(point)).apply();
    }

    public static String getUserPoint(Context context) {
        return getPrefs(context).getString(KEY_USER_POINT, null);
    }

    public static void setBirthDay(Context context, String birth) {
        getPrefs(context).edit().putString(KEY_BIRTH_DAY, birth).apply();
    }

    public static String getBirthDay(Context context) {
        return getPrefs(context).getString(KEY_BIRTH_DAY, null);
    }

    public static void setMusicSub(Context context, long musicSub) {
        // Example: setMusicSub(ctx, 1) makes isMusicSubscribed true; 0 or any other number leaves
        // it false unless the app-wide value is 1.
        getPrefs(context).edit().putLong(KEY_MUSIC_SUB, musicSub).apply();
    }

    public static long getMusicSub(Context context) {
        // Read with getLong and a default of 0, so a value saved under this key with another type
        // would throw ClassCastException.
        return getPrefs(context).getLong(KEY_MUSIC_SUB, 0);
    }


    public static void setIslamicSub(Context context, long islamicSub) {
        // Follows the same rule as the music value: 1 means subscribed.
        getPrefs(context).edit().putLong(ISLAMIC_SUB, islamicSub).apply();
    }

    public static long getIslamicSub(Context context) {
        return getPrefs(context).getLong(ISLAMIC_SUB, 0);
    }

    public static void setAppSub(Context context, long appSub) {
        // A value of 1 here makes SubscribeManager report every channel as subscribed.
        getPrefs(context).edit().putLong(APP_SUB, appSub).apply();
    }

    public static long getAppSub(Context context) {
        return getPrefs(context).getLong(APP_SUB, 0);
    }


    public static void setRadioSub(Context context, long radioSub) {
        // Read by isRadioSubscribed; the default 0 means not subscribed.
        getPrefs(context).edit().putLong(RADIO_SUB, radioSub).apply();
    }

    public static long getRadioSub(Context context) {
        return getPrefs(context).getLong(RADIO_SUB, 0);
    }


    /**
     * Percentages are floats that default to 0; their getters keep the names gePercentageVid and
     * gePercentageMus.
     */
    public static void setPercentageVid(Context context, float percent) {
        getPrefs(context).edit().putFloat(PERCENT_VID, percent).apply();
    }

    public static float gePercentageVid(Context context) {
        return getPrefs(context).getFloat(PERCENT_VID, 0);
    }

    public static void setPercentageMus(Context context, float percent) {
        getPrefs(context).edit().putFloat(PERCENT_MUS, percent).apply();
    }

    public static float gePercentageMus(Context context) {
        return getPrefs(context).getFloat(PERCENT_MUS, 0);
    }


    public static void setMobileVerify(Context context, boolean mobileVerify) {
        getPrefs(context).edit().putBoolean(KEY_MOBILE_VERIFY, mobileVerify).apply();
    }

    public static boolean getMobileVerify(Context context) {
        return getPrefs(context).getBoolean(KEY_MOBILE_VERIFY, false);
    }


    public static boolean getLogout(Context context) {
        // The logout flag defaults to false, so a fresh install reads as not logged out.
        return getPrefs(context).getBoolean(KEY_LOGOUT, false);
    }

    public static void setLogout(Context context, boolean logout) {
        getPrefs(context).edit().putBoolean(KEY_LOGOUT, logout).apply();
    }

    public static void setLastLogindate(Context context, long lastLogindate) {
        // Stored as a long and read back as 0 when it was never set.
        getPrefs(context).edit().putLong(KEY_LAST_LOGIN_DATE, lastLogindate).apply();
    }

    public static long getLastLogindate(Context context) {
        // Returns 0 when never set, which callers cannot tell apart from a stored 0.
        return getPrefs(context).getLong(KEY_LAST_LOGIN_DATE, 0);
    }


    public static void setExpireDate(Context context, String expireDate) {
        // The expiry is kept as whatever string is passed; nothing here parses or compares it.
        getPrefs(context).edit().putString(KEY_EXPIRE_DATE, expireDate).apply();
    }

    public static String getExpireDate(Context context) {
        return getPrefs(context).getString(KEY_EXPIRE_DATE, null);
    }


    public static void setCostPoint(Context context, String cosetPoint) {
        getPrefs(context).edit().putString(KEY_COST_POINT, cosetPoint).apply();
    }

    public static String getCostPoint(Context context) {
        // Defaults to the string "0.01" rather than null, so a fresh install still gets a numeric
        // cost.
        return getPrefs(context).getString(KEY_COST_POINT, "0.01");
    }


    /**
     * Each key is removed in its own edit and apply; absent keys are ignored, and a call with no
     * keys does nothing.
     */
    public static void removeAll(Context context, String... key) {
        for (String s : key) {
            getPrefs(context).edit().remove(s).apply();
        }
    }

    public static void setVideoOverSub(Context context, boolean vidSub) {
        // VIDEO_SUB, GAME_SUB and GALLERY_SUB are booleans, unlike the long-valued music, Islamic,
        // app and radio values.
        getPrefs(context).edit().putBoolean(VIDEO_SUB, vidSub).apply();
    }

    /**
     * Example: with GAME_SUB true and APP_SUB 0, isSubscribed(GAMES) is true.
     */
    public static boolean getVideoOverSub(Context context) {
        return getPrefs(context).getBoolean(VIDEO_SUB, false);
    }

    public static void setGamesOverSub(Context context, boolean gameSub) {
        getPrefs(context).edit().putBoolean(GAME_SUB, gameSub).apply();
    }

    public static boolean getGamesOverSub(Context context) {
        return getPrefs(context).getBoolean(GAME_SUB, false);
    }

    public static void setGalleryOverSub(Context context, boolean gallerySub) {
        getPrefs(context).edit().putBoolean(GALLERY_SUB, gallerySub).apply();
    }

    public static boolean getGalleryOverSub(Context context) {
        return getPrefs(context).getBoolean(GALLERY_SUB, false);
    }


    /**
     * Needs mPref to have been set by an earlier call in this process, since this method takes no
     * Context; it wipes every key in the file, including those written by Preferences.
     */
    public static void clearData() {
        mPref.edit().clear().apply();
    }


    public static void setCountryId(Context context, String countryId) {
        getPrefs(context).edit().putString(COUNTRY_ID, countryId).apply();
    }

    public static String getCountryId(Context context) {
        // The country id is stored as a string and reads as null until it is set.
        return getPrefs(context).getString(COUNTRY_ID, null);
    }



    /**
     * CURR is a literal key with no constant.
     */
    public static void setCurr(Context context, String curr) {
        getPrefs(context).edit().putString("CURR", curr).apply();
    }

    public static String getCurr(Context context) {
        return getPrefs(context).getString("CURR", null);
    }

    public static void setCountryObject(Context context, Country country) {
        SharedPreferences.Editor prefEditor = getPrefs(context).edit();
        String json = AppUtils.pojoToJson(country);
        // Serializes the Country with AppUtils.pojoToJson and saves it with commit, so the write
        // finishes before the method returns, unlike the apply calls elsewhere.
        prefEditor.putString(COUNTRY, json).commit();
    }

    /**
     * Reads back the JSON written by setCountryObject, so AppUtils.pojoToJson and BeanParser
     * must agree on Country's field names.
     */
    public static Country getCountryObject(Context context) {
        // Null when no country has been saved; that null is passed straight to BeanParser.
        String json = getPrefs(context).getString(COUNTRY, null);
        BeanParser beanParser = new BeanParser();
        Country country = (Country) beanParser.parse(Country.class, json);
        return country;
    }
}
