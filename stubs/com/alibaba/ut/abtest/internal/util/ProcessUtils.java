// Replacement for the A/B test SDK's process check: true in the app's main process (the process
// named after the package).
package com.alibaba.ut.abtest.internal.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    private ProcessUtils() {
    }

    public static boolean a(Context context) {
        if (context == null) {
            return false;
        }
        String name = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                name = android.app.Application.getProcessName();
            }
            if (name == null || name.isEmpty()) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
                if (processes != null) {
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pid == pid) {
                            name = process.processName;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return name == null || name.isEmpty() || name.equals(context.getPackageName());
    }
}
