/*
 * Appends value to the caller's builder, then passes tag and the builder's full text to the
 * logger's d.
 */
package app.bridge;

import mivevan.android.logger.Logger;

public final class CounterLogger {
    public static void logWithCounter(StringBuilder builder, int value, Logger logger, String tag) {
        builder.append(value);
        logger.d(tag, builder.toString());
    }
}
