// Replacement for the analytics core's start: keeps the application; events themselves are recorded
// by the UTTracker replacement.
package com.alibaba.analytics;

import android.app.Application;
import android.util.Log;

public class AnalyticsMgr {

    private static volatile Application application;

    private AnalyticsMgr() {
    }

    /** Starts the analytics core for the application. */
    public static void q(Application app) {
        application = app;
        Log.i("UT", "analytics core started");
    }
}
