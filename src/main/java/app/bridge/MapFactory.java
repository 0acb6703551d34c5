/*
 * Creates HashMaps: either an empty default one, or one presized to capacity that holds a single
 * key-value pair.
 */
package app.bridge;

import java.util.HashMap;

public final class MapFactory {

    public static <K, V> HashMap<K, V> newMap() {
        return new HashMap<>();
    }

    public static HashMap newSingleEntryMap(int capacity, String key, String value) {
        HashMap map = new HashMap<>(capacity);
        map.put(key, value);
        return map;
    }
}
