// Replacement for the carrier common library's thread-safe bundle: a ConcurrentHashMap of values (null values are not kept).
package com.cmic.tyrz_android_common.utils;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentBundle {
    private final ConcurrentHashMap<String, Object> value = new ConcurrentHashMap<>();

    public void putString(String key, String data) {
        if (key != null && data != null) {
            value.put(key, data);
        }
    }

    public ConcurrentHashMap<String, Object> getValue() {
        return value;
    }
}
