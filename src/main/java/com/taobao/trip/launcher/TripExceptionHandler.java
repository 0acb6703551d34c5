/*
 * Installs itself as the default uncaught-exception handler, keeping the handler it replaces, and
 * decides for each crash whether to pass it on. On a debuggable build, or on the main thread or a
 * thread whose name starts with "Zenvelix_Init_", handleException logs the crash, tracks a "crash"
 * event and hands it to the saved handler. Crashes on other threads in a non-debuggable build are
 * only reported through TLog.reportError and not passed on. Two known throwable patterns are
 * wrapped as "NegligibleThrowable", and for debug or "100000"-prefixed TTID builds the cause chain
 * is rebuilt with marked messages and class names before hand-off.
 */
package com.taobao.trip.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class TripExceptionHandler implements UncaughtExceptionHandler {
    public static transient volatile IpChange $ipChange;
    private static TripExceptionHandler instance;
    /**
     * Handler that was the default before install; while it is null, handleException does nothing,
     * not even logging.
     */
    private UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Set during install from the FLAG_DEBUGGABLE bit; stays false before install or if the lookup
     * fails.
     */
    private boolean debuggable = false;

    static {
        ReportUtil.a(213020280);
        ReportUtil.a(379224950);
    }

    private TripExceptionHandler() {
    }

    public static synchronized TripExceptionHandler getInstance() {
        TripExceptionHandler tripExceptionHandler;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (instance == null) {
                instance = new TripExceptionHandler();
            }
            tripExceptionHandler = instance;
        } else {
            tripExceptionHandler = (TripExceptionHandler) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/launcher/TripExceptionHandler;", new Object[0]);
        }
        return tripExceptionHandler;
    }

    public void install(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Stops a second install: otherwise defaultHandler would point back to this handler
            // and forwarding would call itself.
            if (Thread.getDefaultUncaughtExceptionHandler() instanceof TripExceptionHandler) {
                Log.e("FwkExceptionHandler", "Thread.getDefaultUncaughtExceptionHandler() is a TripExceptionHandler");
                return;
            }
            this.context = context;
            // Saved before replacing it, so crashes that are passed on still reach the previous
            // handler.
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            try {
                boolean isDebuggable = true;
                // isDebuggable stays true only when the FLAG_DEBUGGABLE bit is set in the
                // application flags.
                if ((this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 16384).flags & ApplicationInfo.FLAG_DEBUGGABLE) != ApplicationInfo.FLAG_DEBUGGABLE) {
                    isDebuggable = false;
                }
                this.debuggable = isDebuggable;
            } catch (Exception e) {
                // On failure the handler stays installed and debuggable keeps its earlier value.
                Log.w("FwkExceptionHandler", e);
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.debuggable) {
                handleException(thread, throwable);
            } else {
                // Uses the name of the thread running this handler, not the thread argument.
                String name = Thread.currentThread().getName();
                if ("main".equalsIgnoreCase(name)) {
                    handleException(thread, throwable);
                } else if (!TextUtils.isEmpty(name) && name.startsWith("Zenvelix_Init_")) {
                    handleException(thread, throwable);
                } else {
                    // Reported under "FZ_THREAD" / "crash_subthread" and not forwarded, so the
                    // saved handler never sees these crashes.
                    TLog.reportError(this.context, "FZ_THREAD", "crash_subthread", throwable, null, null, null);
                }
            }
        } else {
            ipChange.ipc$dispatch("uncaughtException.(Ljava/lang/Thread;Ljava/lang/Throwable;)V", new Object[]{this, thread, throwable});
        }
    }

    private boolean isNegligible(Throwable throwable) {
        boolean negligible = true;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Negligible means a ClassNotFoundException whose message names
            // com.taobao.infsword.service.AppInstallReceiver, or a NullPointerException whose
            // stackTraceToString text contains android.app.ActivityThread.handleStopActivity;
            // every other throwable gives false.
            if (!((throwable instanceof ClassNotFoundException) && throwable.getMessage() != null && throwable.getMessage().contains("com.taobao.infsword.service.AppInstallReceiver"))) {
                if (!(throwable instanceof NullPointerException) || stackTraceToString(throwable) == null || !stackTraceToString(throwable).contains("android.app.ActivityThread.handleStopActivity")) {
                    negligible = false;
                }
            }
            return negligible;
        }
        return ((Boolean) ipChange.ipc$dispatch("b.(Ljava/lang/Throwable;)Z", new Object[]{this, throwable})).booleanValue();
    }

    private void handleException(Thread thread, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.defaultHandler != null) {
                Log.e("FwkExceptionHandler", "FrameworkExceptionHandler: This is the exception that cause Crash.", throwable);
                TLog.e("FwkExceptionHandler", "FrameworkExceptionHandler: This is the exception that cause Crash.", throwable);
                try {
                    Map<String, String> trackArgs = new HashMap<>(1);
                    // HashMap accepts a null message, so a throwable without one is still tracked.
                    trackArgs.put("crash_msg", throwable.getMessage());
                    TripUserTrack.getInstance().trackOriginalCommitEvent("crash", 2101, "java_crash", null, null, trackArgs);
                } catch (Throwable ignored) {
                }
                if (throwable == null || isNegligible(throwable)) {
                    // The original becomes the cause of a new Throwable titled
                    // "NegligibleThrowable", so these crashes can be told apart by the top
                    // message.
                    throwable = new Throwable("NegligibleThrowable", throwable);
                }
                try {
                    // Both Utils calls get null; any exception here skips the rebuilt trace and
                    // forwards the throwable unchanged below.
                    if (Utils.isDebugable(null) || Utils.getTTID(null).startsWith("100000")) {
                        this.defaultHandler.uncaughtException(thread, rebuildWithDebugTrace(throwable));
                        return;
                    }
                } catch (Throwable ignored) {
                }
                this.defaultHandler.uncaughtException(thread, throwable);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/Thread;Ljava/lang/Throwable;)V", new Object[]{this, thread, throwable});
    }

    private Throwable rebuildWithDebugTrace(Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The stack reverses the chain: with A caused by B, A then B are pushed, B is popped
            // first and becomes the innermost cause, and A is rebuilt last with B's copy as its
            // cause, keeping the order A to B.
            Stack stack = new Stack();
            Throwable rebuilt = null;
            while (throwable != null) {
                stack.add(throwable);
                throwable = throwable.getCause();
            }
            while (!stack.empty()) {
                Throwable original = (Throwable) stack.pop();
                // Each link becomes a plain Throwable, so the original exception types are not
                // kept; a null message yields "Debug+++++null".
                rebuilt = new Throwable("Debug+++++" + original.getMessage(), rebuilt);
                StackTraceElement[] frames = new StackTraceElement[original.getStackTrace().length];
                for (int i = 0; i < original.getStackTrace().length; i++) {
                    // Each frame is copied with "dev." before the class name, e.g. "com.x.Foo"
                    // becomes "dev.com.x.Foo", keeping method, file and line.
                    frames[i] = new StackTraceElement("dev." + original.getStackTrace()[i].getClassName(), original.getStackTrace()[i].getMethodName(), original.getStackTrace()[i].getFileName(), original.getStackTrace()[i].getLineNumber());
                }
                rebuilt.setStackTrace(frames);
            }
            // A null input leaves the stack empty and returns null.
            return rebuilt;
        }
        return (Throwable) ipChange.ipc$dispatch("c.(Ljava/lang/Throwable;)Ljava/lang/Throwable;", new Object[]{this, throwable});
    }

    public static String stackTraceToString(Throwable throwable) {
        Throwable cause;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (throwable == null) {
                    // A null throwable yields an empty string, and so does any failure while
                    // printing.
                    return "";
                }
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                cause = throwable.getCause();
                // With no cause, only throwable itself goes to ThrowableExtension.a. Otherwise only its
                // causes do, outermost first, and throwable itself is not passed.
                if (cause == null) {
                    ThrowableExtension.a(throwable, printWriter);
                }
                while (true) {
                    Throwable current = cause;
                    if (current == null) {
                        break;
                    }
                    ThrowableExtension.a(current, printWriter);
                    cause = current.getCause();
                }
                printWriter.close();
                return stringWriter.toString();
            } catch (Throwable ignored) {
                return "";
            }
        }
        return (String) ipChange.ipc$dispatch("a.(Ljava/lang/Throwable;)Ljava/lang/String;", new Object[]{throwable});
    }
}
