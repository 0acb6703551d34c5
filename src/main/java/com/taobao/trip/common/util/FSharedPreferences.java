package com.taobao.trip.common.util;

import android.content.SharedPreferences;

/**
 * The app's preference files. The default one is the trip preferences file that
 * mivevan.android.appcompat.FSharedPreferences opens too.
 */
public class FSharedPreferences {

    private FSharedPreferences() {
    }

    public static SharedPreferences getDefaultSharedPreferences() {
        return mivevan.android.appcompat.FSharedPreferences.getTripPreferences();
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return mivevan.android.appcompat.FSharedPreferences.getPreferences(name);
    }

    /**
     * Preferences are written by the system as they change, so there is nothing left to save when
     * the app exits.
     */
    public static void onDestroy() {
    }
}
