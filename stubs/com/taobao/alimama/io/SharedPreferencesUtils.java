// Replacement for the ad SDK's preferences: strings kept in the app's shared preferences.
package com.taobao.alimama.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.utils.Global;

public class SharedPreferencesUtils {

    private static SharedPreferences preferences() {
        return Global.getApplication().getSharedPreferences("alimama_ad", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }
}
