/*
 * Drops start leading and end trailing characters: ("abcdef", 1, 2) gives "cde".
 */
package app.bridge;

public final class StringTrimmer {
    public static String trimString(String name, int end, int start) {
        return name.substring(start, name.length() - end);
    }
}
