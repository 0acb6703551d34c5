// Stand-in for the UC web core's GlobalSettings: keeps the values set for the core. The system WebView used here reads none of them.
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalSettings {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private GlobalSettings() {
    }

    public static void set(String key, int value) {
        VALUES.put(key, value);
    }

    public static void set(String key, boolean value) {
        VALUES.put(key, value);
    }

    public static void set(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }
}
