// Stand-in for WindVane's performance monitor, which uploads page timings; nothing is uploaded here.
package android.taobao.windvane.monitor;

public class WVMonitor {

    private WVMonitor() {
    }

    public static void init() {
    }
}
