/*
 * Extends TaobaoOnlineStatistics as a lazily created singleton that logs boot and activity-load
 * figures around the superclass handling. Each public method first checks the hot-reload hook
 * $ipChange. If a patch is installed, the method forwards its arguments there instead of running
 * its own body. ipc$super and the private super$a bridges let such a patch still reach the
 * superclass versions.
 */
package com.taobao.trip.monitor;

import android.app.Activity;
import android.util.Log;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.apm.monitor.TaobaoOnlineStatistics;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.trip.common.util.TLog;

public class ZenvelixOnlineStatistics extends TaobaoOnlineStatistics {
    /**
     * Created on the first getInstance call. The private constructor makes getInstance the only
     * way to obtain one.
     */
    private static ZenvelixOnlineStatistics instance;
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-508693288);
    }

    /**
     * Synchronized so that two threads calling at once cannot each see null and build separate
     * instances.
     */
    public synchronized static ZenvelixOnlineStatistics getInstance() {
        IpChange ipChange = $ipChange;
        // A null hook fails the instanceof test, so the normal path runs. With a patch installed,
        // its return value is cast and returned as is.
        if (ipChange instanceof IpChange) {
            return (ZenvelixOnlineStatistics) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/monitor/ZenvelixOnlineStatistics;", new Object[0]);
        }
        if (instance == null) {
            instance = new ZenvelixOnlineStatistics();
        }
        return instance;
    }

    private ZenvelixOnlineStatistics() {
    }

    @Override // com.taobao.apm.monitor.TaobaoOnlineStatistics
    public void a(OnLineMonitor.OnLineStat onLineStat, long bootTime, long bootTotaltime, boolean isColdBoot, String extraType) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/onlinemonitor/OnLineMonitor$OnLineStat;JJZLjava/lang/String;)V", new Object[]{this, onLineStat, new Long(bootTime), new Long(bootTotaltime), new Boolean(isColdBoot), extraType});
            return;
        }
        // Logged before the superclass runs, so the figures appear even if the superclass call
        // throws.
        TLog.d("ZenvelixOnLineMonitor", String.format("boot > bootTime:%d, bootTotaltime:%d, isColdBoot:%b, extraType:%s.", Long.valueOf(bootTime), Long.valueOf(bootTotaltime), Boolean.valueOf(isColdBoot), extraType));
        super.a(onLineStat, bootTime, bootTotaltime, isColdBoot, extraType);
    }

    @Override // com.taobao.apm.monitor.TaobaoOnlineStatistics
    public void a(Activity activity, OnLineMonitor.OnLineStat onLineStat, OnLineMonitor.ActivityRuntimeInfo activityRuntimeInfo) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/app/Activity;Lcom/taobao/onlinemonitor/OnLineMonitor$OnLineStat;Lcom/taobao/onlinemonitor/OnLineMonitor$ActivityRuntimeInfo;)V", new Object[]{this, activity, onLineStat, activityRuntimeInfo});
            return;
        }
        // Here the superclass runs first and the log follows. The log reads activityRuntimeInfo
        // fields directly, so that argument must be non-null.
        super.a(activity, onLineStat, activityRuntimeInfo);
        Log.i("ZenvelixOnLineMonitor", String.format("activity > name:%s, loadTime:%d, layoutTimesOnLoad:%d, isColdOpen:%b.", activityRuntimeInfo.activityName, Integer.valueOf(activityRuntimeInfo.loadTime), Short.valueOf(activityRuntimeInfo.layoutTimesOnLoad), Boolean.valueOf(activityRuntimeInfo.isColdOpen)));
    }

    // Lets a hot-reload patch call the superclass implementations by signature hash.
    public static Object ipc$super(ZenvelixOnlineStatistics target, String signature, Object... args) {
        try {
            // Each case maps a signature's hash to its bridge, unboxing the arguments in the order
            // the matching ipc$dispatch call packed them. Any other signature raises
            // InstantReloadException, which the catch rethrows unchanged.
            switch (signature.hashCode()) {
                case 124618872:
                    target.super$a((Activity) args[0], (OnLineMonitor.OnLineStat) args[1],
                            (OnLineMonitor.ActivityRuntimeInfo) args[2]);
                    break;
                case 1077053444:
                    target.super$a((OnLineMonitor.OnLineStat) args[0], ((Number) args[1]).longValue(),
                            ((Number) args[2]).longValue(), ((Boolean) args[3]).booleanValue(), (String) args[4]);
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            signature, Integer.valueOf(signature.hashCode()), "com/taobao/trip/monitor/ZenvelixOnlineStatistics"));
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Throws the given Throwable unchanged without declaring it: T is inferred as an unchecked
     * type at the call site, so checked exceptions pass through. The RuntimeException return type
     * only lets callers write throw, so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Super calls are only possible from inside the class, so these bridges expose them to
     * ipc$super.
     */
    private void super$a(Activity activity, OnLineMonitor.OnLineStat onLineStat, OnLineMonitor.ActivityRuntimeInfo activityRuntimeInfo) {
        super.a(activity, onLineStat, activityRuntimeInfo);
    }

    private void super$a(OnLineMonitor.OnLineStat onLineStat, long bootTime, long bootTotaltime, boolean isColdBoot, String extraType) {
        super.a(onLineStat, bootTime, bootTotaltime, isColdBoot, extraType);
    }
}
