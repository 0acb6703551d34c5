package mivevan.android.tracker.api;

import android.os.Bundle;

import java.util.Map;

/**
 * Page view reporting. Each pageAppear overload takes part of: page object, spm tag, properties.
 * getPageId may return null.
 */
public interface PageTracker extends Tracker {
    String getPageId();

    void pageAppear(Object pageObject, String arg1, Map<String, String> properties);

    void pageAppear(Map<String, String> properties);

    void pageAppear(Object pageObject);

    void pageAppear(Object pageObject, String arg1);

    void pageAppear(Object pageObject, Map<String, String> properties);

    void pageAppear(Object pageObject, String arg1, Bundle bundleProperties);

    void pageDisappear(Object pageObject, String arg1);
}
