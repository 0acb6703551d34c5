// Stand-in for the APM's global launch facts.
package com.taobao.monitor.impl.data;

public class GlobalStats {

    public static boolean hasSplash;

    private GlobalStats() {
    }
}
