/*
 * Supplies new fastjson containers on demand: objectFactory returns a fresh JSONObject on each
 * get() and arrayFactory a fresh JSONArray.
 */
package app.bridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson2.function.Supplier;

public final class JsonContainerFactory implements Supplier {
    public static final JsonContainerFactory objectFactory = new JsonContainerFactory(0);
    public static final JsonContainerFactory arrayFactory = new JsonContainerFactory(1);
    public final int kind;

    public JsonContainerFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Only kind 0 yields a JSONObject; any other value, not just 1, yields a JSONArray.
        switch (this.kind) {
            case 0:
                return new JSONObject();
            default:
                return new JSONArray();
        }
    }
}
