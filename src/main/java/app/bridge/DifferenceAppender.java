/*
 * Appends first minus second, then text; the long subtraction wraps on overflow.
 */
package app.bridge;

public final class DifferenceAppender {

    public static void appendDifference(long first, long second, StringBuilder builder, String text) {
        builder.append(first - second);
        builder.append(text);
    }
}
