package mivevan.android.tracker.api;

import androidx.fragment.app.Fragment;

/**
 * The origin argument is the previous tab in onTabSelected but the next tab in onTabUnselected, so
 * the same parameter names a different tab in each callback.
 */
public interface TabAsPageTracker extends Tracker {
    /**
     * 将tab-like页面作为独立页面追踪
     * @param pageName
     * @param spmCnt
     */
    void trackTabPage(String pageName, String spmCnt);

    /**
     * tab选中
     * @param target current
     * @param origin prev
     */
    void onTabSelected(Fragment target, Fragment origin);

    /**
     * tab取消选中
     * @param target current
     * @param origin next
     */
    void onTabUnselected(Fragment target, Fragment origin);

    /**
     * tab重置
     */
    void onTabReset();
}
