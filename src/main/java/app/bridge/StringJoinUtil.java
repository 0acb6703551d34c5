/*
 * Returns the four strings joined in order, with nulls becoming "null".
 */
package app.bridge;

public final class StringJoinUtil {

    public static String concatFour(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }
}
