/*
 * Starts the online monitor once. It hands the host list and the application to OnLineMonitorApp,
 * registers the ZenvelixOnlineStatistics singleton with OnLineMonitor, and attaches a
 * PerformanceTrackActivityLifecycles to the application. A static flag stops later calls from
 * repeating this.
 */
package com.taobao.trip.monitor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.onlinemonitor.OnLineMonitorApp;
import com.taobao.trip.common.util.Utils;

public class ZenvelixOnlineMonitor {
    /**
     * Set only after a non-null application has been handled. A call with a null application
     * leaves it false, so a later call can still initialise.
     */
    private static boolean initialized = false;
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2024530491);
    }

    public static void initOnlineMonitor(Application app, Context context, String[] cdnHosts) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/app/Application;Landroid/content/Context;[Ljava/lang/String;)V", new Object[]{app, context, cdnHosts});
            return;
        }
        Log.d("ZenvelixOnLineMonitor", "init OnlineMonitor begin!");
        if (!initialized && app != null) {
            try {
                OnLineMonitorApp.a(cdnHosts, 0L);
                OnLineMonitorApp.a(app, context);
                OnLineMonitor.a(ZenvelixOnlineStatistics.getInstance());
                OnLineMonitor.d();
                if (Utils.isDebugable(app)) {
                    OnLineMonitor.a = true;
                }
            } catch (Throwable e) {
                Log.e("ZenvelixOnLineMonitor", "init OnLineMonitor", e);
            }
            app.registerActivityLifecycleCallbacks(new PerformanceTrackActivityLifecycles());
            PerformanceTrackActivityLifecycles.debuggable = Utils.isDebugable(app);
            initialized = true;
        }
        Log.d("ZenvelixOnLineMonitor", "init OnlineMonitor over!");
    }
}
