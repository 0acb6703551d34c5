// Stand-in for the APM statistics sink: receives boot and activity timings and uploads nothing.
package com.taobao.apm.monitor;

import android.app.Activity;

import com.taobao.onlinemonitor.OnLineMonitor;

public class TaobaoOnlineStatistics {

    public void a(OnLineMonitor.OnLineStat onLineStat, long bootTime, long bootTotaltime, boolean isColdBoot, String extraType) {
    }

    public void a(Activity activity, OnLineMonitor.OnLineStat onLineStat, OnLineMonitor.ActivityRuntimeInfo activityRuntimeInfo) {
    }
}
