package com.taobao.trip.common.app.floating;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The page in front that feedback is given for; it is forgotten when the page leaves.
 */
public class FeedBackDisplay {

    private static WeakReference<Activity> feedbackPage;

    private FeedBackDisplay() {
    }

    public static void showFeedback(Activity activity) {
        feedbackPage = new WeakReference<Activity>(activity);
    }

    public static void removeFeedback() {
        feedbackPage = null;
    }
}
