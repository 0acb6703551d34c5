package app.bridge;

import java.util.HashMap;

public final class HashMapHelper {
    /**
     * Returns a new mutable map holding one entry.
     */
    public static HashMap<String, String> of(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
