/*
 * Registered once per process by AliHardwareInitializer.start. Only the started and stopped
 * callbacks act, and they drive both the AliHAHardware singleton's CPU tracker and the given
 * AliAIHardware.
 */
package com.ali.alihadeviceevaluator;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * 根据已启动的 Activity 数判断前后台，暂停或恢复硬件信息的采集
 */
public class AliLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so that a second register call is refused while the first registration stays in
     * place.
     */
    private static AliLifecycle instance;
    private AliAIHardware hardware;

    /**
     * Started minus stopped activities; Android delivers these callbacks on the main thread.
     * Example: A starts (1, resume), B starts (2), A stops (1), B stops (0, pause).
     */
    private int startedCount = 0;

    public static void register(Application application, AliAIHardware aiHardware) {
        if (application == null) {
            return;
        }

        if (null != instance) {
            Log.e("DeviceEvaluator", "register twice!!");
            return;
        }

        instance = new AliLifecycle(aiHardware);
        application.registerActivityLifecycleCallbacks(instance);
    }

    private AliLifecycle(AliAIHardware aiHardware) {
        this.hardware = aiHardware;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (0 == startedCount) {
            AliHAHardware.getInstance().pauseTracking();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the move from 0 to 1 counts as a return to the foreground, so opening a second
        // activity does not trigger it.
        if (1 == startedCount) {
            AliHAHardware.getInstance().resumeTracking();
            hardware.onForeground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
