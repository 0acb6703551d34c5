/*
 * Appends both strings to the builder, then returns the entry's value; the builder stays modified.
 */
package app.bridge;

import java.util.Map;

public final class MapEntryAppender {

    public static Object appendAndGetValue(StringBuilder builder, String first, String second, Map.Entry entry) {
        builder.append(first);
        builder.append(second);
        return entry.getValue();
    }
}
