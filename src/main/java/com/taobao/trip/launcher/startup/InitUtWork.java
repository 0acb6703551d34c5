/*
 * A launch-time task whose execute, unless $ipChange takes the call, only calls
 * TripUserTrack.getInstance() and drops the result, so the user-track singleton is obtained during
 * startup.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitUtWork extends AppLaunchedCallback {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1703564150);
    }

    @Override
    public void execute(Context context) {
        IpChange change = $ipChange;
        if (change != null && (change instanceof IpChange)) {
            change.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
        } else {
            TripUserTrack.getInstance();
        }
    }
}
