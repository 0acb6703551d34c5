/*
 * Creates a builder with the given initial capacity, already holding the string.
 */
package app.bridge;

public final class SizedStringBuilderFactory {
    public static StringBuilder newSizedBuilder(int capacity, String s) {
        return new StringBuilder(capacity).append(s);
    }
}
