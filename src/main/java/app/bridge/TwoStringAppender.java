/*
 * Appends two strings to the caller's builder and returns all of its text.
 */
package app.bridge;

public final class TwoStringAppender {
    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }
}
