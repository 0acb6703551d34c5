package app.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class JsonBuilder {
    public static JSON buildJson(String key1, Object value1, String key2, Object value2) {
        // Keys keep the given order; a null value is kept as a null entry.
        JSONObject json = new JSONObject();
        json.put(key1, value1);
        json.put(key2, value2);
        return json;
    }
}
