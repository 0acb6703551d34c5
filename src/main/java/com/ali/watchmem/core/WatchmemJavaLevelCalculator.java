/*
 * Rates Java heap pressure as a WatchmemLevel by comparing the heap that can still be obtained
 * (max minus allocated plus free) with three byte limits set once per process in the static block.
 * Each call also records its uptime, so a second call within 10 ms can raise a DANGEROUS reading
 * to CRITICAL.
 */
package com.ali.watchmem.core;

import android.os.SystemClock;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class WatchmemJavaLevelCalculator implements IWatchmemLevelCalculator {
    public static transient volatile IpChange $ipChange;
    /**
     * The defaults are 20 MB, 10 MB and 5 MB. Each must stay below the one above it for the checks
     * in calculateLevel to form ordered bands.
     */
    private static long highThreshold = 20971520L;

    private static long dangerousThreshold = 10485760;

    private static long criticalThreshold = 5242880;

    private long lastCalculateTime = -1;

    static {
        ReportUtil.a(-473246952);
        ReportUtil.a(254725437);
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        // With a 128 MB max heap the limits become about 2.56 MB, 6.4 MB and 10.24 MB. With 512 MB
        // every percentage exceeds its default, so the defaults stand.
        if (maxMemory > 0) {
            // On small heaps the thresholds shrink to 2%, 5% and 8% of the max heap
            criticalThreshold = Math.min(criticalThreshold, (2 * maxMemory) / 100);
            dangerousThreshold = Math.min(dangerousThreshold, (5 * maxMemory) / 100);
            highThreshold = Math.min(highThreshold, (maxMemory * 8) / 100);
        }
    }

    /**
     * This is the room the heap can still grow into plus the free space in the current heap. For
     * example, max 256 MB, total 200 MB and free 30 MB give 86 MB.
     */
    private long getAvailableJavaMemory() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory() : ((Number) ipChange.ipc$dispatch("b.()J", new Object[]{this})).longValue();
    }

    @Override
    public WatchmemLevel calculateLevel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (WatchmemLevel) ipChange.ipc$dispatch("a.()Lcom/ali/watchmem/core/WatchmemLevel;", new Object[]{this});
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        long lastTime = this.lastCalculateTime;
        // The time is stored before any early return, so every call counts as the previous call
        // for the next one, whatever it returned. On the first call lastTime is -1, so the gap is
        // the whole uptime plus one.
        this.lastCalculateTime = uptimeMillis;
        long availableMemory = getAvailableJavaMemory();
        if (availableMemory <= 0) {
            return WatchmemLevel.NORMAL;
        }
        if (availableMemory < criticalThreshold) {
            return WatchmemLevel.CRITICAL;
        }
        // Below the dangerous limit, two calls less than 10 ms apart are reported as critical
        // instead of dangerous.
        if (availableMemory < dangerousThreshold && uptimeMillis - lastTime < 10) {
            return WatchmemLevel.CRITICAL;
        }
        if (availableMemory < dangerousThreshold) {
            return WatchmemLevel.DANGEROUS;
        }
        if (availableMemory < highThreshold) {
            return WatchmemLevel.HIGH;
        }
        return WatchmemLevel.NORMAL;
    }
}
