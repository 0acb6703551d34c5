/*
 * report and log are interchangeable: both forward to ErrorLogger.log, which skips a null logger
 * and appends the throwable's message to the caller's prefix builder.
 */
package app.bridge;

import mivevan.android.logger.Logger;

public final class ErrorReporter {

    public static void report(Throwable e, StringBuilder prefix, Logger logger, String tag) {
        ErrorLogger.log(e, prefix, logger, tag);
    }

    public static void log(Throwable e, StringBuilder prefix, Logger logger, String tag) {
        ErrorLogger.log(e, prefix, logger, tag);
    }
}
