/*
 * Appends the four strings to the builder in order, writing each null as "null".
 */
package app.bridge;

public final class StringAppenderFour {

    public static void appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }
}
