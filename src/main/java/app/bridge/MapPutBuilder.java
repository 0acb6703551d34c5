/*
 * Puts the pair into the map, then returns a new builder that starts with text.
 */
package app.bridge;

import java.util.HashMap;

public final class MapPutBuilder {

    public static StringBuilder putAndStart(HashMap map, String key, String value, String text) {
        map.put(key, value);
        return new StringBuilder().append(text);
    }
}
