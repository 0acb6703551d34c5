// Replacement for the mtop gateway client's logger: writes to android.util.Log at the level that was set.
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {
    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static volatile LogEnable logEnable = LogEnable.InfoEnable;
    private static volatile boolean printLog = true;
    private static volatile boolean tLogEnabled = false;

    public static void setLogEnable(LogEnable enable) {
        if (enable != null) {
            logEnable = enable;
        }
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    private static boolean isLogEnable(LogEnable level) {
        return printLog && level.ordinal() >= logEnable.ordinal() && logEnable != LogEnable.NoneEnable;
    }

    public static void i(String tag, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) {
            Log.i(tag == null ? "mtopsdk" : tag, String.valueOf(msg));
        }
    }
}
