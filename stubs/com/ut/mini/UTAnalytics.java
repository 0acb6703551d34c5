// Replacement for the user-tracking entry point: hands out trackers (the default one and named
// ones) and keeps the application, user account and session properties callers set.
package com.ut.mini;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance hands out one tracker per track id, created on first request and then
 * reused. A null id gives the default tracker. The account, application and session values are
 * stored and logged but never passed to any tracker or event.
 */
public class UTAnalytics {

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker(null);
    private final Map<String, UTTracker> trackers = new HashMap<>();
    private final Map<String, String> sessionProperties = new HashMap<>();
    private Application application;
    private IUTApplication utApplication;
    private String userNick;
    private String userId;
    private boolean autoPageTrack = true;

    private UTAnalytics() {
    }

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.application = application;
        this.utApplication = utApplication;
        String channel = null;
        String version = null;
        try {
            if (utApplication != null) {
                channel = utApplication.getUTChannel();
                version = utApplication.getUTAppVersion();
            }
        } catch (Throwable t) {
            Log.w("UT", "reading the app's UT settings failed", t);
        }
        Log.i("UT", "UT ready, channel=" + channel + ", appVersion=" + version);
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public synchronized UTTracker getTracker(String trackId) {
        if (trackId == null) {
            return defaultTracker;
        }
        UTTracker tracker = trackers.get(trackId);
        if (tracker == null) {
            tracker = new UTTracker(trackId);
            trackers.put(trackId, tracker);
        }
        return tracker;
    }

    public synchronized void updateUserAccount(String nick, String userId) {
        this.userNick = nick;
        this.userId = userId;
        Log.i("UT", "user account: nick=" + nick + ", userId=" + userId);
    }

    public synchronized void updateSessionProperties(Map<String, String> properties) {
        sessionProperties.clear();
        if (properties != null) {
            sessionProperties.putAll(properties);
        }
        Log.i("UT", "session properties: " + sessionProperties);
    }

    /** Pages are then tracked only through the tracker's page calls. */
    public synchronized void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }
}
