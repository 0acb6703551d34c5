package com.zenvelix.android.performance.trigger;

/**
 * Hooks the preloads configured to follow mtop api calls into the mtop client. The mtop client of
 * this build offers no request hook, so nothing is intercepted; api triggers still reach the kit
 * through PerformanceKit.onTriggerEvent.
 */
public class MtopInterceptor {

    public static void init() {
    }
}
