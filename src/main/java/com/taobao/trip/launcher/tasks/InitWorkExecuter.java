/*
 * Instantiates an init class by name through reflection and, if it is an AppLaunchedCallback, runs
 * it with the application. Success or a type mismatch is logged together with the elapsed time. A
 * failure is rethrown only when the debug flag is set; otherwise it is logged and the caller
 * continues.
 */
package com.taobao.trip.launcher.tasks;

import android.app.Application;
import android.util.Log;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

public class InitWorkExecuter {
    private static final String TAG = "InitLogger";

    public static void runInitTask(String name, boolean isDebug, String stage) {
        try {
            long startTime = System.currentTimeMillis();
            // Needs a public no-argument constructor. A missing class or constructor ends up in
            // the catch block below.
            Object object = Class.forName(name).newInstance();
            if (object instanceof AppLaunchedCallback) {
                Application application = StaticContext.application();
                ((AppLaunchedCallback) object).execute(application);
                TLog.d("LauncherInitSuccess", name);
            } else {
                Log.e(TAG, String.format("doWork: %s 类型错误！", name));
                TLog.d("LauncherInitFailed", name);
            }
            long userTime = System.currentTimeMillis() - startTime;
            Log.d(TAG, String.format("doWork: %s, thread: %s, usetime: %d, class: %s", stage, Thread.currentThread().getName(), userTime, name));
        } catch (Throwable throwable) {
            // Any Throwable, including one thrown by execute, is wrapped so that it propagates.
            // Without the debug flag it is only logged, and the timing log is skipped.
            if (isDebug) {
                throw new RuntimeException(throwable);
            }
            Log.e(TAG, name, throwable);
            TLog.e(TAG, name, throwable);
            TLog.d("LauncherInitFailed", name);
        }
    }

}
