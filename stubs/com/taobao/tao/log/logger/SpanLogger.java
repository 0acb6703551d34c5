// Replacement for TLog's span logger: span start, finish and events are written through TLog
// (module "Span") to android.util.Log.
package com.taobao.tao.log.logger;

import com.taobao.opentracing.api.Span;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;

public class SpanLogger {

    private SpanLogger() {
    }

    /** Logs a finished span. */
    public static void a(Span span) {
        TLog.logd("Span", "finish", String.valueOf(span));
    }

    /** Logs a started span. */
    public static void b(Span span) {
        TLog.logd("Span", "start", String.valueOf(span));
    }

    /** Logs an event of a span at the given level. */
    public static void c(Span span, String event, LogLevel level) {
        String msg = span + " " + event;
        if (level == LogLevel.E) {
            TLog.loge("Span", "event", msg);
        } else if (level == LogLevel.W) {
            TLog.logw("Span", "event", msg);
        } else if (level == LogLevel.I) {
            TLog.logi("Span", "event", msg);
        } else if (level == LogLevel.V) {
            TLog.logv("Span", "event", msg);
        } else {
            TLog.logd("Span", "event", msg);
        }
    }
}
