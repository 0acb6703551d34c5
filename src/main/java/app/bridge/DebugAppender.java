/*
 * Appends text to the builder, then logs the builder's whole contents at debug level.
 */
package app.bridge;

import android.util.Log;

public final class DebugAppender {

    public static void appendAndLogDebug(StringBuilder builder, String text, String tag) {
        builder.append(text);
        Log.d(tag, builder.toString());
    }
}
