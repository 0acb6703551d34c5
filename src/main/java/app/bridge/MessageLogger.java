package app.bridge;

import mivevan.android.logger.Logger;

public final class MessageLogger {
    /**
     * Appends value to builder, then logs the whole text at debug level.
     */
    public static void appendAndLog(StringBuilder builder, int value, Logger logger, String tag) {
        builder.append(value);
        logger.d(tag, builder.toString());
    }
}
