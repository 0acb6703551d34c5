/*
 * Implements Logger over TLog. Every log method writes with the shared tag, which starts empty and
 * is replaced by setBizCode, so one setBizCode call retags all later output from callers of this
 * instance. The Throwable variants append the text from stackTraceToString directly to the
 * message. uploadLogFile hands a file to LogFileUploadManager and relays its two callbacks to the
 * caller's LogUploadListener.
 */
package mivevan.android.logger;

import com.google.auto.service.AutoService;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.annotations.Singleton;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One shared instance; withTag returns this as is, and the tag changes only through setBizCode.
 */
@Singleton
@AutoService(Logger.class)
public class LoggerImpl implements Logger {

    /**
     * Empty until setBizCode is called, so messages logged before that carry an empty tag.
     */
    protected String tag = "";
    private static AtomicBoolean isTLogInited = new AtomicBoolean(false);

    /**
     * The tag argument is ignored and the same shared instance is returned, so every caller logs
     * with the shared tag.
     */
    @Deprecated
    @Override
    public Logger withTag(String tag) {
        return this;
    }

    @Override
    public void uploadLogFile(String fileName, String fileType, Map<String, String> params, LogUploadListener listener) {
        // A new manager is created for each upload, using the context from StaticContext.
        LogFileUploadManager mgr = new LogFileUploadManager(StaticContext.getContext());
        mgr.m(fileName, fileType, params, new FileUploadListener() {
            @Override
            public void onError(String file, String errorType, String errorMsg) {
                // A null listener is accepted; both relayed callbacks then do nothing.
                if (listener != null) {
                    listener.onError(file, errorType, errorMsg);
                }
            }

            @Override
            public void onSucessed(String file, String url) {
                if (listener != null) {
                    listener.onSucessed(file, url);
                }
            }
        });
    }

    @Override
    public void setBizCode(String bizCode) {
        this.tag = bizCode;
    }

    @Override
    public void d(String module, String message) {
        TLog.logd(tag, module, message);
    }

    @Override
    public void e(String module, String message) {
        TLog.loge(tag, module, message);
    }

    @Override
    public void i(String module, String message) {
        TLog.logi(tag, module, message);
    }

    @Override
    public void v(String module, String message) {
        TLog.logv(tag, module, message);
    }

    @Override
    public void w(String module, String message) {
        TLog.logw(tag, module, message);
    }

    @Override
    public void d(String module, String message, Throwable exception) {
        // No separator is inserted. For example, message "load failed" with an IOException yields
        // "load failed" followed directly by "java.io.IOException" and the trace lines. A null
        // exception leaves the message unchanged, because the helper returns "".
        TLog.logd(tag, module, message + stackTraceToString(exception));
    }

    /**
     * Logs only the stack trace; a null exception produces an empty entry.
     */
    @Override
    public void e(String module, Throwable exception) {
        String stackTrace = stackTraceToString(exception);
        TLog.loge(tag, module, stackTrace);
    }

    @Override
    public void i(String module, String message, Throwable exception) {
        TLog.logi(tag, module, message + stackTraceToString(exception));
    }

    @Override
    public void v(String module, String message, Throwable exception) {
        TLog.logv(tag, module, message + stackTraceToString(exception));
    }

    @Override
    public void w(String module, Throwable exception) {
        String stackTrace = stackTraceToString(exception);
        TLog.logw(tag, module, stackTrace);
    }

    @Override
    public void e(String module, String message, Throwable exception) {
        TLog.loge(tag, module, message + stackTraceToString(exception));
    }

    @Override
    public void w(String module, String message, Throwable exception) {
        TLog.logw(tag, module, message + stackTraceToString(exception));
    }

    /**
     * Returns "" for a null Throwable, or if writing the trace throws, so callers can concatenate
     * the result without their own null or failure checks.
     */
    private static String stackTraceToString(Throwable e) {
        if (e == null)
            return "";

        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.close();
            return stringWriter.toString();
        } catch (Exception e2) {
            return "";
        }
    }
}
