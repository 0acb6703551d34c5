/*
 * Keeps the application context for the so package, set by init or taken lazily from StaticContext
 * when init has not run.
 */
package com.zenvelix.android.so;

import android.content.Context;

import mivevan.android.context.StaticContext;

public class ZenvelixSoContext {

    private static Context appContext;

    public static Context getContext() {
        if (appContext == null) {
            appContext = StaticContext.getContext();
        }
        return appContext;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
