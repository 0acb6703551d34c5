package mivevan.android.tracker.api;

import android.os.Bundle;

import java.util.Map;

/**
 * Page view reporting: page enter and leave, and the name, spm and properties of a page.
 * getCurrentPageName and getCurrentPageObject may return null.
 */
public interface PageTracker extends Tracker {
    default String getCurrentPageName() {
        return null;
    }

    default Object getCurrentPageObject() {
        return null;
    }

    void trackPageEnter(Object pageObject, String pageName, Bundle bundleProperties);

    void trackPageLeave(Object pageObject);

    void pageSkip(Object pageObject);

    void updatePageName(Object pageObject, String pageName);

    void updatePageSpmCnt(Object pageObject, String spmCnt);

    void updatePageProperties(Object pageObject, Map<String, String> properties);

    void updateNextPageProperties(Map<String, String> properties);
}
