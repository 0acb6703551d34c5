/*
 * Declares two string getters, getPageName and getPageSpmCnt, that an implementing object answers
 * for itself.
 */
package mivevan.android.tracker.page;

public interface TrackParams {
    String getPageName();

    String getPageSpmCnt();
}
