package app.bridge;

import android.content.SharedPreferences;

public final class PrefsUtils {

    /**
     * Written with apply, so the value is stored in the background.
     */
    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
