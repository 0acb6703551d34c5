/*
 * Joins four strings in order; a null first throws NullPointerException from the constructor.
 */
package app.bridge;

public final class StringJoiner {

    public static String joinStrings(String first, String second, String third, String fourth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).toString();
    }
}
