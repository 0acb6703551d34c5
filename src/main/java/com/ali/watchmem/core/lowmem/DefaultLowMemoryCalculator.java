/*
 * Low-memory calculator whose constructor touches total memory and the Global singleton before
 * throwing; its threshold would scale the first of six int minimum-free entries by 1024.
 */
package com.ali.watchmem.core.lowmem;

import com.ali.watchmem.global.Global;
import com.ali.watchmem.util.WatchmemMemoryUtils;

public class DefaultLowMemoryCalculator implements ILowMemoryCalculator {

    private final int[] minFreeValues = new int[6];

    public DefaultLowMemoryCalculator() {
        WatchmemMemoryUtils.getTotalMemory();
        Global.getInstance();
        // Always fails with a NullPointerException.
        throw null;
    }

    @Override
    public long getLowMemoryThreshold() {
        return minFreeValues[0] * 1024;
    }

}
