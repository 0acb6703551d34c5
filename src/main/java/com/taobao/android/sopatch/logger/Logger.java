/*
 * A static logging facade that logs under a fixed tag and joins its arguments into one string.
 * Info, debug, warning, stack-trace printing and throwException all depend on one shared debug
 * flag. Error logging ignores that flag and also forwards the message to TLog, discarding any
 * failure raised there.
 */
package com.taobao.android.sopatch.logger;

import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.log.TLog;

/**
 * App全局日志对象
 *
 */
public class Logger {
    private static final String TAG = "SoPatchLogger";
    /**
     * The flag defaults to true, so gated output stays on until setDebug(false) is called, and the
     * change affects every later call.
     */
    private static boolean isDebug = true;

    static {
        ReportUtil.a(694728889);
    }

    private Logger() {
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 信息日志
     */
    public static void i(String tag, Object... args) {
        if (isDebug) {
            Log.i(TAG, tag + ":" + format2String(args));
        }
    }

    /**
     * 调试日志
     */
    public static void d(String tag, Object... args) {
        if (isDebug) {
            Log.d(TAG, tag + ":" + format2String(args));
        }
    }

    /**
     * 错误日志
     */
    public static void e(String tag, Object... args) {
        // Error messages bypass the debug flag, so they are always written.
        String msg = format2String(args);
        Log.e(TAG, tag + ":" + msg);
        try{
            // The TLog copy carries only the joined arguments, without the caller's tag.
            TLog.loge(TAG, msg);
        }catch(Throwable t){

        }

    }

    /**
     * 警告日志
     */
    public static void w(String tag, Object... args) {
        if (isDebug) {
            Log.w(TAG, tag + ":" + format2String(args));
        }
    }

    /**
     * 抛出一个异常
     */
    public static void throwException(Throwable tr) {
        // When debug is off, this call returns normally, so callers must be prepared to continue
        // past it.
        if (isDebug) {
            throw new RuntimeException(tr);
        }
    }

    /**
     * 打印一个异常
     */
    public static void printThrowable(Throwable tr) {
        if (isDebug) {
            tr.printStackTrace();
            if (tr.getMessage() != null) {
                Log.e(TAG, tr.getMessage());
            }

        }
    }

    /**
     * Each non-null argument is appended as "->" followed by its toString, and nulls are skipped.
     * For example, ("a", null, 3) gives "->a->3", and a null array gives an empty string.
     */
    private static String format2String(Object... objs) {
        if (objs != null) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : objs) {
                if (obj != null) {
                    sb.append("->").append(obj.toString());
                }
            }
            return sb.toString();
        }
        return "";
    }

}
