// Replacement for the downloader SDK's log helper: goes through the configured logger.
package com.taobao.downloader.util;

import android.util.Log;

import com.taobao.downloader.Configuration;

public class Dlog {

    public static void e(String tag, String msg, Throwable tr) {
        if (Configuration.logger != null) {
            Configuration.logger.error(tag, msg, tr);
        } else {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
