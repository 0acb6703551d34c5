/*
 * Holds SharedPreferences from FSharedPreferences, loaded lazily once an application is available.
 */
package mivevan.android.badge.cache;

import android.content.SharedPreferences;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.badge.Config;

public class FileCache {
    SharedPreferences preferences;

    public FileCache() {
        initPreferences();
    }

    void initPreferences() {
        // Locks on this instance so preferences is assigned at most once, and it stays null until
        // a call finds an application.
        synchronized (FileCache.this) {
            if (preferences == null && Config.getApplication() != null) {
                preferences = FSharedPreferences.getTripPreferences();
            }
        }
    }

    public interface FileCacheLoadCallback {

    }
}
