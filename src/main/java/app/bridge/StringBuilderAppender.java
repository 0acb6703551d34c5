/*
 * Appends number, first, otherNumber and second, e.g. (1, "x", 2, "y") adds 1x2y.
 */
package app.bridge;

public final class StringBuilderAppender {

    public static void appendMixed(StringBuilder builder, int number, String first, int otherNumber, String second) {
        builder.append(number);
        builder.append(first);
        builder.append(otherNumber);
        builder.append(second);
    }
}
