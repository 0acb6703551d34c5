// Replacement for the config-center SDK's token store: keeps the token text in the app's shared preferences.
package com.taobao.wswitch.util;

import android.content.Context;

public class ConfigCache {
    private static final String PREFS = "wswitch_config_cache";
    private static final String KEY_TOKEN = "config_token";

    public static String getConfigToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }

    public static void saveConfigToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }
}
