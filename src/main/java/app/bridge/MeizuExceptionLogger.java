/*
 * Appends the exception message to the builder and passes the tag and full text to DebugLogger.b.
 */
package app.bridge;

import com.meizu.cloud.pushinternal.DebugLogger;

public final class MeizuExceptionLogger {

    public static void logExceptionMeizu(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        DebugLogger.b(tag, builder.toString());
    }
}
