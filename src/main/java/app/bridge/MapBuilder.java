package app.bridge;

import java.util.HashMap;

public final class MapBuilder {
    /**
     * Returns a new mutable map holding one entry.
     */
    public static HashMap of(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }
}
