/*
 * Turns Java-heap watching on and off: enabling registers for Java low-memory callbacks and
 * creates a GCDetector, and each callback received while enabled creates another.
 */
package com.ali.watchmem.switcher;

import com.ali.watchmem.core.IJavaLowMemoryListener;
import com.ali.watchmem.core.WatchmemJavaMemoryManager;
import com.ali.watchmem.core.WatchmemLevel;
import com.ali.watchmem.gcdetector.GCDetector;

class WatchmemJavaSwitcher implements IWatchmemSwitcher, IJavaLowMemoryListener {

    private volatile boolean enabled = false;

    public void enable() {
        // The guard makes enable idempotent; disable has no guard and always removes the listener.
        if (!enabled) {
            enabled = true;
            WatchmemJavaMemoryManager.getInstance().addListener(this);
            new GCDetector();
        }
    }

    public void disable() {
        WatchmemJavaMemoryManager.getInstance().removeListener(this);
        enabled = false;
    }

    @Override
    public void onJavaLowMemory(WatchmemLevel level) {
        if (enabled) {
            new GCDetector();
        }
    }

}
