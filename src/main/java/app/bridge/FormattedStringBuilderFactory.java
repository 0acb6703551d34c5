/*
 * Starts a builder from a string, then appends a number and a suffix.
 */
package app.bridge;

public final class FormattedStringBuilderFactory {
    public static StringBuilder buildFormatted(String s, int value, String suffix) {
        return new StringBuilder(s).append(value).append(suffix);
    }
}
