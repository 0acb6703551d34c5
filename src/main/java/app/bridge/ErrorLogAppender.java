/*
 * Appends text to the builder, then logs the builder's full contents at error level.
 */
package app.bridge;

import android.util.Log;

public final class ErrorLogAppender {

    public static void appendAndLogError(StringBuilder builder, String text, String tag) {
        builder.append(text);
        Log.e(tag, builder.toString());
    }
}
