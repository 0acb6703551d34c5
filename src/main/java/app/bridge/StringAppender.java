/*
 * Appends number in decimal, then the three strings, to the caller's builder in that order.
 */
package app.bridge;

public final class StringAppender {

    public static void appendFields(StringBuilder builder, int number, String first, String second, String third) {
        builder.append(number);
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }
}
