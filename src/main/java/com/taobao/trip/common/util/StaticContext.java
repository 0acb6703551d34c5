package com.taobao.trip.common.util;

import android.app.Application;
import android.content.Context;

/**
 * The application of the process. It is the one mivevan.android.context.StaticContext holds, so
 * either application class can attach it.
 */
public class StaticContext {

    private StaticContext() {
    }

    /**
     * Only the first application attached, here or through mivevan.android.context.StaticContext.init,
     * is kept.
     */
    public static void attachApplication(Application application) {
        mivevan.android.context.StaticContext.init(application);
    }

    /**
     * Null until an application is attached.
     */
    public static Application application() {
        return mivevan.android.context.StaticContext.getApplication();
    }

    public static Context context() {
        return mivevan.android.context.StaticContext.getApplication();
    }
}
