// Replacement for the user-tracking listener: told of page changes and each sent event; the app's
// listeners override what they need and name themselves.
package com.ut.mini.module.trackerlistener;

import com.ut.mini.UTTracker;

import java.util.Map;

public abstract class UTTrackerListener {

    public UTTrackerListener() {
    }

    public abstract String trackerListenerName();

    public void pageAppear(UTTracker tracker, Object page, String spm, boolean autoExposure) {
    }

    public void pageDisAppear(UTTracker tracker, Object page) {
    }

    public void pageDisAppearEnd(UTTracker tracker, Object page, Map<String, String> pageEvent) {
    }

    public void updateNextPageProperties(UTTracker tracker, Map<String, String> properties) {
    }

    public void updatePageName(UTTracker tracker, Object page, String pageName) {
    }

    public void updatePageProperties(UTTracker tracker, Object page, Map<String, String> properties) {
    }

    public void send(UTTracker tracker, Map<String, String> fields) {
    }
}
