/*
 * Logs prefix plus message through TaoLog at debug level under tag.
 */
package app.bridge;

import android.taobao.windvane.util.TaoLog;

public final class TaoDebugLogger {

    public static void logDebug(String prefix, String message, String tag) {
        TaoLog.d(tag, prefix + message);
    }
}
