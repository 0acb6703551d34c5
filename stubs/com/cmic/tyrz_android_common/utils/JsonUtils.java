// Replacement for the carrier common library's map-to-JSON helper: the map's entries as one JSON object text.
package com.cmic.tyrz_android_common.utils;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {

    public static String toJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (Exception ignored) {
                }
            }
        }
        return json.toString();
    }
}
