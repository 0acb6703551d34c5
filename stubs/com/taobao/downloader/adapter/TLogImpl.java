// Replacement for the downloader SDK's default log hook: writes to Android's log.
package com.taobao.downloader.adapter;

import android.util.Log;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.adpater.Logger;

public class TLogImpl implements Logger {
    @Override
    public void debug(String tag, String msg) {
        if (Configuration.logDebugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
