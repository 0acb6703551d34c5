/*
 * Finds the name of the current process and tells whether it is the app's main process.
 * getProcessName first reads /proc/<pid>/cmdline and, if that yields nothing, searches
 * ActivityManager's running processes for its own pid; a non-empty result is cached in
 * cachedProcessName for later calls. isMainProcess compares that name with the package name, which
 * Android uses as the default main process name. A non-null $ipChange takes over every method
 * through ipc$dispatch.
 */
package com.ali.alihadeviceevaluator.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Process name utility
 */
public final class ProcessUtils {
    public static transient volatile IpChange $ipChange;

    /**
     * Filled by getProcessName or by the ActivityManager lookup; while it is null or empty,
     * getProcessName retries both sources on each call.
     */
    private static String cachedProcessName;

    static {
        ReportUtil.a(1155956033);
    }

    public static boolean isMainProcess() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("a.()Z", new Object[0])).booleanValue();
        } else if (Global.application == null) {
            // Without an application there is no package name to compare against, so the answer is
            // false.
            return false;
        } else {
            String processName = getProcessName();
            String packageName = Global.application.getPackageName();
            // A process named after the package with a suffix such as :remote does not match, so
            // it reports false.
            return !TextUtils.isEmpty(processName) && processName.equals(packageName);
        }
    }

    public static String getProcessName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[0]);
        }
        Application application = Global.application;
        if (TextUtils.isEmpty(cachedProcessName)) {
            String name = readProcessNameFromProc();
            // ActivityManager is consulted only when /proc gave no name and an Application is
            // available.
            if (TextUtils.isEmpty(name) && application != null) {
                name = getProcessNameFromActivityManager(application);
            }
            cachedProcessName = name;
        }
        return cachedProcessName;
    }

    /**
     * Reads the current process name from /proc/[pid]/cmdline.
     */
    private static String readProcessNameFromProc() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[0]);
        }
        // Builds the path for this process, for example /proc/1234/cmdline for pid 1234.
        StringBuilder sb = new StringBuilder();
        sb.append("/proc/");
        sb.append(Process.myPid());
        sb.append("/cmdline");
        FileInputStream fileInputStream = null;
        // A single read of up to 1024 bytes; cmdline ends in NUL bytes, which trim strips because
        // they sort below a space.
        byte[] buffer = new byte[1024];
        String result = null;
        int bytesRead = 0;
        try {
            fileInputStream = new FileInputStream(sb.toString());
            bytesRead = fileInputStream.read(buffer);
            try {
                fileInputStream.close();
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            // An open or read failure leaves bytesRead at 0, so the method returns null.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable e) {
            // Errors that are not Exceptions still close the stream and are then rethrown.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
            throw e;
        }
        if (bytesRead > 0) {
            result = new String(buffer, 0, bytesRead).trim();
        }
        return result;
    }

    /**
     * Looks up the current process name among the running app processes.
     */
    private static String getProcessNameFromActivityManager(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
        } else if (context == null) {
            return null;
        } else {
            // A cached name short-circuits the list scan.
            if (cachedProcessName != null) {
                return cachedProcessName;
            }
            int myPid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager == null) {
                return null;
            }
            List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return null;
            }
            Iterator it = runningAppProcesses.iterator();
            // Stops at the first entry with this pid; if none matches, the cache is left as it was
            // and returned.
            while (true) {
                if (it.hasNext()) {
                    RunningAppProcessInfo runningAppProcessInfo = (RunningAppProcessInfo) it.next();
                    if (runningAppProcessInfo != null && runningAppProcessInfo.pid == myPid) {
                        cachedProcessName = runningAppProcessInfo.processName;
                        break;
                    }
                } else {
                    break;
                }
            }
            return cachedProcessName;
        }
    }
}
