/*
 * Appends an object's string form and a character to the builder, then returns its full text.
 */
package app.bridge;

public final class ObjectCharAppender {
    public static String appendObjectChar(StringBuilder builder, Object a, char ch) {
        builder.append(a);
        builder.append(ch);
        return builder.toString();
    }
}
