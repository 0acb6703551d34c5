/*
 * Appends a number and a separator character, returning the builder's whole text.
 */
package app.bridge;

public final class IntCharAppender {
    public static String appendIntAndChar(StringBuilder sb, int c, char sep) {
        sb.append(c);
        sb.append(sep);
        return sb.toString();
    }
}
