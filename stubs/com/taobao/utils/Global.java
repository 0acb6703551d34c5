// Replacement for the Taobao utilities' globals: the running Application, taken from the platform's ActivityThread.
package com.taobao.utils;

import android.app.Application;

public class Global {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
