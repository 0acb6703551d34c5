/*
 * Static memory helper whose getTotalMemory first initializes the Global singleton, which starts
 * its handler thread.
 */
package com.ali.watchmem.util;

import com.ali.watchmem.global.Global;

public class WatchmemMemoryUtils {

    private WatchmemMemoryUtils() {
    }

    public static long getTotalMemory() {

        Global.getInstance();

        // Always fails with a NullPointerException.
        throw null;
    }

}
