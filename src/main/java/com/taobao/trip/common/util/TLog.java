/*
 * Wraps the com.taobao.tao.log TLog logger: each level method writes through it and then, if a
 * callback has been registered with setCallBack, passes the same level, module, tag and message to
 * that callback. Two-argument overloads fill in the module last given to updateDefaultModule,
 * which is empty until then. Error logging can also raise an AppMonitor alarm or a crash report
 * through reportError. Boolean config switches in the trip-base group, read on every call, choose
 * which. reportError and reportErrorByContent pack the details, the current thread and a text form
 * of the running page stack into one AdapterExceptionModule and hand it to
 * MotuReportAdapteHandler.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterExceptionModule;
import com.alibaba.motu.crashreportadapter.MotuReportAdapteHandler;
import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.tao.log.LogLevel;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TLog {
    /**
     * Shared by all logging methods. It is set only through setCallBack, which ignores null, so
     * once set it cannot be cleared here.
     */
    private static TLogCallBack callBack;
    /**
     * Module used by the two-argument overloads and by the callbacks of w(String, Throwable) and
     * the three-argument e. It starts empty and is replaced by updateDefaultModule.
     */
    private static String moduleName = "";

    /**
     * Works on a clone so the running page stack itself stays intact. Popping every entry into a
     * second stack and popping that again gives bottom-to-top order: pages pushed A, B, C give
     * "Page Stack: -> A -> B -> C" plus a newline, and an empty stack gives just "Page Stack:" and
     * the newline.
     */
    private static String getPageStack() {
        Stack<String> stack = (Stack<String>) RunningPageStack.getRunningPages().clone();
        Stack reversed = new Stack();
        StringBuilder stringBuilder = new StringBuilder("Page Stack:");
        while (stack.size() > 0) {
            reversed.push(stack.pop());
        }
        while (reversed.size() > 0) {
            stringBuilder.append(" -> ");
            stringBuilder.append((String) reversed.pop());
        }
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }

    public static void d(String tag, String msg) {
        d(moduleName, tag, msg);
    }

    public static void e(String tag, String msg) {
        e(moduleName, tag, msg);
    }

    public static void i(String tag, String msg) {
        i(moduleName, tag, msg);
    }

    /**
     * Reports under the fixed business type FZ_ERROR_CODE with stack aggregation, passing str on
     * as the content. The three-argument e calls this with the caller location as str.
     */
    public static void reportError(Context context, String str, Throwable th, String eventId, String content,
            Map<String, Object> map) {
        TLog.reportError(context, "FZ_ERROR_CODE", str, th, eventId, content, map);
    }

    /**
     * Uses CONTENT aggregation and sets detail instead of a throwable; otherwise filled like
     * reportError.
     */
    public static void reportErrorByContent(Context context, String businessType, String content, String detail, String eventId, String content2,
            Map<String, Object> map) {
        Log.e("TLog", "reportError:" + content);
        AdapterExceptionModule adapterExceptionModule = new AdapterExceptionModule();
        adapterExceptionModule.a = businessType;
        adapterExceptionModule.b = AggregationType.CONTENT;
        adapterExceptionModule.c = content;
        adapterExceptionModule.h = detail;
        adapterExceptionModule.j = Thread.currentThread();
        adapterExceptionModule.d = eventId;
        adapterExceptionModule.e = content2;
        adapterExceptionModule.f = getPageStack();
        adapterExceptionModule.g = map;
        new MotuReportAdapteHandler().a(context, adapterExceptionModule);
    }

    public static void setCallBack(TLogCallBack tLogCallBack) {
        if (tLogCallBack != null) {
            callBack = tLogCallBack;
        }
    }

    /**
     * Debug output gated on Utils.isDebugable(null); when that is false the message is dropped and
     * the callback is not called either.
     */
    public static void t(String tag, String msg) {
        if (Utils.isDebugable(null)) {
            d(tag, msg);
        }
    }

    public static void updateDefaultModule(String module) {
        moduleName = module;
    }

    public static void v(String tag, String msg) {
        v(moduleName, tag, msg);
    }

    public static void w(String tag, String msg) {
        w(moduleName, tag, msg);
    }

    public static void d(String module, String tag, String msg) {
        com.taobao.tao.log.TLog.logd(module, tag, msg);
        if (callBack != null) {
            callBack.onCall(LogLevel.D, module, tag, msg);
        }
    }

    public static void e(String module, String tag, String msg) {
        com.taobao.tao.log.TLog.loge(module, tag, msg);
        // Reporting needs both tag and msg, while the plain log above and the callback below run
        // regardless.
        if (tag != null && msg != null) {
            // Config switch errorcode_arg2, false by default, picks an AppMonitor alarm over the
            // crash-report path.
            if (UniApi.getConfigService().getBoolean("trip-base", "errorcode_arg2", false)) {
                try {
                    // Report the calling class and method as an error-code alarm
                    StackTraceElement stackTraceElement = new Exception().getStackTrace()[1];
                    String className = stackTraceElement.getClassName();
                    String methodName = stackTraceElement.getMethodName();
                    // Frame 0 of the new Exception is this method, so frame 1 is its caller; when
                    // reached through the two-argument e, that caller is TLog itself. The lazy
                    // group takes the first package segment after com.taobao.trip. Class
                    // com.taobao.trip.flight.ui.Foo in method onCreate gives callerModule flight
                    // and alarm argument flight_com.taobao.trip.flight.ui.Foo.onCreate, and a
                    // class outside that package gives unknow.
                    Matcher matcher = Pattern.compile("com\\.taobao\\.trip\\.(\\S+?)\\.\\S+").matcher(className);
                    String callerModule = matcher.find() ? matcher.group(1) : "unknow";
                    AppMonitor.Alarm.a("error_code", "normal", String.format("%s_%s.%s", callerModule, className, methodName), msg);
                } catch (Throwable th2) {
                    Log.w("StackTrace", th2);
                }
            } else {
                // The Exception is created in this method, so when the three-argument e reads
                // frame 1 of its trace it gets this method's caller. That path logs the message a
                // second time, through loge with the throwable.
                e(tag, msg, new Exception(msg));
            }
        }
        if (callBack != null) {
            callBack.onCall(LogLevel.E, module, tag, msg);
        }
    }

    public static void i(String module, String tag, String msg) {
        com.taobao.tao.log.TLog.logi(module, tag, msg);
        if (callBack != null) {
            callBack.onCall(LogLevel.I, module, tag, msg);
        }
    }

    /**
     * Writes content and th to logcat, then builds a report with STACK aggregation, the given
     * throwable, the current thread and the page stack text, and hands it to a new
     * MotuReportAdapteHandler. reportErrorByContent fills the same fields except for the
     * aggregation type and the detail in place of the throwable.
     */
    public static void reportError(Context context, String businessType, String content, Throwable th, String eventId, String content2,
            Map<String, Object> map) {
        Log.e("TLog", "reportError:" + content, th);
        AdapterExceptionModule adapterExceptionModule = new AdapterExceptionModule();
        adapterExceptionModule.a = businessType;
        adapterExceptionModule.b = AggregationType.STACK;
        adapterExceptionModule.c = content;
        adapterExceptionModule.i = th;
        adapterExceptionModule.j = Thread.currentThread();
        adapterExceptionModule.d = eventId;
        adapterExceptionModule.e = content2;
        adapterExceptionModule.f = getPageStack();
        adapterExceptionModule.g = map;
        new MotuReportAdapteHandler().a(context, adapterExceptionModule);
    }

    public static void v(String module, String tag, String msg) {
        com.taobao.tao.log.TLog.logv(module, tag, msg);
        if (callBack != null) {
            callBack.onCall(LogLevel.V, module, tag, msg);
        }
    }

    public static void w(String module, String tag, String msg) {
        com.taobao.tao.log.TLog.logw(module, tag, msg);
        if (callBack != null) {
            callBack.onCall(LogLevel.W, module, tag, msg);
        }
    }

    /**
     * Passes str as the first argument and an empty string as the second to logw, while the
     * callback gets the default module with str as its tag.
     */
    public static void w(String str, Throwable th) {
        com.taobao.tao.log.TLog.logw(str, "", th);
        if (callBack != null) {
            callBack.onCallWithThrowable(LogLevel.W, moduleName, str, "", th);
        }
    }

    /**
     * Formats the throwable as two tabs, class name, two spaces, message and CRLF, then one "\tat
     * frame" line per stack element. The text is kept only when the message is non-empty;
     * otherwise stackText stays null and that null is what gets logged. The callback receives the
     * throwable itself with empty content.
     */
    public static void w(String module, String tag, Throwable th) {
        String stackText = null;
        if (th != null) {
            StringBuilder stringBuilder = new StringBuilder();
            String message = th.getMessage();
            String name = th.getClass().getName();
            stringBuilder.append("\t");
            stringBuilder.append("\t");
            stringBuilder.append(name);
            stringBuilder.append("  ");
            stringBuilder.append(message);
            stringBuilder.append("\r\n");
            StackTraceElement[] stackTrace = th.getStackTrace();
            if (!(message == null || message.length() == 0)) {
                for (int i = 0; i < stackTrace.length; i++) {
                    stringBuilder.append("\tat  ");
                    stringBuilder.append(stackTrace[i]);
                    stringBuilder.append("\r\n");
                }
                stackText = stringBuilder.toString();
            }
            com.taobao.tao.log.TLog.logw(module, tag, stackText);
            if (callBack != null) {
                callBack.onCallWithThrowable(LogLevel.W, module, tag, "", th);
            }
        } else if (tag != null) {
            // Without a throwable, tag moves into the content slot and an empty tag takes its place.
            w(module, "", tag);
        } else {
            w(module, "", "");
        }
    }

    /**
     * Needs both arguments, and the throwable's message becomes the content. A throwable with no
     * message is therefore logged by the three-argument e but not reported, since that step
     * requires non-null content.
     */
    public static void e(String str, Throwable th) {
        if (str != null && th != null) {
            e(str, th.getMessage(), th);
        }
    }

    public static void e(String str, String content, Throwable th) {
        com.taobao.tao.log.TLog.loge(str, content, th);
        // Reporting requires all three arguments plus the config switch errorcode_arg3, which is
        // true by default.
        if (!(str == null || content == null || th == null || !UniApi.getConfigService().getBoolean("trip-base", "errorcode_arg3", true))) {
            try {
                // Frame 1 of th names the reported location as class.method. A trace shorter than
                // two frames throws, and the catch below only logs that.
                StackTraceElement stackTraceElement = th.getStackTrace()[1];
                String location = stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName();
                // Goes through the six-argument reportError, so the report carries FZ_ERROR_CODE
                // as business type, the location as content, str as eventId and content as the
                // second content field, with no extra map.
                reportError(StaticContext.getContext(), location, th, str, content, null);
            } catch (Throwable th2) {
                Log.w("StackTrace", th2);
            }
        }
        if (callBack != null) {
            // The callback receives the default module rather than str, which reaches it as the
            // tag.
            callBack.onCallWithThrowable(LogLevel.E, moduleName, str, content, th);
        }
    }
}
