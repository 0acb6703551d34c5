// Tangram layout framework stand-in: helpers.
package com.tmall.wireless.tangram3.util;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * A map from alternating keys and values: a(k1, v1, k2, v2, ...).
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> a(Object... keysAndValues) {
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }
}
