/*
 * Static logging facade for the bridge. It holds one shared module logger created once from the
 * service registry, null-guarded wrappers for each level, and a factory for per-call loggers with
 * sequential ids. Every wrapper checks the shared logger for null, so if the registry's builder
 * returns null they all do nothing.
 */
package mivevan.android.jsbridge;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;

public class JsBridgeLogger {
    public static String module = "JsBridge";
    private static AppLogger logger;
    /**
     * Suffix for the next per-call logger id: the first call gets "BRI1", the next "BRI2", and so
     * on. It grows by one for each newLogger() call.
     */
    public static int globalLogId = 1;

    static {
        // Runs once, when the class is first used.
        logger = GetIt.getService(AppLogger.Builder.class).create(module, null);
    }

    public static void d(String name, String message) {
        if (logger != null) {
            logger.d(name, message);
        }
    }

    public static void e(String name, String message) {
        if (logger != null) {
            logger.e(name, message);
        }
    }

    public static AppLogger getLogger() {
        return logger;
    }

    public static void i(String name, String message) {
        if (logger != null) {
            logger.i(name, message);
        }
    }

    /**
     * Creates a new logger through the registry on every call, independent of the shared logger,
     * and links it to the caller's parent id.
     */
    public static AppLogger newLogger(String parentLogId) {
        AppLogger newLogger = GetIt.getService(AppLogger.Builder.class)
                .create(module, "BRI" + globalLogId++);
        newLogger.setParentLogId(parentLogId);
        return newLogger;
    }

    public static void v(String name, String message) {
        if (logger != null) {
            logger.v(name, message);
        }
    }

    public static void w(String name, String message) {
        if (logger != null) {
            logger.w(name, message);
        }
    }

    public static void d(String name, String message, Object... args) {
        if (logger != null) {
            logger.d(name, message, args);
        }
    }

    /**
     * The varargs error form goes through logError with no throwable.
     */
    public static void e(String name, String message, Object... args) {
        if (logger != null) {
            logger.logError(name, message, null, args);
        }
    }

    public static void i(String name, String message, Object... args) {
        if (logger != null) {
            logger.i(name, message, args);
        }
    }

    public static void v(String name, String message, Object... args) {
        if (logger != null) {
            logger.v(name, message, args);
        }
    }

    public static void w(String name, String message, Object... args) {
        if (logger != null) {
            logger.w(name, message, args);
        }
    }

    public static void e(String name, String message, Throwable e, Object... args) {
        if (logger != null) {
            logger.logError(name, message, e, args);
        }
    }

    public static void w(String name, String message, Throwable e, Object... args) {
        if (logger != null) {
            logger.logError(name, message, e, args);
        }
    }

    /**
     * debug and error are aliases for the varargs d and e forms.
     */
    public static void debug(String name, String message, Object... args) {
        d(name, message, args);
    }

    public static void error(String name, String message, Object... args) {
        e(name, message, args);
    }
}
