/*
 * Sends log lines to an ILogger delegate, which is DefaultLogger from class load. log() writes,
 * with a "Netbus." tag prefix, only when forceLogging is true or the delegate reports VERBOSE as
 * loggable.
 */
package com.tmall.wireless.netbus.util;

import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 日志打印管理类
 * 
 */
public class Logger {
    private static boolean forceLogging = false;
    
    private static ILogger delegate;
    private static class DefaultLogger implements ILogger {
        static {
            ReportUtil.a(414083770);
            ReportUtil.a(1291598972);
        }

        public static final DefaultLogger INSTANCE = new DefaultLogger();

        @Override
        public void log(String tag, String message) {
            Log.v(tag, message);
        }

        @Override
        public boolean isLoggable(String tag, int level) {
            // Only ERROR counts as loggable, so while forceLogging is false, log() prints nothing
            // through the default delegate.
            return level == Log.ERROR;
        }
    }
    
    private Logger() {
    }
    
    static {
        ReportUtil.a(-1225836531);
        delegate = DefaultLogger.INSTANCE;
    }

    public static boolean isLoggable(String tag, int level) {
        return delegate.isLoggable(tag, level);
    }
    
    public static void log(String tag, String message) {
        if (!forceLogging && !isLoggable(tag, Log.VERBOSE)) {
            return;
        }

        delegate.log("Netbus." + tag, message);
        
    }
}
