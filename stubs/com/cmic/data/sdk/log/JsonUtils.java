// Replacement for the carrier data SDK's map-to-JSON helper: the map's entries as one JSON object text.
package com.cmic.data.sdk.log;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {

    public static String toJson(Map<?, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                try {
                    json.put(String.valueOf(entry.getKey()), entry.getValue());
                } catch (Exception ignored) {
                }
            }
        }
        return json.toString();
    }
}
