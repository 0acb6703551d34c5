// Stand-in for the UC core's global entry: core events and options have no core to go to, so they are kept only as options.
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCCore {
    private static final Map<String, Object> OPTIONS = new ConcurrentHashMap<>();

    private UCCore() {
    }

    public static void notifyCoreEvent(int event, Map<String, ?> params) {
    }

    public static void setGlobalOption(String key, Object value) {
        if (value == null) {
            OPTIONS.remove(key);
        } else {
            OPTIONS.put(key, value);
        }
    }
}
