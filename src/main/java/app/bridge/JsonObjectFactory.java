/*
 * Builds a new fastjson JSONObject that contains a single string entry under the given key.
 */
package app.bridge;

import com.alibaba.fastjson.JSONObject;

public final class JsonObjectFactory {
    public static JSONObject jsonObjectOf(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(key, value);
        return jsonObject;
    }
}
