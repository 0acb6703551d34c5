/*
 * Forwards support-library Fragment lifecycle events to the ActivityLifecycleCallback returned by
 * OnLineMonitor.c(), and logs each forwarded event with the fragment's class name. Each method
 * returns early on a null fragment and forwards nothing when OnLineMonitor.c() returns null.
 * Creation calls a() and then a(name); start calls a(name) and then d(); pause calls only e(). All
 * three are static and keep no state between calls.
 */
package com.taobao.trip.common.app.tabaspage;

import android.support.v4.app.Fragment;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.onlinemonitor.ActivityLifecycleCallback;
import com.taobao.onlinemonitor.OnLineMonitor;
import com.taobao.trip.common.util.TLog;

public class TabAsPageOnLineMonitorCallback {
    public static
    transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;

    static {
        ReportUtil.a(-1766183318);
    }

    /**
     * The simple class name serves as the TLog tag for each log line.
     */
    private static final String logTag = TabAsPageOnLineMonitorCallback.class.getSimpleName();

    public static void onFragmentCreated(Fragment fragment) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("onFragmentCreated.(Landroid/support/v4/app/Fragment;)V", new Object[]{fragment});
            return;
        }

        if (fragment == null) return;

        // The fully qualified class name identifies the fragment both to the monitor and in the
        // log.
        String name = fragment.getClass().getName();

        // Looked up on every call rather than cached, so a null result only skips this one event.
        ActivityLifecycleCallback onLineMonitorFragmentLifecycle = OnLineMonitor.c();

        if (onLineMonitorFragmentLifecycle != null) {
            // The no-argument a() is called before a(name); the same order is kept on each
            // creation.
            onLineMonitorFragmentLifecycle.a();
            onLineMonitorFragmentLifecycle.a(name);
            TLog.t(logTag, name + ": onFragmentCreated");
        }
    }

    public static void onFragmentStarted(Fragment fragment) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("onFragmentStarted.(Landroid/support/v4/app/Fragment;)V", new Object[]{fragment});
            return;
        }

        if (fragment == null) return;

        ActivityLifecycleCallback onLineMonitorFragmentLifecycle = OnLineMonitor.c();

        if (onLineMonitorFragmentLifecycle != null) {
            // The name is passed again before d(), so a start with no preceding creation still
            // hands the fragment's name to the monitor.
            onLineMonitorFragmentLifecycle.a(fragment.getClass().getName());
            onLineMonitorFragmentLifecycle.d();
            TLog.t(logTag, fragment.getClass().getName() + ": onFragmentStarted");
        }
    }

    public static void onFragmentPaused(Fragment fragment) {
        if (($ipChange != null) && ($ipChange instanceof com.android.alibaba.ip.runtime.IpChange)) {
            $ipChange.ipc$dispatch("onFragmentPaused.(Landroid/support/v4/app/Fragment;)V", new Object[]{fragment});
            return;
        }

        if (fragment == null) return;

        ActivityLifecycleCallback onLineMonitorFragmentLifecycle = OnLineMonitor.c();

        if (onLineMonitorFragmentLifecycle != null) {
            // Pause passes no fragment name to the monitor, only calls e(); the name appears only
            // in the log.
            onLineMonitorFragmentLifecycle.e();
            TLog.t(logTag, fragment.getClass().getName() + ": onFragmentPaused");
        }
    }
}
