/*
 * Returns prefix, number and suffix joined, e.g. ("a", 5, "b") gives a5b.
 */
package app.bridge;

public final class IntStringUtil {

    public static String concatInt(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }
}
