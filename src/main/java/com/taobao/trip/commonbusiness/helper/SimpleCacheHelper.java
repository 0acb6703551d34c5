/*
 * Reads and writes strings in one shared-preferences file, with a static in-memory map in front of
 * it so that a key is read from preferences at most once while it stays cached. A read that misses
 * the map loads the value, caches it and returns it. A save writes to preferences first and
 * updates the map only if that write did not throw.
 */
package com.taobao.trip.commonbusiness.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class SimpleCacheHelper {
    private static final String TAG = "SimpleCacheHelper";
    public static final String CACHE_EXCEPTION = "cacheException";
    private static final String CACHE_FILE_NAME = "commbiz";
    public final static String KEY_SHOW_CITY_FLIGHT_GUIDE = "showCityFlightGuide";

    private static final HashMap<String, String> mCaches = new HashMap<>();

    public static String getString(Context context, String key) {
        // A key that was absent is cached as an empty string, which is non-null, so later reads of
        // that key are served from the map too.
        if (mCaches != null && mCaches.get(key) != null) {
            return mCaches.get(key);
        }

        Context ctx = context == null ? StaticContext.getApplication() : context;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS);
            String st = prefs.getString(key, "");
            mCaches.put(key, st);
            return st;
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
            return CACHE_EXCEPTION;
        }
    }

    @SuppressLint("NewApi")
    public static void saveString(Context context, String key, String value) {
        // Null or empty values are ignored, so this method cannot clear a stored entry.
        if (!TextUtils.isEmpty(value)) {
            Context ctx = context == null ? StaticContext.getApplication() : context;
            try {
                SharedPreferences prefs = ctx.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS);
                prefs.edit().putString(key, value).commit();
                mCaches.put(key, value);
            } catch (Throwable e) {
                UniApi.getLogger().w(TAG, e);
            }

        }
    }


}
