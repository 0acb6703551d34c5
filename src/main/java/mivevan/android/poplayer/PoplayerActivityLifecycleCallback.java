/*
 * Ties popups to the activity lifecycle. On resume it asks the Poplayer service from GetIt to
 * resume the popup for that activity, and on destroy it removes that popup. On pause it removes
 * the popup only when the config center's crm_pop_closed_on_paused value equals 1. Each service
 * call catches any Throwable and logs it, so it never propagates out of a framework callback.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

public class PoplayerActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        try {
            GetIt.getService(Poplayer.class).resumePoplayer(activity);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            PoplayerLogger.d("PoplayerActivityLifecycleCallback", e.getMessage(), e);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // The flag is read again on every pause, so a config change takes effect without a
        // restart; the default 0 keeps popups open while their activity is paused.
        int crm_pop_closed_on_paused = UniApi.getConfigCenter().getInt("trip_crm_pop_config", "crm_pop_closed_on_paused", 0);
        boolean enableClosePopAfterActivityPaused = crm_pop_closed_on_paused == 1;
        if (enableClosePopAfterActivityPaused) {
            removePoplayerForActivity(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        removePoplayerForActivity(activity);
    }

    /**
     * Shared by the pause and destroy paths; because it catches Throwable, a failed service lookup
     * or removal is only logged.
     */
    private static void removePoplayerForActivity(Activity activity) {
        try {
            GetIt.getService(Poplayer.class).removePoplayer(activity);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            PoplayerLogger.d("PoplayerActivityLifecycleCallback", e.getMessage(), e);
        }
    }
}
