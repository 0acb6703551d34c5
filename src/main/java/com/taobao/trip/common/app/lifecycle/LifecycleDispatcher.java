/*
 * Static helper that registers a caller-supplied activity lifecycle callback with the given
 * application, keeping no state of its own.
 */
package com.taobao.trip.common.app.lifecycle;

import android.app.Application;

/**
 * Registers activity lifecycle callbacks with the application.
 */
public class LifecycleDispatcher {

    /**
     * The private constructor prevents instances, so the class is used only through its static
     * method.
     */
    private LifecycleDispatcher() {
    }

    public static void registerActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }
}
