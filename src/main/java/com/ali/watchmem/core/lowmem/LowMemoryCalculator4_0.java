/*
 * Low-memory calculator holding six long minimum-free entries; the constructor touches total
 * memory and Global before throwing, and the threshold is the first entry times 1024L.
 */
package com.ali.watchmem.core.lowmem;

import com.ali.watchmem.global.Global;
import com.ali.watchmem.util.WatchmemMemoryUtils;

public class LowMemoryCalculator4_0 implements ILowMemoryCalculator {

    private final long[] minFreeValues = new long[6];

    public LowMemoryCalculator4_0() {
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
