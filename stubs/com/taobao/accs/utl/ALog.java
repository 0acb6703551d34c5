// Stand-in for the ACCS push-connection SDK's log: its TLog switch, and warnings written to android.util.Log.
package com.taobao.accs.utl;

public class ALog {
    private static boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
