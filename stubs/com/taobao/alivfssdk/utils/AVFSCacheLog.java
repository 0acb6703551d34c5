// Replacement for the file cache's log helpers: errors go to the Android log; sizes are formatted for reading.
package com.taobao.alivfssdk.utils;

import android.util.Log;

public class AVFSCacheLog {
    public static void c(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        c(tag, throwable);
    }

    public static String formatSize(Long size) {
        if (size == null) {
            return "null";
        }
        if (size < 0) {
            return String.valueOf(size);
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format("%.2fKB", size / 1024.0);
        }
        return String.format("%.2fMB", size / 1024.0 / 1024.0);
    }
}
