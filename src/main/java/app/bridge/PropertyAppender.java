/*
 * Appends both strings to the builder and stores its full text under key, replacing any earlier
 * value.
 */
package app.bridge;

import java.util.Properties;

public final class PropertyAppender {

    public static void appendToProperty(StringBuilder builder, String first, String second, Properties properties, String key) {
        builder.append(first);
        builder.append(second);
        properties.setProperty(key, builder.toString());
    }
}
