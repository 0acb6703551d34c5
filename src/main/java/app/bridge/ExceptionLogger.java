/*
 * Appends the exception message to the builder, then logs the builder at error level.
 */
package app.bridge;

import android.util.Log;

public final class ExceptionLogger {

    public static void logExceptionError(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        Log.e(tag, builder.toString());
    }
}
