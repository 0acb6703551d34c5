/*
 * Static logging facade over an AppLogger obtained once, when the class loads, from the GetIt
 * service registry under the name "unicorn". Each level method forwards to that logger only when
 * it is non-null, so log calls are silently dropped if no logger was created. The debug, info,
 * warn and error methods are aliases of the short forms.
 */
package mivevan.android.unicorn.util;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;

public class LogHelper {

    protected static AppLogger sLogImpl = GetIt.getService(AppLogger.Builder.class).create(
            "unicorn", null);

    public static void d(String tag, String msg, Object... args) {
        if (sLogImpl != null)
            sLogImpl.d(tag, msg, args);
    }

    /**
     * Passes a null throwable. A call whose third argument is a Throwable resolves to the overload
     * below instead, because that signature is more specific.
     */
    public static void e(String tag, String msg, Object... args) {
        if (sLogImpl != null)
            sLogImpl.logError(tag, msg, null, args);
    }

    public static AppLogger getLogger() {
        return sLogImpl;
    }

    public static void i(String tag, String msg, Object... args) {
        if (sLogImpl != null)
            sLogImpl.i(tag, msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        if (sLogImpl != null)
            sLogImpl.v(tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        if (sLogImpl != null)
            sLogImpl.w(tag, msg, args);
    }

    public static void e(String tag, String msg, Throwable t, Object... args) {
        if (sLogImpl != null)
            sLogImpl.logError(tag, msg, t, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        d(tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        i(tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        w(tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        e(tag, msg, args);
    }

    public static void error(String tag, String msg, Throwable t, Object... args) {
        e(tag, msg, t, args);
    }

}
