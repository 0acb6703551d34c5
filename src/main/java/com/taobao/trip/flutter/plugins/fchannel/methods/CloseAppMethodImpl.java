/*
 * Closes the app in two steps posted to the main looper. First it brings the package's launch
 * activity forward with CLEAR_TOP and SINGLE_TOP. About 80 ms later it disables the listed
 * component and kills its own process. Both tasks go through one main-thread Handler, so the
 * launch always runs before the exit. call returns null at once, before either step has run.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import android.app.Activity;
import android.app.LauncherActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@Keep
@AutoService(CloseAppMethod.Api.class)
public class CloseAppMethodImpl implements CloseAppMethod.Api {

    /**
     * With no top activity nothing is launched, but the delayed exit still runs.
     */
    private static void launchMainActivity() {
        Activity activity = RunningPageStack.getTopActivity();
        Intent intent;
        if (null != activity) {
            PackageManager pm = activity.getPackageManager();
            intent = pm.getLaunchIntentForPackage(activity.getPackageName());
            // getLaunchIntentForPackage returns null when the package has no launcher entry, so
            // the framework LauncherActivity is used instead.
            if (intent == null) {
                intent = new Intent(activity, LauncherActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    private void runDelayedExit() {
        exitAppDirectly();
    }

    /**
     * Static entry point that runs the same exit on a given instance.
     */
    public static void runDelayedExit(CloseAppMethodImpl closeAppMethod) {
        closeAppMethod.runDelayedExit();
    }

    @Override
    public String call(String param) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(CloseAppMethodImpl::launchMainActivity);
        mainHandler.postDelayed(this::runDelayedExit, 80);
        return null;
    }


    /**
     * killProcess normally ends the process at once, so System.exit is reached only if it returns.
     * Any exception is dropped, and then the process may stay alive.
     */
    public void exitAppDirectly() {
        try {
            setComponentEnabled(StaticContext.getContext(), false);
            Log.d("OnLineMonitor", "exitting app");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception ex) {

        }
    }

    // 只处理列表中的组件
    public void setComponentEnabled(Context cxt, boolean enable) {

        // Holds fully qualified class names. Each one is resolved inside the app's own package by
        // ComponentName(context, name).
        Set<String> processSet = new HashSet<String>();
        boolean disabled = !enable;
        processSet.addAll(Arrays.asList("com.alipay.mobile.rome.syncsdk.service.LongLinkService"));

        // Each component is handled on its own: a Throwable from one is logged and the rest are
        // still processed.
        for (String componentName : processSet) {
            try {
                setComponentEnabled(cxt, componentName, enable, disabled);
            } catch (Throwable e) {
                UniApi.getLogger().d("CloseAppMethod", "" + e.getMessage());
            }
        }
    }

    /**
     * A null context or an empty name makes this a no-op.
     */
    private void setComponentEnabled(Context context, String componentName, boolean enable, boolean exited) {
        if (context == null || TextUtils.isEmpty(componentName)) {
            return;
        }
        UniApi.getLogger().d("setComponentEnabled", "setEnabled:" + componentName + "," + enable);
        ComponentName component = new ComponentName(context, componentName);
        final PackageManager pm = context.getPackageManager();
        // Passing 0 instead of DONT_KILL_APP lets the system kill the app while it applies the
        // change. The exit path always calls with enable false, which makes exited true, so the
        // component ends up disabled with flags 0.
        pm.setComponentEnabledSetting(component, enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                exited ? 0 : PackageManager.DONT_KILL_APP);
    }
}
