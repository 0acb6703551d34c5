/*
 * Caches whether the application is debuggable, read from the FLAG_DEBUGGABLE bit of its
 * ApplicationInfo.
 */
package mivevan.android.launcher.lifeRecycle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import mivevan.android.context.StaticContext;

public class Utils {
    private static  Boolean debuggableCache;
    public static boolean isDebuggable(Context context) {
        // After the first call the cached answer is returned and the context is ignored.
        if (debuggableCache != null) {
            return debuggableCache.booleanValue();
        }

        if (debuggableCache == null) {
            try {
                // A null context falls back to the app-wide StaticContext.
                if (context == null) {
                    context = StaticContext.getContext();
                }
                int flags = context.getApplicationInfo().flags;
                debuggableCache = ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            } catch (Throwable e) {
                // Any failure caches false, so the lookup is never retried.
                debuggableCache = false;
            }
        }
        return debuggableCache.booleanValue();
    }
}
