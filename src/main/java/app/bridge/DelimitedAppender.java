/*
 * Appends two strings to the caller's builder with one separator character between them.
 */
package app.bridge;

public final class DelimitedAppender {
    public static void appendDelimited(StringBuilder sb, String a, char sep, String b) {
        sb.append(a);
        sb.append(sep);
        sb.append(b);
    }
}
