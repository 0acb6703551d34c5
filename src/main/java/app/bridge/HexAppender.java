/*
 * Appends number as unsigned hex (-1 gives ffffffff) and returns the builder's text.
 */
package app.bridge;

public final class HexAppender {

    public static String appendHex(int number, StringBuilder builder) {
        builder.append(Integer.toHexString(number));
        return builder.toString();
    }
}
