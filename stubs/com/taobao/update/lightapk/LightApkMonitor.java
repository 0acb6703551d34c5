// Stand-in for the app-update SDK's light-apk monitor: there is no monitoring service here, so results are logged.
package com.taobao.update.lightapk;

import android.util.Log;

public class LightApkMonitor {

    public static void commitResult(boolean success, String bundle, int code, String msg) {
        Log.d("LightApkMonitor", "result " + bundle + " success=" + success + " code=" + code + " " + msg);
    }

    public static void report(boolean success, String bundle, int code, String msg) {
        commitResult(success, bundle, code, msg);
    }
}
