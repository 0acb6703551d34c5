package app.bridge;

import mivevan.android.logger.Logger;

public final class ConcatLogHelper {
    public static void logMessage(String prefix, String msg, Logger logger, String tag) {
        // No separator is added, and a null part appears as "null".
        logger.d(tag, prefix + msg);
    }
}
