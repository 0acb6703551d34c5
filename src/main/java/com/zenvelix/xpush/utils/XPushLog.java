package com.zenvelix.xpush.utils;

import android.util.Log;

import com.zenvelix.xpush.PushConfig;

/**
 * Push logging, written only while PushConfig.logEnable is set.
 */
public class XPushLog {

    public static void d(String tag, String msg) {
        if (PushConfig.logEnable) {
            Log.d(tag, msg);
        }
    }
}
