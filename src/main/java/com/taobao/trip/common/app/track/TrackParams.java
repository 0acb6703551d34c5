package com.taobao.trip.common.app.track;

/**
 * The same type under the name this package's callers use; everything comes from mivevan.android.tracker.page.TrackParams.
 */
public interface TrackParams extends mivevan.android.tracker.page.TrackParams {
}
