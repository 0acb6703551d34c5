/*
 * Callback that receives a log record's level, module, message and detail.
 */
package com.taobao.tao.log;

public interface OnTrackTLogListener {
    void onLog(LogLevel logLevel , String module, String message, String detail);
}
