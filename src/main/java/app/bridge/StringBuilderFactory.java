/*
 * Returns a new builder with prefix, the marker's toString and suffix; a null marker is written as
 * "null".
 */
package app.bridge;

import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker;

public final class StringBuilderFactory {

    public static StringBuilder buildString(String prefix, SimpleTypeMarker marker, String suffix) {
        return new StringBuilder().append(prefix).append(marker).append(suffix);
    }
}
