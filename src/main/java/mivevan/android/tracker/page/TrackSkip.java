/*
 * Declares one boolean query, skipTrack, that each implementing object answers for itself.
 */
package mivevan.android.tracker.page;

/**
 * Track忽略开关
 */
public interface TrackSkip {
    boolean skipTrack();
}
