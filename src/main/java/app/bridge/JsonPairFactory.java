package app.bridge;

import com.alibaba.fastjson.JSONObject;

public final class JsonPairFactory {
    /**
     * Returns a new JSONObject holding the two entries. If k2 equals k1, v2 replaces v1.
     */
    public static JSONObject pairsOf(String k1, Object v1, String k2, Object v2) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(k1, v1);
        jsonObject.put(k2, v2);
        return jsonObject;
    }
}
