/*
 * Tracks live activities in creation order, plus a started-activity counter; the lifecycle
 * callbacks that StaticContext registers update both. getRunningPages turns that stack into page
 * identifiers, bottom first.
 */
package mivevan.android.context;

import android.app.Activity;
import android.net.Uri;

import mivevan.android.common.utils.StringUtils;

import java.util.Stack;

/**
 * 运行页面栈
 */
public class RunningPageStack {
    public static final int INITIAL_INDEX = 0;
    /**
     * getActivityStack hands out this same object, so changes a caller makes alter the tracked
     * state.
     */
    private static final Stack<Activity> activityStack = new Stack<>();

    /**
     * Goes up on each activity start and down on each stop; above zero means at least one activity
     * is started.
     */
    static int startedCount = 0;

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static Stack<String> getRunningPages() {
        Stack<Activity> activityStack = RunningPageStack.activityStack;
        Stack<String> stack = new Stack<>();
        if (activityStack != null) {
            // Activities whose data URI has any other scheme add no entry, so the result can be
            // shorter than the activity stack.
            for (Activity activity : activityStack) {
                Uri uri = activity.getIntent().getData();
                if (uri != null) {
                    if ("zenvelix".equals(uri.getScheme())) {
                        if (StringUtils.equalsAny(uri.getAuthority(), "act_webview", "webview", "weex_view")) {
                            String url = activity.getIntent().getStringExtra("url");
                            stack.push(url != null ? Uri.parse(url).buildUpon().clearQuery().toString() : uri.getAuthority());
                        } else {
                            stack.push(uri.getAuthority());
                        }
                    } else if (StringUtils.equalsAny(uri.getScheme(), "http", "https")) {
                        stack.push(uri.buildUpon().clearQuery().toString());
                    }
                } else {
                    stack.push(activity.getClass().getName());
                }
            }
        }
        return stack;
    }

    /**
     * 获取栈顶 Activity
     */
    public static Activity getTopActivity() {
        Stack<Activity> activityStack = RunningPageStack.activityStack;
        if (!activityStack.isEmpty()) {
            return activityStack.peek();
        }
        return null;
    }

    /**
     * 判断app是否运行在前台
     */
    public static boolean isAppForeground() {
        return startedCount > 0;
    }

    public static void removeActivity(Activity activity) {
        // Removes the first matching entry wherever it sits, because activities can finish out of
        // order.
        activityStack.remove(activity);
    }

    public static void addActivity(Activity activity) {
        RunningPageStack.activityStack.push(activity);
    }
}
