// Replacement for WindVane's logger: writes to the ILog the app set, or to android.util.Log while the log switch (WindVaneSDK.openLog) is on.
package android.taobao.windvane.util;

import android.taobao.windvane.util.log.ILog;
import android.util.Log;

public class TaoLog {
    private static volatile ILog sImpl;
    private static volatile boolean sLogSwitcher;

    private TaoLog() {
    }

    public static void setImpl(ILog impl) {
        sImpl = impl;
    }

    public static void setLogSwitcher(boolean on) {
        sLogSwitcher = on;
    }

    public static void d(String tag, String msg) {
        ILog impl = sImpl;
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.DEBUG)) {
                impl.d(tag, msg);
            }
        } else if (sLogSwitcher) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        ILog impl = sImpl;
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.INFO)) {
                impl.i(tag, msg);
            }
        } else if (sLogSwitcher) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        ILog impl = sImpl;
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.ERROR)) {
                impl.e(tag, msg);
            }
        } else if (sLogSwitcher) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        ILog impl = sImpl;
        if (impl != null) {
            if (impl.isLogLevelEnabled(Log.ERROR)) {
                impl.e(tag, msg, tr);
            }
        } else if (sLogSwitcher) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
