/*
 * Adds getPageUrl to the two TrackParams getters, so one object supplies all three strings.
 */
package mivevan.android.tracker.page;

/**
 * 基于pageName作为页面逻辑标识，因此获取url的时候
 * 需要额外再获取一次
 */
public interface TrackUrlParams extends TrackParams {
    String getPageUrl();
}
