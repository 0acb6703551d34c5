/*
 * Public configuration surface for the launcher: chainable setters for the four task groups,
 * listeners and a tracker, plus a key-value store and page-to-task dependencies.
 */
package mivevan.android.launchman;

import android.app.Activity;
import android.os.Bundle;

import mivevan.android.launchman.inittask.TaskGroup;

import java.util.Map;

public interface LaunchmanApi {

    LaunchmanApi setBlockGroup(TaskGroup taskGroup);

    LaunchmanApi setOnLaunchDoneListener(OnLaunchDoneListener onLaunchDoneListener);

    LaunchmanApi setCoreGroup(TaskGroup taskGroup);

    LaunchmanApi setIdleGroup(TaskGroup taskGroup);

    LaunchmanApi addPageDependencies(String pageName, String... tasks);

    LaunchmanApi setOpenUserPageCallback(OpenUserPageCallback openUserPageCallback);

    LaunchmanApi setOnAbnormalStartListener(OnAbnormalStartListener onAbnormalStartListener);

    Object getValue(String key);

    LaunchmanApi putValue(String key, Object value);

    LaunchmanApi setPreRunGroup(TaskGroup taskGroup);

    LaunchmanApi setTracker(Tracker tracker);

    /**
     * onReport gets one map per task and onFinish one launch summary; LaunchTaskManager catches
     * and prints exceptions thrown from either.
     */
    interface Tracker {
        void onReport(Map map);

        void onFinish(Map map);
    }

    interface OnLaunchDoneListener {
        void onLaunchDone();
    }

    interface OnAbnormalStartListener {
        boolean onAbnormalStart(Activity activity, Bundle bundle);
    }

    interface OnLaunchPageStartListener {
    }

    interface OpenUserPageCallback {
        void openUserPage(Activity activity);
    }
}
