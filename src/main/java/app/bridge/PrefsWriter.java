/*
 * Stores a boolean under key with apply, which writes to disk asynchronously and reports no
 * failure.
 */
package app.bridge;

import android.content.SharedPreferences;

public final class PrefsWriter {
    public static void saveBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
