package mivevan.android.tracker.api;

/**
 * 所有实现的Tracker都需要实现这个基类
 *
 */
public interface Tracker {
    /**
     * 设置上下文
     */
    void setTrackContext(TrackContext trackContext);
}
