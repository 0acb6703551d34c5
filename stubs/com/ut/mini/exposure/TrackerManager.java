// Stand-in for the exposure-tracking manager (automatic view-exposure scanning is not done here).
package com.ut.mini.exposure;

public class TrackerManager {

    private static final TrackerManager INSTANCE = new TrackerManager();

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return INSTANCE;
    }
}
