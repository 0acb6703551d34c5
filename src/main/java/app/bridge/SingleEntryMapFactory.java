package app.bridge;

import java.util.HashMap;

public final class SingleEntryMapFactory {
    public static HashMap newMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }
}
