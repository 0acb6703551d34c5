// Replacement for the app-update SDK's local key-value store, kept in the app's shared preferences.
package com.taobao.update.datasource.local;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateLocalDataStore {
    private final SharedPreferences preferences;

    private UpdateLocalDataStore(Context context) {
        preferences = context.getSharedPreferences("update_local_data", Context.MODE_PRIVATE);
    }

    public static UpdateLocalDataStore a(Context context) {
        return new UpdateLocalDataStore(context);
    }

    public String a(String key) {
        return preferences.getString(key, null);
    }

    public void a(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
