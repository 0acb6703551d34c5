// Replacement for the carrier data SDK's persistent key-value store, kept in a private SharedPreferences file.
package com.cmic.data.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;

public class Store {
    private static volatile Store instance;
    private final SharedPreferences prefs;

    private Store(Context context) {
        this.prefs = context.getSharedPreferences("tyrz_data_store", Context.MODE_PRIVATE);
    }

    public static Store of(Context context) {
        if (instance == null) {
            synchronized (Store.class) {
                if (instance == null) {
                    instance = new Store(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public Object get(String key, Object defaultValue) {
        Object value = prefs.getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
