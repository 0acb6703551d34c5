// Stand-in for the on-line performance monitor: there is no monitor here; pages only mark themselves with its interfaces, and a registered statistics sink is kept but never called.
package com.taobao.onlinemonitor;

public class OnLineMonitor {

    /**
     * Debug switch of the monitor.
     */
    public static boolean a;

    private static Object sStatistics;

    /**
     * Registers the statistics sink.
     */
    public static void a(Object statistics) {
        sStatistics = statistics;
    }

    /**
     * Starts monitoring: nothing to start here.
     */
    public static void d() {
    }

    /**
     * The page lifecycle sink of the running monitor; there is none here.
     */
    public static ActivityLifecycleCallback c() {
        return null;
    }

    /**
     * Marks an activity the monitor reports under a name of its own.
     */
    public interface OnDesignatedActivityName {
    }

    public static class OnLineStat {
    }

    public static class ActivityRuntimeInfo {
        public String activityName;
        public int loadTime;
        public short layoutTimesOnLoad;
        public boolean isColdOpen;
    }
}
