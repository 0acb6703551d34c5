/*
 * Turns a memory check into a level and hands it to the matching listener manager. Each check runs
 * its calculator on the caller's thread, and the manager then posts the fan-out. The two
 * calculator instances live as long as this singleton, so their last-call times carry over between
 * checks.
 */
package com.ali.watchmem.core;

import com.ali.watchmem.gcdetector.IGCReceiver;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class WatchmemManager implements INativeMemoryReceiver, IGCReceiver {
    public static transient volatile IpChange $ipChange;

    /**
     * The calculator is kept per instance so its last-call time carries over between
     * checkJavaMemory calls. That time drives its quick-repeat escalation.
     */
    private final IWatchmemLevelCalculator javaLevelCalculator = new WatchmemJavaLevelCalculator();

    private final IWatchmemLevelCalculator nativeLevelCalculator = new WatchmemNativeLevelCalculator();

    private volatile boolean initialized = false;

    static {
        ReportUtil.a(1537777057);
        ReportUtil.a(-659165807);
        ReportUtil.a(-1660904438);
    }

    public static class Holder {
        public static transient volatile IpChange $ipChange;
        private static final WatchmemManager instance;

        static {
            ReportUtil.a(369494575);
            instance = new WatchmemManager();
        }

        private Holder() {
        }

        public static WatchmemManager getInstance() {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? instance : (WatchmemManager) ipChange.ipc$dispatch("a.()Lcom/ali/watchmem/core/WatchmemManager;", new Object[0]);
        }
    }

    private WatchmemManager() {
    }

    public static WatchmemManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? Holder.getInstance() : (WatchmemManager) ipChange.ipc$dispatch("a.()Lcom/ali/watchmem/core/WatchmemManager;", new Object[0]);
    }

    public void checkJavaMemory() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Calling this twice within 10 ms while below the dangerous limit yields CRITICAL,
            // because the calculator compares call times.
            WatchmemJavaMemoryManager.getInstance().onJavaLowMemory(this.javaLevelCalculator.calculateLevel());
        } else {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }

    public void checkNativeMemory() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The /proc/zoneinfo read happens on the calling thread before the dispatch is posted.
            WatchmemNativeMemoryManager.getInstance().onNativeLowMemory(this.nativeLevelCalculator.calculateLevel());
        } else {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
        }
    }
}
