/*
 * Activity lifecycle callback that forwards only resume and destroy events to the EvocationHandler
 * singleton, passing the activity on unchanged. The created, started, paused, stopped and
 * save-state callbacks do nothing locally. getInstance() is called on each event rather than
 * cached, so this callback keeps no state of its own.
 */
package com.taobao.trip.common.app.evocation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EvocationLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-119523015);
        ReportUtil.a(-1894394539);
    }

    /**
     * When $ipChange is set, the event goes only to it and EvocationHandler never receives it.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityResumed.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }

        EvocationHandler.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityDestroyed.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }

        // The activity is passed without any check; how a null activity is handled depends
        // entirely on EvocationHandler.
        EvocationHandler.getInstance().onActivityDestroyed(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Unlike the two forwarding methods, these callbacks have no return after the dispatch,
        // but nothing follows it, so the effect is the same.
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityCreated.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, bundle});
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityPaused.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivitySaveInstanceState.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, bundle});
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityStarted.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityStopped.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }
}
