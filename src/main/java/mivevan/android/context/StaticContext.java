/*
 * Keeps the process Application in a static field. On first initialisation it wires activity
 * lifecycle events into RunningPageStack: creation and destruction push and remove the activity,
 * start and stop move the started count, and the other callbacks do nothing. Until init runs,
 * getContext and getApplication return null and RunningPageStack records nothing, so activities
 * created earlier are never tracked.
 */
package mivevan.android.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 静态Context封装
 */
public class StaticContext {

    private static Application application;

    private StaticContext() {
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The lock plus the null check make any later call ignored, even one with another Application,
     * so the callbacks are registered only once.
     */
    public synchronized static void init(@NonNull Application application) {
        if (StaticContext.application == null) {
            StaticContext.application = application;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    RunningPageStack.addActivity(activity);
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    RunningPageStack.removeActivity(activity);
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    // Paired with the decrement on stop, this gives isAppForeground its count.
                    RunningPageStack.startedCount++;

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    RunningPageStack.startedCount--;
                }


                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                }


                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }
            });
        }
    }

    public static Context getContext() {
        return StaticContext.application;
    }

    public static Context context() {
        return getContext();
    }
}
