/*
 * Finds the name of the current process and caches it in a static field so later calls skip the
 * lookup.
 */
package com.taobao.trip.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class LauncherUtil {

    public static transient volatile IpChange $ipChange;

    /**
     * An empty value means the name is not known yet. A lookup that finds nothing leaves it empty,
     * so the next call retries.
     */
    private static String processName = "";

    static {
        ReportUtil.a(-416227561);
    }

    /**
     * Returns the name of the current process, cached after the first lookup.
     *
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/lang/String;", new Object[] { context });
        }
        if (TextUtils.isEmpty(processName)) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            // Matches this process's pid against the running app processes that ActivityManager
            // reports.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
            // not found, fall back to /proc/<pid>/cmdline
            if (TextUtils.isEmpty(processName)) {
                try {
                    // cmdline holds NUL-separated arguments; trim strips the trailing NUL bytes.
                    // Any error is swallowed and the name stays empty.
                    File cmdLineFile = new File("/proc/" + pid + "/" + "cmdline");
                    BufferedReader localBufferedReader = new BufferedReader(new FileReader(cmdLineFile));
                    processName = localBufferedReader.readLine().trim();
                    localBufferedReader.close();
                } catch (Throwable e) {
                }
            }
        }
        return processName;
    }

}
