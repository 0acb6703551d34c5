/*
 * Appends the exception message, then passes the tag and full text to p.a.
 */
package app.bridge;

public final class VivoExceptionLogger {

    public static void logExceptionVivo(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        com.vivo.push.util.p.a(tag, builder.toString());
    }
}
