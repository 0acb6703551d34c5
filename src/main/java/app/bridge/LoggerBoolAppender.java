package app.bridge;

import mivevan.android.logger.Logger;

// Appends `boolArg`, then writes the builder's content to logger.d with the last argument as tag.
public final class LoggerBoolAppender {

    public static void appendAndLog(StringBuilder builder, boolean boolArg, Logger logger, String message) {
        builder.append(boolArg);
        // The builder keeps the appended value after logging; the last argument is the tag.
        logger.d(message, builder.toString());
    }
}
