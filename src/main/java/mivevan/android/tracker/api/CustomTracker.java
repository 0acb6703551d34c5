package mivevan.android.tracker.api;

/**
 * 用于各种自定义类型打点接口，目前功能定义还是模糊的
 */
public interface CustomTracker extends Tracker {
}
