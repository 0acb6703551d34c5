/*
 * Logs the prefix followed by the decimal number at debug level.
 */
package app.bridge;

import android.util.Log;

public final class DebugLogAppender {

    public static void logDebugInt(String prefix, int number, String tag) {
        Log.d(tag, prefix + number);
    }
}
