/*
 * Finds the running Application and keeps it in a static field. The synchronized getter first
 * reads the process's initial application reflectively from android.app.ActivityThread. If that
 * yields null, it falls back to Globals.getApplication(), and it reuses whatever it found on later
 * calls.
 */
package com.taobao.alivfsadapter.utils;

import android.app.Application;

import androidx.annotation.UiThread;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.Globals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AVFSApplicationUtils {
    public static transient volatile IpChange $ipChange;

    /**
     * Stays null until a lookup succeeds, so a lookup that finds nothing is retried on every call.
     */
    private static Application cachedApplication;

    static {
        ReportUtil.trackClass(-548965927);
    }

    @UiThread
    public static synchronized Application a() {
        // Hotfix patch dispatch
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Application) change.ipc$dispatch("a.()Landroid/app/Application;", new Object[0]);
        }
        if (cachedApplication == null) {
            cachedApplication = findInitialApplication();
        }
        // Reached only when the reflective lookup returned null or failed.
        if (cachedApplication == null) {
            try {
                cachedApplication = Globals.getApplication();
            } catch (Throwable e) {
                // Globals may not be available; return whatever was found
            }
        }
        return cachedApplication;
    }

    @UiThread
    private static Application findInitialApplication() {
        Application app = null;
        try {
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so it is invoked with a null receiver.
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object activityThread = method.invoke(null);
            Field mInitialApplicationField = activityThreadClass.getDeclaredField("mInitialApplication");
            // The field is not public, so access has to be enabled before it can be read.
            mInitialApplicationField.setAccessible(true);
            app = (Application) mInitialApplicationField.get(activityThread);
        } catch (Exception e) {
            app = null;
        }
        return app;
    }
}
