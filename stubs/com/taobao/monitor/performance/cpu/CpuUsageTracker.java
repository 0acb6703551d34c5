// Stand-in for the APM's CPU tracker state flag.
package com.taobao.monitor.performance.cpu;

public class CpuUsageTracker {

    public static int c;

    private CpuUsageTracker() {
    }
}
