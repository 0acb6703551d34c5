package com.taobao.trip.jsbridge;

import android.util.Log;

import com.taobao.trip.h5container.jsbridge.JsApiPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the H5 container's JS APIs: each name maps to a plugin class and a security level.
 * A later registration of a name replaces the earlier one.
 */
public class PluginManager {
    private static PluginManager instance;
    private final Map<String, Info> infos = new ConcurrentHashMap<>();

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void registerPlugin(String name, String className, int securityLevel) {
        if (name == null || className == null) {
            return;
        }
        infos.put(name, new Info(className, securityLevel));
    }

    /**
     * A new instance of the plugin registered under name, or null when there is none or it cannot
     * be made.
     */
    public JsApiPlugin createPlugin(String name) {
        Info info = infos.get(name);
        if (info == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(info.className);
            if (JsApiPlugin.class.isAssignableFrom(clazz)) {
                return (JsApiPlugin) clazz.newInstance();
            }
        } catch (Exception e) {
            Log.e("PluginManager", "create plugin " + name, e);
        }
        return null;
    }

    static class Info {
        final String className;
        final int securityLevel;

        Info(String className, int securityLevel) {
            this.className = className;
            this.securityLevel = securityLevel;
        }
    }
}
