/*
 * Tracks whether any activity is started by counting start and stop lifecycle events, firing
 * onAppForeground when the count leaves zero and onAppBackground when it returns to zero.
 * Activities whose class name contains the excluded welcome class name are kept out of both
 * counts. Each method first checks the static $ipChange field; when it holds an IpChange, the call
 * goes to ipc$dispatch instead of the method's own body.
 */
package com.alibaba.androidimonkey.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class CrossActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Static and volatile, so one assignment redirects every instance on the next call; a null
     * value fails the instanceof check and lets the normal body run.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(2139384266);
        ReportUtil.a(-1894394539);
    }

    /**
     * Number of counted activities now started; it is atomic, so no increment or decrement is
     * lost.
     */
    public final AtomicInteger startedCount = new AtomicInteger();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityCreated.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, savedInstanceState});
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityStarted.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }
        String activityClass = activity.getClass().getName();
        // The same test appears in onActivityStopped, so an excluded activity never moves the
        // counter and the counter stays balanced.
        if (activityClass.contains("com.taobao.tao.welcome.Welcome")) {
            return;
        }
        // getAndIncrement returns the old value, so only the 0 to 1 step fires: starting A moves 0
        // to 1 and fires, and starting B while A is started moves 1 to 2 and does not fire.
        if (startedCount.getAndIncrement() == 0) {
            onAppForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("onActivityResumed.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            return;
        }
        ipChange.ipc$dispatch("onActivityPaused.(Landroid/app/Activity;)V", new Object[]{this, activity});
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityStopped.(Landroid/app/Activity;)V", new Object[]{this, activity});
            return;
        }
        String activityClass = activity.getClass().getName();
        if (activityClass.contains("com.taobao.tao.welcome.Welcome")) {
            return;
        }
        // decrementAndGet returns the new value, so only the 1 to 0 step fires: stopping B moves 2
        // to 1 silently, and then stopping A moves 1 to 0 and fires.
        if (startedCount.decrementAndGet() == 0) {
            onAppBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivitySaveInstanceState.(Landroid/app/Activity;Landroid/os/Bundle;)V", new Object[]{this, activity, outState});
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityDestroyed.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    /**
     * 切到后台的对应函数
     */
    public void onAppBackground(Activity activity) {
        // The body does nothing unless $ipChange is set; the method is public and non-final, so a
        // subclass can override it.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }

    /**
     * 切到前台的对应函数
     */
    public void onAppForeground(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Landroid/app/Activity;)V", new Object[]{this, activity});
        }
    }
}
