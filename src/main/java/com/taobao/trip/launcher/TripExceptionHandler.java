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

/**
 * Wraps the previous default handler. Crashes it decides to keep are forwarded there; the rest are
 * only reported.
 */
public class TripExceptionHandler implements UncaughtExceptionHandler {
    public static transient volatile IpChange $ipChange;
    private static TripExceptionHandler instance;
    private UncaughtExceptionHandler defaultHandler;
    private Context context;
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

    /**
     * A second install is refused so the handler never chains to itself.
     */
    public void install(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (Thread.getDefaultUncaughtExceptionHandler() instanceof TripExceptionHandler) {
                Log.e("FwkExceptionHandler", "Thread.getDefaultUncaughtExceptionHandler() is a TripExceptionHandler");
                return;
            }
            this.context = context;
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Installed before the debuggable check, so a failing package lookup still leaves it
            // active with debuggable false.
            Thread.setDefaultUncaughtExceptionHandler(this);
            try {
                boolean z = true;
                if ((this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 16384).flags & ApplicationInfo.FLAG_DEBUGGABLE) != ApplicationInfo.FLAG_DEBUGGABLE) {
                    z = false;
                }
                this.debuggable = z;
            } catch (Exception e) {
                Log.w("FwkExceptionHandler", e);
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.debuggable) {
                handleException(thread, th);
            } else {
                String name = Thread.currentThread().getName();
                if ("main".equalsIgnoreCase(name)) {
                    handleException(thread, th);
                } else if (!TextUtils.isEmpty(name) && name.startsWith("Zenvelix_Init_")) {
                    handleException(thread, th);
                } else {
                    TLog.reportError(this.context, "FZ_THREAD", "crash_subthread", th, null, null, null);
                }
            }
        } else {
            ipChange.ipc$dispatch("uncaughtException.(Ljava/lang/Thread;Ljava/lang/Throwable;)V", new Object[]{this, thread, th});
        }
    }

    /**
     * Negligible means either a ClassNotFoundException naming AppInstallReceiver, or a
     * NullPointerException whose trace contains ActivityThread.handleStopActivity.
     */
    private boolean isNegligible(Throwable th) {
        boolean z = true;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!((th instanceof ClassNotFoundException) && th.getMessage() != null && th.getMessage().contains("com.taobao.infsword.service.AppInstallReceiver"))) {
                if (!(th instanceof NullPointerException) || stackTraceToString(th) == null || !stackTraceToString(th).contains("android.app.ActivityThread.handleStopActivity")) {
                    z = false;
                }
            }
            return z;
        }
        return ((Boolean) ipChange.ipc$dispatch("b.(Ljava/lang/Throwable;)Z", new Object[]{this, th})).booleanValue();
    }

    /**
     * Does nothing if no previous handler was captured at install.
     */
    private void handleException(Thread thread, Throwable th) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.defaultHandler != null) {
                Log.e("FwkExceptionHandler", "FrameworkExceptionHandler: This is the exception that cause Crash.", th);
                TLog.e("FwkExceptionHandler", "FrameworkExceptionHandler: This is the exception that cause Crash.", th);
                // A tracking failure is swallowed so it cannot stop the crash from being
                // forwarded.
                try {
                    Map<String, String> hashMap = new HashMap<>(1);
                    hashMap.put("crash_msg", th.getMessage());
                    TripUserTrack.getInstance().trackOriginalCommitEvent("crash", 2101, "java_crash", null, null, hashMap);
                } catch (Throwable th2) {
                }
                // Null or negligible throwables are wrapped with the message
                // "NegligibleThrowable", keeping the original as the cause.
                if (th == null || isNegligible(th)) {
                    th = new Throwable("NegligibleThrowable", th);
                }
                try {
                    // Debuggable builds and TTIDs starting "100000" get the rebuilt trace. If that
                    // check or the rebuild throws, the plain throwable is forwarded below.
                    if (Utils.isDebugable(null) || Utils.getTTID(null).startsWith("100000")) {
                        this.defaultHandler.uncaughtException(thread, rebuildWithDebugTrace(th));
                        return;
                    }
                } catch (Throwable th3) {
                }
                this.defaultHandler.uncaughtException(thread, th);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/Thread;Ljava/lang/Throwable;)V", new Object[]{this, thread, th});
    }

    /**
     * Copies the cause chain with "Debug+++++" before each message and "dev." before each frame's
     * class name. Null input returns null.
     */
    private Throwable rebuildWithDebugTrace(Throwable th) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Stack stack = new Stack();
            Throwable th2 = null;
            // Pushes outermost first, so popping rebuilds from the root cause outward. For A
            // caused by B: B' is built first, then A' with B' as its cause.
            while (th != null) {
                stack.add(th);
                th = th.getCause();
            }
            while (!stack.empty()) {
                Throwable th3 = (Throwable) stack.pop();
                th2 = new Throwable("Debug+++++" + th3.getMessage(), th2);
                StackTraceElement[] stackTraceElementArr = new StackTraceElement[th3.getStackTrace().length];
                for (int i = 0; i < th3.getStackTrace().length; i++) {
                    stackTraceElementArr[i] = new StackTraceElement("dev." + th3.getStackTrace()[i].getClassName(), th3.getStackTrace()[i].getMethodName(), th3.getStackTrace()[i].getFileName(), th3.getStackTrace()[i].getLineNumber());
                }
                th2.setStackTrace(stackTraceElementArr);
            }
            return th2;
        }
        return (Throwable) ipChange.ipc$dispatch("c.(Ljava/lang/Throwable;)Ljava/lang/Throwable;", new Object[]{this, th});
    }

    /**
     * Returns "" for null input or any failure.
     */
    public static String stackTraceToString(Throwable th) {
        Throwable th2;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (th == null) {
                    return "";
                }
                StringWriter stringWriter2 = new StringWriter();
                PrintWriter printWriter2 = new PrintWriter(stringWriter2);
                th2 = th.getCause();
                // With no cause, only th itself goes to ThrowableExtension.a. Otherwise only its
                // causes do, outermost first, and th itself is not passed.
                if (th2 == null) {
                    ThrowableExtension.a(th, printWriter2);
                }
                while (true) {
                    Throwable th4 = th2;
                    if (th4 == null) {
                        break;
                    }
                    ThrowableExtension.a(th4, printWriter2);
                    th2 = th4.getCause();
                }
                printWriter2.close();
                return stringWriter2.toString();
            } catch (Throwable th5) {
                return "";
            }
        }
        return (String) ipChange.ipc$dispatch("a.(Ljava/lang/Throwable;)Ljava/lang/String;", new Object[]{th});
    }
}
