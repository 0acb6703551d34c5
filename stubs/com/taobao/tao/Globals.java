// Replacement for the Taobao app framework's globals: the running Application, taken from the platform's
// ActivityThread.
package com.taobao.tao;

import android.app.Application;

public class Globals {

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
