package com.alibaba.androidimonkey.utils;

import android.util.Log;

import java.util.List;

/**
 * logError and logWtf always write to logcat and the log file; warn, info and debug write only
 * when the "is_debug" config flag is true.
 */
public class LogUtil {
    public static void logError(String str) {
            Log.e("Monkey_LogUtil",str);
            FileUtil.appendLog("log_e："+str);
        
    }

    public static void logWarn(String str){
            if (ConfigUtil.getBoolean("is_debug")) {
                Log.w("Monkey_LogUtil", str);
                FileUtil.appendLog("log_w："+str);
            }

    }

    public static void logInfo(String str) {
            if (ConfigUtil.getBoolean("is_debug")) {
                Log.i("Monkey_LogUtil", str);
                FileUtil.appendLog("log_i："+str);
            }

    }

    public static void logDebug(String str) {
            if (ConfigUtil.getBoolean("is_debug")) {
                Log.d("Monkey_LogUtil", str);
                FileUtil.appendLog("log_d："+str);
            }

    }

    public static void logError(Throwable throwable) {
            logError("", throwable);

    }

    public static void logWtf(String str) {
        Log.wtf("Monkey_LogUtil","***"+str+"***");
        FileUtil.appendLog("log_error："+str );
    }

    public static void logError(String str, Throwable throwable) {
            // throwable must not be null. Only its message and cause are recorded, not the stack
            // trace.
            Log.e("Monkey_LogUtil",str + "\n" + throwable.getMessage() + "\n" + throwable.getCause());
            FileUtil.appendLog("log_error："+str + "\n" + throwable.getMessage() + "\n" + throwable.getCause() );
    }

    public static void debug(String str) { logDebug(str); }

    public static void info(String str) { logInfo(str); }

    public static void info(String str, Throwable throwable) { logError(str, throwable); }

    public static void warn(String str) { logWarn(str); }

    public static void error(String str) { logError(str); }

    public static void error(Throwable throwable) { logError(throwable); }

    public static void error(String str, Throwable throwable) { logError(str, throwable); }

    public static void exception(String str, Throwable throwable) { logError(str, throwable); }

    public static void log(String str) { logInfo(str); }

    public static void log(String str, Throwable throwable) { logError(str, throwable); }

    public static void logEvent(String str) { logDebug(str); }

    public static void action(String str) { logInfo(str); }

    public static <T> void debugList(String title, List<T> list) { logList(title, list); }

    public static <T> void logList(String title, List<T> list) {
        String content = "";
        // Walks from the last element to the first, so items print in reverse order. An empty list
        // logs an empty body under a "（0）" header.
        for (int i = list.size() - 1; i >= 0; i--) {
            content = content + "\n" + list.get(i);
        }
        logWarn("************************************************" + " " + title + "（"+list.size()+"）");
        logInfo(content);
        logWarn("************************************************");
    }

}
