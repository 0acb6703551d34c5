package com.taobao.trip.merchant.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import mivevan.android.context.StaticContext;

/**
 * Small app-wide helpers: a string store kept in SharedPreferences, logging, and the app version.
 */
public class AppUtils {

    private static final String TAG = "飞猪商家";
    private static final String PREFS_NAME = "merchant_app";

    private static SharedPreferences getPreferences() {
        return StaticContext.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string when nothing is stored under key.
     */
    public static String get(String key) {
        return getPreferences().getString(key, "");
    }

    public static void save(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static String getSid() {
        return get("sid");
    }

    public static void log(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The installed versionCode as text, or "0" when the package cannot be read.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0";
        }
    }
}
