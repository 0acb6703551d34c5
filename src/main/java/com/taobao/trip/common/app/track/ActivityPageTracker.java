/*
 * Tracks an activity as a page only when it implements the tracker's TrackParams and returns a
 * non-empty page name; others pass through untouched. On enter it records the page name, then its
 * spm-cnt.
 */
package com.taobao.trip.common.app.track;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.trip.common.api.TripUserTrack;

/**
 * Tracks activities that name their page through TrackParams; others are not tracked.
 */
public class ActivityPageTracker implements PageTracker {

    @Override
    public void trackPageEnter(Activity activity) {
        if (activity instanceof mivevan.android.tracker.page.TrackParams) {
            mivevan.android.tracker.page.TrackParams params = (mivevan.android.tracker.page.TrackParams) activity;
            if (!TextUtils.isEmpty(params.getPageName())) {
                TripUserTrack.getInstance().trackPageEnter(activity, params.getPageName());
                // Runs after trackPageEnter, so the spm-cnt goes to the page just entered for this
                // activity.
                TripUserTrack.getInstance().updatePageSpmCnt(activity, params.getPageSpmCnt());
            }
        }
    }

    @Override
    public void trackPageLeave(Activity activity) {
        // This is the same test as on enter, so a leave is reported only for activities whose
        // enter could be.
        if (activity instanceof mivevan.android.tracker.page.TrackParams
                && !TextUtils.isEmpty(((mivevan.android.tracker.page.TrackParams) activity).getPageName())) {
            TripUserTrack.getInstance().trackPageLeave(activity);
        }
    }
}
