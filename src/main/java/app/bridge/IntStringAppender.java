/*
 * Appends an int and then two strings to the caller's builder, in that order.
 */
package app.bridge;

public final class IntStringAppender {
    public static void appendAll(StringBuilder builder, int value, String first, String second) {
        builder.append(value);
        builder.append(first);
        builder.append(second);
    }
}
