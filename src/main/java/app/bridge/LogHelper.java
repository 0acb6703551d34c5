/*
 * Debug-logs a prefix joined directly to a value, with no separator; the int overloads write the
 * number in decimal.
 */
package app.bridge;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

public final class LogHelper {
    public static void log(String prefix, int value, Logger logger, String tag) {
        logger.d(tag, prefix + value);
    }

    public static void debug(String prefix, int value, Logger logger, String tag) {
        logger.d(tag, prefix + value);
    }

    /**
     * Takes no Logger and uses the one UniApi.getLogger returns.
     */
    public static void log(String prefix, String value, String tag) {
        UniApi.getLogger().d(tag, prefix + value);
    }
}
