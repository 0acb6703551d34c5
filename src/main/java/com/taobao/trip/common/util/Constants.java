package com.taobao.trip.common.util;

/**
 * Switches of the performance statistics; both are on.
 */
public class Constants {

    /**
     * Page, app-start and mtop timing statistics.
     */
    public static boolean PERFORMANCE_STATICS = true;

    /**
     * Network link and strategy statistics.
     */
    public static boolean PERFORMANCE_NET_STAT = true;

    private Constants() {
    }
}
