// Replacement for the pellalix logger's preferences helper: strings in a named private SharedPreferences file.
package com.pellalix.tools.logger.utils;

import android.content.Context;

public class UTSharedPreferencesHelper {

    public static String getString(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
