/*
 * Static logging facade that puts "FCache." in front of every tag and forwards to a Logger fetched
 * once through GetIt when the class loads. Every public method does nothing while that lookup
 * returned null. The Format variants run String.format only when arguments are given.
 */
package mivevan.android.fcache.log;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

public class FLog {

    private static String tagPrefix = "FCache.";

    /**
     * Resolved once in the static initializer, so a Logger registered after this class loads is
     * never picked up.
     */
    private static Logger logger = GetIt.getService(Logger.class);

    public static void logDebug(String tag, String message) {

        if (logger != null) {
            logger.d(tagPrefix + tag, message);
        }

    }

    public static void logDebugFormat(String tag, String messageFormat, Object... args) {

        if (logger != null) {
            logger.d(tagPrefix + tag, formatMessage(messageFormat, args));
        }

    }

    public static void logError(String tag, String message) {

        if (logger != null) {
            logger.e(tagPrefix + tag, message);
        }

    }

    /**
     * The varargs come after the throwable, so a call with only e.getMessage() logs that text
     * unformatted.
     */
    public static void logErrorWithThrowable(String tag, String messageFormat, Throwable throwable, Object... args) {

        if (logger != null) {
            logger.e(tagPrefix + tag, formatMessage(messageFormat, args), throwable);
        }

    }

    public static void logErrorFormat(String tag, String messageFormat, Object... args) {

        if (logger != null) {
            logger.e(tagPrefix + tag, formatMessage(messageFormat, args));
        }

    }

    /**
     * ("size %d", 3) gives "size 3". A text such as "100%" with no args is returned as it is,
     * because it is never handed to String.format, where a lone '%' would fail to parse.
     */
    private static String formatMessage(String messageFormat, Object... args) {

        String message = messageFormat;

        if (args != null && args.length > 0) {
            message = String.format(messageFormat, args);
        }

        return message;

    }

    public static void logInfo(String tag, String message) {

        if (logger != null) {
            logger.i(tagPrefix + tag, message);
        }

    }

    public static void logInfoFormat(String tag, String messageFormat, Object... args) {

        if (logger != null) {
            logger.i(tagPrefix + tag, formatMessage(messageFormat, args));
        }

    }

    public static void logVerboseFormat(String tag, String messageFormat, Object... args) {

        if (logger != null) {
            logger.v(tagPrefix + tag, formatMessage(messageFormat, args));
        }

    }

    public static void logWarn(String tag, String message) {

        if (logger != null) {
            logger.w(tagPrefix + tag, message);
        }

    }

}
