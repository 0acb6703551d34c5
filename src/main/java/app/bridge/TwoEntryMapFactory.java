/*
 * Builds a HashMap with two string entries; if both keys are equal, only the second value remains.
 */
package app.bridge;

import java.util.HashMap;

public final class TwoEntryMapFactory {
    public static HashMap newMap(String k1, String v1, String k2, String v2) {
        HashMap map = new HashMap();
        map.put(k1, v1);
        map.put(k2, v2);
        return map;
    }
}
