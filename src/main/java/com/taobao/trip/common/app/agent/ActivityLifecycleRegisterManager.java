/*
 * Registers the shared ActivityLifecycleAgentImpl instance with the application through
 * LifecycleDispatcher at most once per process, using a static flag. Because ensureRegister is
 * synchronized on the class, two concurrent callers cannot both register, and every later call
 * only passes a message to UniApi.a().b and returns.
 */
package com.taobao.trip.common.app.agent;

import android.app.Application;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.lifecycle.LifecycleDispatcher;

import mivevan.android.uniapi.UniApi;

public class ActivityLifecycleRegisterManager {

    public static transient volatile IpChange $ipChange;
    private static boolean registered;

    static {
        ReportUtil.a(-1736590412);
    }

    public static synchronized void ensureRegister(Application application) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("ensureRegister.(Landroid/app/Application;)V", new Object[]{application});
            return;
        }

        if (registered) {
            UniApi.a().b("ActivityLifecycle", "ActivityLifecle has register.");
            return;
        }

        LifecycleDispatcher.registerActivityLifecycleCallbacks(application, ActivityLifecycleAgentImpl.get());

        // The flag is set only after the registration call returns, so if that call throws, the
        // flag stays false and the next call tries again.
        registered = true;
        UniApi.a().b("ActivityLifecycle", "ActivityLifecle register finished.");
    }
}
