// Stand-in for the APM adapter's switches.
package com.taobao.monitor.adapter.common;

public class TBAPMConstants {

    public static boolean h = true;

    private TBAPMConstants() {
    }
}
