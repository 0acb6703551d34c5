/*
 * Both entry points start a new builder holding the given string; create simply delegates to
 * newBuilder.
 */
package app.bridge;

public final class PrefixedBuilderFactory {
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder create(String s) {
        return newBuilder(s);
    }
}
