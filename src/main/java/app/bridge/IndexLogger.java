/*
 * Debug-logs prefix and index joined with no separator, so "item " and 3 give "item 3".
 */
package app.bridge;

import mivevan.android.logger.Logger;

public final class IndexLogger {
    public static void log(String prefix, int index, Logger logger, String tag) {
        logger.d(tag, prefix + index);
    }
}
