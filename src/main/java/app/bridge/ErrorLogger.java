package app.bridge;

import mivevan.android.logger.Logger;

public final class ErrorLogger {

    /**
     * Logs the message prefix followed by the throwable's message, with the throwable, under the tag.
     */
    public static void log(Throwable e, StringBuilder prefix, Logger logger, String tag) {
        if (logger != null) {
            logger.e(tag, prefix.append(e.getMessage()).toString(), e);
        }
    }
}
