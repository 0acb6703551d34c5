// Stand-in for the crash reporter (crash upload is a remote service): enable() installs an uncaught
// exception handler that logs the crash, calls the app's crash listener, and hands the crash on to
// the handler that was there before; nothing is uploaded.
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MotuCrashReporter {

    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    /** Runs the reporter's background tasks, one at a time. */
    public final ExecutorService asyncTaskThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "motu-async");
        thread.setDaemon(true);
        return thread;
    });

    private volatile IUTCrashCaughtListener listener;
    private volatile boolean enabled;

    private MotuCrashReporter() {
    }

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized boolean enable(Context context, String appId, String appKey, String appVersion,
                                       String channel, String userNick, ReporterConfigure configure) {
        if (enabled) {
            return true;
        }
        enabled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e("MotuCrashReporter", "crash in " + thread.getName(), throwable);
            IUTCrashCaughtListener current = listener;
            if (current != null) {
                try {
                    Map<String, Object> extra = current.onCrashCaught(thread, throwable);
                    if (extra != null && !extra.isEmpty()) {
                        Log.e("MotuCrashReporter", "crash extra: " + extra);
                    }
                } catch (Throwable t) {
                    Log.e("MotuCrashReporter", "crash listener failed", t);
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        Log.i("MotuCrashReporter", "crash handler on for " + appId + " " + appVersion + " (reports are not uploaded)");
        return true;
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener listener) {
        this.listener = listener;
    }

    /** Follows activity lifecycles for crash context: nothing is recorded here. */
    public void registerLifeCallbacks(Context context) {
    }
}
