/*
 * Returns a new StringBuilder holding prefix, the int's decimal digits, then suffix.
 */
package app.bridge;

public final class StringConcatenator {
    public static StringBuilder concatWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
