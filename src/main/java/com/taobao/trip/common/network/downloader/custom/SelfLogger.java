/*
 * Routes the downloader's log calls into `TLog`: debug goes to `d`, `log` goes to `i`, and errors
 * go to `e`.
 */
package com.taobao.trip.common.network.downloader.custom;

import com.taobao.downloader.adpater.Logger;
import com.taobao.trip.common.util.TLog;

/**
 * 将下载器的日志转发到TLog。
 */

public class SelfLogger implements Logger {

    @Override
    public void debug(String tag, String msg) {
        TLog.d(tag, msg);
    }

    public void log(String tag, String msg) {
        TLog.i(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {

        // Null messages and messages starting with "use connction" are logged at debug with a
        // prefixed note instead of at error level.
        if (msg == null || msg.startsWith("use connction")) {
            TLog.d(tag, "正常log，过滤掉：" + msg);
        } else {
            TLog.e(tag, msg);
        }

    }

    @Override
    public void error(String tag, String msg, Throwable tr) {

        TLog.e(tag, msg, tr);
    }
}
