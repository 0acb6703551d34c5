// Replacement for the app-update SDK's runtime state: the application context, the app key and identifier, the
// switches, a background executor and the log.
package com.taobao.update.framework;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateRuntime {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static Context context;

    public static String appKey;
    public static String identifier;
    /**
     * Whether the app exits by itself after a bundle update was installed.
     */
    public static boolean b;
    public static boolean isDeploy;
    public static boolean installAfterDownload;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }

    public static Context a() {
        return getContext();
    }

    public static Context c() {
        return getContext();
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void log(String msg) {
        Log.d("update", String.valueOf(msg));
    }
}
