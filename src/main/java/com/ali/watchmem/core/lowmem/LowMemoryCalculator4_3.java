/*
 * Long-based low-memory calculator: the constructor touches total memory and the Global singleton,
 * then throws, and the threshold multiplies the first of six entries by 1024L.
 */
package com.ali.watchmem.core.lowmem;

import com.ali.watchmem.global.Global;
import com.ali.watchmem.util.WatchmemMemoryUtils;

public class LowMemoryCalculator4_3 implements ILowMemoryCalculator {

    private final long[] minFreeValues = new long[6];

    public LowMemoryCalculator4_3() {
        WatchmemMemoryUtils.getTotalMemory();
        Global.getInstance();
        // Always fails with a NullPointerException.
        throw null;
    }

    @Override
    public long getLowMemoryThreshold() {
        return minFreeValues[0] * 1024L;
    }

}
