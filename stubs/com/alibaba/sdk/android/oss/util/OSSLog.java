// Replacement for the OSS SDK's logger: logcat output, off until enableLog is called.
package com.alibaba.sdk.android.oss.util;

import android.util.Log;

public class OSSLog {

    private static final String TAG = "OSS-Android-SDK";
    private static volatile boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }

    public static boolean isEnableLog() {
        return enabled;
    }

    public static void logD(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
