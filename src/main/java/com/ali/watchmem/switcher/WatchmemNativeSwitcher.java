/*
 * Polls native memory on the Watchmem handler thread. Enable posts this runnable; each run checks
 * memory and reposts itself, and low-memory callbacks shorten or reset the interval.
 */
package com.ali.watchmem.switcher;

import com.ali.watchmem.core.INativeLowMemoryListener;
import com.ali.watchmem.core.WatchmemLevel;
import com.ali.watchmem.core.WatchmemManager;
import com.ali.watchmem.core.WatchmemNativeMemoryManager;
import com.ali.watchmem.global.Global;

public class WatchmemNativeSwitcher implements IWatchmemSwitcher, Runnable, INativeLowMemoryListener {

    /**
     * Static, so every instance shares it; the total switcher clears it directly, which ends the
     * polling loop at the next run.
     */
    public static volatile boolean enabled = false;

    /**
     * Stays at 30 s until the first level callback arrives.
     */
    private long intervalMillis = 30 * 1000L;

    public void enable() {
        if (!enabled) {
            enabled = true;
            WatchmemNativeMemoryManager.getInstance().addListener(this);
            Global.getInstance().getHandler().postDelayed(this, intervalMillis);
        }
    }

    @Override
    public void run() {
        if (enabled) {
            // Removing pending copies first keeps at most one run queued.
            Global.getInstance().getHandler().removeCallbacks(this);
            WatchmemManager.getInstance().checkNativeMemory();
            Global.getInstance().getHandler().postDelayed(this, intervalMillis);
        }
    }

    @Override
    public void onNativeLowMemory(WatchmemLevel level) {
        // The new interval applies from the next repost, e.g. CRITICAL makes runs 10 ms apart.
        if (level == WatchmemLevel.NORMAL) {
            intervalMillis = 3 * 1000L;
        } else if (level == WatchmemLevel.HIGH) {
            intervalMillis = 500;
        } else if (level == WatchmemLevel.DANGEROUS) {
            intervalMillis = 100;
        } else if (level == WatchmemLevel.CRITICAL) {
            intervalMillis = 10;
        } else {
            intervalMillis = 3 * 1000L;
        }
    }

}
