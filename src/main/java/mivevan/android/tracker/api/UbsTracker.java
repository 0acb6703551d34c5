package mivevan.android.tracker.api;

/**
 * The page is typed Object, matching the page objects used elsewhere. NoopTracker ignores it.
 */
public interface UbsTracker extends Tracker {
    /**
     * 记录页面Ubs信息
     * @param activity activity
     */
    void trackUbsPage(Object activity);
}
