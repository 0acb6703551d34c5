/*
 * Joins subTag and msg with no separator, then passes category and the joined text to logger.d.
 */
package app.bridge;

import mivevan.android.logger.Logger;

public final class ConcatDebugLogger {
    public static void logMessage(String subTag, String msg, Logger logger, String category) {
        // For example "Net:" and "timeout" become "Net:timeout", and a null part becomes the text
        // "null".
        String message = subTag + msg;
        logger.d(category, message);
    }
}
