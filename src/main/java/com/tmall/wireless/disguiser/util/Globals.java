/*
 * Lazily finds the process Application by reflection on android.app.ActivityThread and caches it
 * in a static field. Method a forwards to getApplication.
 */
package com.tmall.wireless.disguiser.util;

import android.app.Application;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Globals {
    private static Application application;

    static {
        ReportUtil.a(813010747);
    }

    public static Application a() { return getApplication(); }

    /**
     * Synchronized so that concurrent first calls do not both reflect. A null result is not
     * cached, so the lookup is tried again on the next call.
     */
    public synchronized static Application getApplication() {
        if (application == null) {
            application = reflectApplication();
        }
        return application;
    }

    private static Application reflectApplication() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Field field = activityThreadClass.getDeclaredField("mInitialApplication");
            field.setAccessible(true);
            // currentActivityThread is static, hence the null receiver.
            Application app = (Application) field.get(method.invoke(null));
            return app;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
