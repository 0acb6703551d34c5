// Replacement for the code-scanning SDK's log levels, each with its android.util.Log priority.
package com.taobao.ma.common.log;

import android.util.Log;

public enum LogLevel {
    TRACE(Log.VERBOSE),
    INFO(Log.INFO),
    ERROR(Log.ERROR);

    private final int androidLogLevel;

    LogLevel(int androidLogLevel) {
        this.androidLogLevel = androidLogLevel;
    }

    public int getAndroidLogLevel() {
        return androidLogLevel;
    }
}
