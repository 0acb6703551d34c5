// Replacement for the APM's internal log switch.
package com.taobao.monitor.impl.logger;

public class Logger {

    private static volatile boolean debug;

    private Logger() {
    }

    public static void a(boolean enabled) {
        debug = enabled;
    }
}
