/*
 * String-joining helpers built on StringBuilder.
 */
package app.bridge;

public final class StringConcat {

    /**
     * new StringBuilder(first) throws NullPointerException for a null first, unlike the other
     * overloads.
     */
    public static String concatPair(String first, String second) {
        return new StringBuilder(first).append(second).toString();
    }

    /**
     * Joins the parts in order; a null part appears as "null".
     */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * second is appended through its toString, so a null second becomes "null".
     */
    public static String concat(String first, Object second) {
        return new StringBuilder().append(first).append(second).toString();
    }
}
