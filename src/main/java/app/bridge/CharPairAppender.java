/*
 * Appends a string and two characters to the caller's builder, then returns the builder's whole
 * text.
 */
package app.bridge;

public final class CharPairAppender {
    public static String appendChars(StringBuilder builder, String a, char c1, char c2) {
        builder.append(a);
        builder.append(c1);
        builder.append(c2);
        return builder.toString();
    }
}
