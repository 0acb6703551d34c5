// Replacement for the TLog logger: each line goes to android.util.Log (tag = module, the tag argument
// leads the message) when the levels set through TLogController / TLogInitializer let it pass.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {

    private TLog() {
    }

    public static void logv(String module, String tag, String msg) {
        write(LogLevel.V, module, tag, msg, null);
    }

    public static void logd(String module, String tag, String msg) {
        write(LogLevel.D, module, tag, msg, null);
    }

    public static void logi(String module, String tag, String msg) {
        write(LogLevel.I, module, tag, msg, null);
    }

    public static void logw(String module, String tag, String msg) {
        write(LogLevel.W, module, tag, msg, null);
    }

    public static void logw(String module, String tag, Throwable tr) {
        write(LogLevel.W, module, tag, null, tr);
    }

    public static void loge(String tag, String msg) {
        write(LogLevel.E, tag, null, msg, null);
    }

    public static void loge(String module, String tag, String msg) {
        write(LogLevel.E, module, tag, msg, null);
    }

    public static void loge(String module, String tag, Throwable tr) {
        write(LogLevel.E, module, tag, null, tr);
    }

    public static void loge(String module, String tag, String msg, Throwable tr) {
        write(LogLevel.E, module, tag, msg, tr);
    }

    static void write(LogLevel level, String module, String tag, String msg, Throwable tr) {
        if (!TLogController.e().isLoggable(level, module)) {
            return;
        }
        String logTag = module == null || module.isEmpty() ? (tag == null || tag.isEmpty() ? "TLog" : tag) : module;
        StringBuilder text = new StringBuilder();
        if (tag != null && !tag.isEmpty() && !tag.equals(logTag)) {
            text.append('[').append(tag).append("] ");
        }
        if (msg != null) {
            text.append(msg);
        }
        String line = text.toString();
        switch (level) {
            case E:
                Log.e(logTag, line, tr);
                break;
            case W:
                Log.w(logTag, line, tr);
                break;
            case I:
                Log.i(logTag, line, tr);
                break;
            case D:
                Log.d(logTag, line, tr);
                break;
            default:
                Log.v(logTag, line, tr);
                break;
        }
    }
}
