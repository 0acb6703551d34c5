package com.taobao.trip.common.app.track;

import android.app.Activity;

/**
 * Tracks an activity as a page while it is in front.
 */
public interface PageTracker {

    void trackPageEnter(Activity activity);

    void trackPageLeave(Activity activity);
}
