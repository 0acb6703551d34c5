/*
 * Keeps one JSON string in a private SharedPreferences file, accessed through an eager
 * process-wide singleton. Each save replaces the previous value, and getConfig returns null until
 * the first save. The preferences are fetched through StaticContext on every call, so that context
 * must be set before either method runs.
 */
package com.taobao.trip.commonservice.impl.tripcenterconfig;

import android.content.Context;
import android.content.SharedPreferences;

import mivevan.android.context.StaticContext;

/**
 * Keeps the last configuration pushed for a registered name space, as one JSON string.
 */
public class TripCenterCofigBusiness {
    private static final String PREFERENCES = "trip_center_config";
    private static final String KEY_CONFIG = "config";
    private static final TripCenterCofigBusiness instance = new TripCenterCofigBusiness();

    public static TripCenterCofigBusiness getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return StaticContext.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void saveConfig(String configJson) {
        // apply writes to disk in the background, but the value is already in memory, so an
        // immediate getConfig returns it.
        preferences().edit().putString(KEY_CONFIG, configJson).apply();
    }

    public String getConfig() {
        return preferences().getString(KEY_CONFIG, null);
    }
}
