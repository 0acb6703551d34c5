/*
 * Logs prefix plus message through TaoLog at error level under tag.
 */
package app.bridge;

import android.taobao.windvane.util.TaoLog;

public final class TaoErrorLogger {

    public static void logError(String prefix, String message, String tag) {
        TaoLog.e(tag, prefix + message);
    }
}
