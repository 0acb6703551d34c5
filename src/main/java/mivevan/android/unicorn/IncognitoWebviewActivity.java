/*
 * Acts as the incognito version of the web activity. Before the base setup runs, it installs a
 * process-wide uncaught exception handler, only once, that ignores SecurityExceptions from classes
 * whose names contain midi on threads other than the main thread. Every other exception is passed
 * to the handler that was in place before.
 */
package mivevan.android.unicorn;

import android.os.Bundle;
import android.os.Looper;

import mivevan.android.unicorn.util.LogHelper;

/**
 * 无痕WebView Activity
 */
public class IncognitoWebviewActivity extends ActWebviewActivity {

    private static final String TAG = "IncognitoWebview";

    /**
     * Static, so the guard is installed at most once per process even when several of these
     * activities are created.
     */
    private static boolean sMidiCrashGuardInstalled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The guard is installed before the base onCreate, so it is already in place during page
        // setup.
        installMidiCrashGuard();
        super.onCreate(savedInstanceState);
    }

    /**
     * 安装全局 UncaughtExceptionHandler，静默忽略与 MIDI 相关的 SecurityException，
     * 其余异常交给原有的处理器。
     */
    private static void installMidiCrashGuard() {
        if (sMidiCrashGuardInstalled) {
            return;
        }
        sMidiCrashGuardInstalled = true;
        // The previous default handler is captured here so exceptions that do not match can still
        // be passed to it.
        final Thread.UncaughtExceptionHandler originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This replaces the default handler for the whole process, not just this activity; it is
        // installed only once per process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Both conditions must hold, so a matching exception on the main thread still goes
                // to the original handler.
                if (isMidiRelatedCrash(throwable) && thread != Looper.getMainLooper().getThread()) {
                    LogHelper.w(TAG, "拦截 MIDI 兼容性崩溃，静默处理: " + throwable.getMessage());
                    // A matched exception off the main thread is only logged; that thread still ends.
                    return;
                }
                // When there was no earlier handler, exceptions that do not match are dropped
                // here.
                if (originalHandler != null) {
                    originalHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private static boolean isMidiRelatedCrash(Throwable throwable) {
        Throwable current = throwable;
        // Walks the whole cause chain, so a matching SecurityException wrapped inside another
        // exception still counts.
        while (current != null) {
            if (current instanceof SecurityException) {
                for (StackTraceElement element : current.getStackTrace()) {
                    String cls = element.getClassName();
                    // The match is on substrings and is case-sensitive, covering only "midi" and
                    // "Midi"; a class name containing only "MIDI" would not match.
                    if (cls.contains("midi") || cls.contains("Midi")) {
                        return true;
                    }
                }
            }
            current = current.getCause();
        }
        return false;
    }

    @Override
    public void finish() {
        // Sends finish to the base class's realFinish instead of the inherited finish.
        super.realFinish();
    }
}
