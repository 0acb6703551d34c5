/*
 * Tracks the activity lifecycle to switch memory watching on and off and to keep
 * WatchmemActivityManager's registry current. A running count of started minus stopped activities
 * turns Global on at each start and off once the count falls to zero. Create and destroy register
 * and unregister each activity. Save-state, resume and pause do nothing beyond the dispatch check.
 */
package com.ali.watchmem.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ali.watchmem.global.Global;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class WatchmemLifeCycle implements Application.ActivityLifecycleCallbacks {
    public static transient volatile IpChange $ipChange;

    /**
     * The count goes up on each start and down on each stop. It is not clamped, so a stop without
     * a matching start leaves it below zero.
     */
    private int startedActivityCount = 0;

    static {
        ReportUtil.a(476829758);
        ReportUtil.a(-1894394539);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivityStopped.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }
        // Example: A starts (count 1, on), B starts (2), A stops (1, still on), B stops (0, off).
        // Any stop that leaves the count at zero or below disables watching.
        this.startedActivityCount--;
        Global.getInstance().setEnabled(this.startedActivityCount > 0);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivitySaveInstanceState.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, bundle});
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivityStarted.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }
        this.startedActivityCount++;
        // Watching is enabled on every start, whatever the count. So after an unmatched stop, a
        // start turns it on even though the count is only back to zero.
        Global.getInstance().setEnabled(true);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivityResumed.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onActivityPaused.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // This pairs with the registration in onActivityCreated, so each created activity is
            // removed once it is destroyed.
            WatchmemActivityManager.getInstance().unregisterActivity(activity);
        } else {
            ipChange.ipc$dispatch("onActivityDestroyed.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            WatchmemActivityManager.getInstance().registerActivity(activity);
        } else {
            ipChange.ipc$dispatch("onActivityCreated.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, bundle});
        }
    }
}
