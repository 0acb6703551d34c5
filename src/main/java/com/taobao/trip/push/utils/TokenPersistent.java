package com.taobao.trip.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the latest vendor push token and its channel type (Huawei 0, Xiaomi 1, Oppo 2, Honor 3).
 * A new token replaces the stored one.
 */
public class TokenPersistent {

    private static final String PREFS_NAME = "push_token";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TYPE = "type";

    private TokenPersistent() {
    }

    public static void saveToken(String token, int type, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_TOKEN, token).putInt(KEY_TYPE, type).apply();
    }
}
