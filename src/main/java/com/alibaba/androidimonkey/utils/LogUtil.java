/*
 * Sends messages to Android's logcat under one tag and appends a prefixed copy to FileUtil's log.
 * Errors and wtf are always written, while warn, info and debug are written only when ConfigUtil's
 * "is_debug" flag is true. The many short-named methods forward to these levels, and every
 * overload taking a Throwable goes to the error path whatever its name, so info(message,
 * throwable) is logged as an error. logList builds one text block from a list and frames it with
 * warn lines.
 */
package com.alibaba.androidimonkey.utils;

import android.util.Log;

import java.util.List;

public class LogUtil {
    public static void logError(String message) {
            Log.e("Monkey_LogUtil",message);
            FileUtil.appendLog("log_e："+message);
        
    }

    public static void logWarn(String message){
            if (ConfigUtil.getBoolean("is_debug")) {
                Log.w("Monkey_LogUtil", message);
                FileUtil.appendLog("log_w："+message);
            }

    }

    public static void logInfo(String message) {
            if (ConfigUtil.getBoolean("is_debug")) {
                Log.i("Monkey_LogUtil", message);
                FileUtil.appendLog("log_i："+message);
            }

    }

    public static void logDebug(String message) {
            if (ConfigUtil.getBoolean("is_debug")) {
                Log.d("Monkey_LogUtil", message);
                FileUtil.appendLog("log_d："+message);
            }

    }

    /**
     * Passes an empty message, so the output starts with a newline followed by the throwable's
     * message and cause.
     */
    public static void logError(Throwable throwable) {
            logError("", throwable);

    }

    /**
     * The logcat line wraps the message in asterisks, but the file copy uses the "log_error"
     * prefix shared with logError(String, Throwable), not the "log_e" prefix of logError(String).
     */
    public static void logWtf(String message) {
        Log.wtf("Monkey_LogUtil","***"+message+"***");
        FileUtil.appendLog("log_error："+message );
    }

    /**
     * Writes only the throwable's message and cause, not its stack trace; a null throwable throws
     * NullPointerException at getMessage.
     */
    public static void logError(String message, Throwable throwable) {
            Log.e("Monkey_LogUtil",message + "\n" + throwable.getMessage() + "\n" + throwable.getCause());
            FileUtil.appendLog("log_error："+message + "\n" + throwable.getMessage() + "\n" + throwable.getCause() );
    }

    public static void debug(String message) { logDebug(message); }

    public static void info(String message) { logInfo(message); }

    public static void info(String message, Throwable throwable) { logError(message, throwable); }

    public static void warn(String message) { logWarn(message); }

    public static void error(String message) { logError(message); }

    public static void error(Throwable throwable) { logError(throwable); }

    public static void error(String message, Throwable throwable) { logError(message, throwable); }

    public static void exception(String message, Throwable throwable) { logError(message, throwable); }

    public static void log(String message) { logInfo(message); }

    public static void log(String message, Throwable throwable) { logError(message, throwable); }

    public static void logEvent(String message) { logDebug(message); }

    public static void action(String message) { logInfo(message); }

    public static <T> void debugList(String title, List<T> list) { logList(title, list); }

    /**
     * Items are joined from last to first, so [a, b, c] logs "\nc\nb\na". The header and footer go
     * through logWarn and the body through logInfo, so nothing appears unless is_debug is set.
     */
    public static <T> void logList(String title, List<T> list) {
        String content = "";
        for (int i = list.size() - 1; i >= 0; i--) {
            content = content + "\n" + list.get(i);
        }
        logWarn("************************************************" + " " + title + "（"+list.size()+"）");
        logInfo(content);
        logWarn("************************************************");
    }

}
