// Stand-in for the ad SDK's performance monitor: there is no monitoring service here, so steps and values of a
// monitored flow are logged.
package com.taobao.alimama.utils;

import android.util.Log;

public class PerformMonitor {
    private final String name;

    private PerformMonitor(String name) {
        this.name = name;
    }

    public static PerformMonitor of(String name) {
        return new PerformMonitor(name);
    }

    public PerformMonitor markStep(String step) {
        Log.d("AdPerform", name + " step " + step);
        return this;
    }

    public PerformMonitor addValue(String key, Object value) {
        Log.d("AdPerform", name + " " + key + "=" + value);
        return this;
    }
}
