/*
 * Static logging front for popup code. A class initializer asks GetIt for an AppLogger.Builder and
 * creates a logger named poplayer, and every method forwards to that logger. Each method does
 * nothing while the logger is null.
 */
package mivevan.android.poplayer;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;

public class PoplayerLogger {
    private static AppLogger logger = null;
    static {
        logger = GetIt.getService(AppLogger.Builder.class).create("poplayer", null);
    }

    public static void d(String tag, String s, Object... objects) {
        if (logger != null) {
            logger.d(tag, s, objects);
        }
    }

    /**
     * A call whose last argument is a Throwable binds to the overload below; other calls reach
     * logError with a null throwable and the varargs.
     */
    public static void e(String tag, String s, Object... objects) {
        if (logger != null) {
            logger.logError(tag, s, null, objects);
        }
    }

    public static void e(String tag, String s, Throwable throwable) {
        if (logger != null) {
            logger.logError(tag, s, throwable);
        }
    }

    public static void i(String tag, String s, Object... objects) {
        if (logger != null) {
            logger.i(tag, s, objects);
        }
    }

    public static void w(String tag, String s, Object... objects) {
        if (logger != null) {
            logger.w(tag, s, objects);
        }
    }

    public static AppLogger getLogger() {
        return logger;
    }
}
