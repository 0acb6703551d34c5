// Replacement for Chromium's ContextUtils: the running Application's context.
package org.chromium.base;

import android.content.Context;

public class ContextUtils {

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
