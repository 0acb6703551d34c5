// Replacement for the device id library's system-property reader: reads android.os.SystemProperties
// through reflection; null (or the default) when the property is unset or cannot be read.
package com.ta.utdid2.android.utils;

public class SystemProperties {

    private SystemProperties() {
    }

    public static String getSystemProperty(String key) {
        return getSystemPropertyWithDefault(key, null);
    }

    public static String getSystemPropertyWithDefault(String key, String defaultValue) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            if (value instanceof String && !((String) value).isEmpty()) {
                return (String) value;
            }
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }
}
