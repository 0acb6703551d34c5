/*
 * Appends the throwable's toString text and returns the builder's whole text.
 */
package app.bridge;

public final class ThrowableAppender {
    public static String appendThrowable(Throwable t, StringBuilder sb) {
        sb.append(t.toString());
        return sb.toString();
    }
}
