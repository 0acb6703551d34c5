/*
 * Declares a custom-event tracker: implementers get the inherited context setter plus one raw
 * commit-event method.
 */
package mivevan.android.tracker.api;

import java.util.Map;

/**
 * 用于各种自定义类型打点接口，目前功能定义还是模糊的
 */
public interface CustomTracker extends Tracker {
    void trackOriginalCommitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args);
}
