// Replacement for the cross-process call library's entry: the application context calls run in (the running
// Application, taken from the platform's ActivityThread).
package com.taobao.aipc;

import android.content.Context;

public class AIPC {

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
