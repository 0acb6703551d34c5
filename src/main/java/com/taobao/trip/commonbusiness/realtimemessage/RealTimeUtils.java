/*
 * Finds the newest entry of RunningPageStack's activity stack that is neither finishing nor
 * destroyed. Returns null when the stack is null or empty, when every entry is finishing or
 * destroyed, or when any step throws, which is logged.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.app.Activity;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.ListIterator;
import java.util.Stack;

public class RealTimeUtils {
    public static Activity getTopActivity() {
        Activity topActivity = null;
        try {
            Stack<Activity> stack = RunningPageStack.getActivityStack();
            if (stack != null) {
                ListIterator<Activity> iterator = stack.listIterator();
                // Walks to the end first because a Stack lists its oldest element first, and the
                // backward scan below must start from the newest.
                while (iterator.hasNext()) {
                    iterator.next();
                }

                while (iterator.hasPrevious()) {
                    Activity cur = iterator.previous();
                    if (cur != null && !(cur.isFinishing() || cur.isDestroyed())) {
                        topActivity = cur;
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            UniApi.getLogger().e("RealTimeUtils", throwable);
        }
        return topActivity;
    }

}
