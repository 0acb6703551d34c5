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

import androidx.fragment.app.Fragment;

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

    /**
     * Sends a custom event (UT event id 19999) on the current page with two arguments.
     */
    default void trackEvent(String eventName, String arg1, String arg2, Map<String, String> args) {
        trackOriginalCommitEvent(getCurrentPageName(), 19999, eventName, arg1, arg2, args);
    }

    /**
     * Sends the parameters of an H5 log request as a custom event of the current page.
     */
    default void trackH5Log(Object pageObject, Map<String, ?> properties) {
        trackCustomEvent("H5Log", null, properties);
    }

    default TrackContext getPageInfo() {
        return getTrackContext();
    }

    /**
     * A page fragment took over from src: tracked like a tab switch.
     */
    default void fragmentChanged(Fragment src, Fragment dst) {
        onTabSelected(src, dst);
    }

    /**
     * A page fragment was created after src: src's fpt is carried into its arguments.
     */
    default void fragmentCreated(Fragment src, Fragment created) {
        onTabUnselected(src, created);
    }

}
