/*
 * Process-wide stack of live activities: pushed on creation and removed by equality from any
 * position on destruction.
 */
package mivevan.android.launcher.lifeRecycle;

import android.app.Activity;

import java.util.Stack;

public class AppPageStack {
    private static Stack<Activity> activityStack = new Stack<Activity>();

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static void pushActivity(Activity activity) {
        activityStack.push(activity);
    }
}
