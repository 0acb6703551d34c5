/*
 * Appends the three strings in order to the caller's builder; nothing is returned.
 */
package app.bridge;

public final class StringAppenderThree {

    public static void appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }
}
