package mivevan.android.tracker;

import mivevan.android.tracker.api.ClickTracker;
import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.ExposureTracker;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TabAsPageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.api.UbsTracker;

import java.util.Map;

/**
 * Single entry point combining every tracker role; getTrackContext exposes the page state the
 * implementations share.
 */
public interface UserTracker extends ClickTracker, ExposureTracker, CustomTracker, PageTracker, FptTracker,
        OtherTracker, TabAsPageTracker, UbsTracker {

    TrackContext getTrackContext();

    /**
     * Called after every page pause, whether or not the leave was tracked.
     */
    void afterPageLeave();

    /**
     * Sends a custom event (UT event id 19999) on the current page; values are sent as text.
     */
    void trackCustomEvent(String eventName, String arg, Map<String, ?> args);

}
