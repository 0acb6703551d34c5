/*
 * As activity lifecycle callbacks, it records elapsed realtime when each activity is created. On
 * that activity's next resume it removes the entry and, when debuggable is true, logs the
 * difference in milliseconds.
 */
package com.taobao.trip.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures, for each activity, the time from its creation to its first resume; in a debuggable
 * build the time is logged.
 */
public class PerformanceTrackActivityLifecycles implements Application.ActivityLifecycleCallbacks {
    /**
     * Read on every resume. When false, times are still recorded and removed but not logged.
     */
    public static boolean debuggable = false;

    private final Map<Activity, Long> createTimes = new HashMap<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // elapsedRealtime is monotonic, so changes to the wall clock do not skew the result.
        // Example: created at 10000 and resumed at 10350 gives loadTime 350.
        createTimes.put(activity, SystemClock.elapsedRealtime());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after creation is measured.
        Long createTime = createTimes.remove(activity);
        if (createTime != null && debuggable) {
            TLog.d("ZenvelixOnLineMonitor", String.format("activity > name:%s, loadTime:%d.", activity.getClass().getName(), SystemClock.elapsedRealtime() - createTime));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the entry of an activity destroyed before any resume, so the map holds no
        // reference to it.
        createTimes.remove(activity);
    }
}
