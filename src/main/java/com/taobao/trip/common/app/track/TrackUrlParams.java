/*
 * Extends TrackParams with one accessor for the current URL.
 */
package com.taobao.trip.common.app.track;

import mivevan.android.tracker.page.TrackParams;

public interface TrackUrlParams extends TrackParams{

    String getCurrentUrl();
}
