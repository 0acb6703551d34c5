/*
 * Returns prefix, decimal number and suffix as one string.
 */
package app.bridge;

public final class LongStringConcat {

    public static String concatLong(String prefix, long number, String suffix) {
        return prefix + number + suffix;
    }
}
