// Stand-in for the APM's runtime switches.
package com.taobao.monitor.impl.common;

public class DynamicConstants {

    public static boolean g;
    public static boolean h;
    public static boolean o;
    public static boolean needFragmentPop;

    private DynamicConstants() {
    }
}
