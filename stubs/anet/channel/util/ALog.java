// Replacement for the network library's logger: writes to android.util.Log, or to the log set with setLog.
package anet.channel.util;

import android.util.Log;

/**
 * Only stores settings; unlike the library's ALog, it has no static logging methods.
 */
public class ALog {
    public interface ILog {
        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg, Throwable t);

        void e(String tag, String msg, Throwable t);
    }

    private static volatile ILog log;
    private static volatile boolean printLog = false;
    private static volatile boolean useTlog = true;
    private static volatile int level = Log.INFO;

    public static void setLog(ILog l) {
        log = l;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static void setLevel(int l) {
        level = l;
    }
}
