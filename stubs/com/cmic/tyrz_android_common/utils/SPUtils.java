// Replacement for the carrier common library's preferences helper: one private SharedPreferences file per name, on the running Application.
package com.cmic.tyrz_android_common.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {
    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();
    private final SharedPreferences sp;

    private SPUtils(String name) {
        Application app;
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            app = (Application) clazz.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
        if (app == null) {
            throw new IllegalStateException("no application");
        }
        sp = app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(String name) {
        SPUtils utils = INSTANCES.get(name);
        if (utils == null) {
            utils = new SPUtils(name);
            INSTANCES.put(name, utils);
        }
        return utils;
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void putString(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = sp.edit().putString(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
