// Replacement for the behaviour tracker's error monitor: writes the error to the Android log.
package com.taobao.android.behavix.safe;

import android.util.Log;

public class BehaviXMonitor {
    public static void recordThrowable(String point, String arg1, String arg2, Throwable throwable) {
        Log.e("BehaviX", point, throwable);
    }
}
