// Replacement for the sync service's application Context holder; SyncServiceManager.getInstance sets it.
package com.alipay.mobile.rome.syncservice.util;

import android.content.Context;

public class AppContextHelper {

    private static volatile Context context;

    public static Context getApplicationContext() {
        return context;
    }

    public static void setApplicationContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
