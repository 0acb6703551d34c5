/*
 * Keeps one static, process-wide stack of activities, and the most recently pushed activity counts
 * as the top.
 */
package com.taobao.trip.common.app.router;

import android.app.Activity;

import java.util.Stack;

public class RunningPageStack {


    private static Stack<Activity> activityStack = new Stack<>();

    public static void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public static void popActivity(Activity activity) {
        // Removes the first matching entry wherever it sits, not just the top; an absent activity
        // is ignored.
        activityStack.remove(activity);
    }

    /**
     * Returns the live stack, so changes made by callers affect every other user.
     */
    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static Activity getTopActivity() {
        if (!activityStack.isEmpty()) {
            Activity activity = activityStack.peek();
            return activity;
        }
        return null;
    }
}
