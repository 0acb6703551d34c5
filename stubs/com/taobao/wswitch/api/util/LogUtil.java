// Replacement for the config-center SDK's adapter logger: writes to android.util.Log; debug lines only when not a release.
package com.taobao.wswitch.api.util;

import android.util.Log;

public class LogUtil {
    private static volatile boolean isRelease = true;

    public static void setIsRelease(boolean release) {
        isRelease = release;
    }

    public static void Logd(String tag, String msg) {
        if (!isRelease) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void Logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
