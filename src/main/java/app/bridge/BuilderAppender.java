/*
 * Appends a number and a string to a shared builder, returning its whole text.
 */
package app.bridge;

public final class BuilderAppender {
    public static String appendIntAndString(StringBuilder sb, int code, String s) {
        sb.append(code);
        sb.append(s);
        return sb.toString();
    }
}
