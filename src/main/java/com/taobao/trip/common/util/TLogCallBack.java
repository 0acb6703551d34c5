package com.taobao.trip.common.util;

import com.taobao.tao.log.LogLevel;

/**
 * Receives every line TLog writes, after it is logged.
 */
public interface TLogCallBack {

    void onCall(LogLevel level, String module, String tag, String content);

    void onCallWithThrowable(LogLevel level, String module, String tag, String content, Throwable throwable);
}
