/*
 * Chooses one low-memory calculator on first use of the lazily created singleton and caches its
 * threshold. If any listed su binary exists, it tries the root calculator that reads the kernel
 * minfree file. Otherwise, or when that calculator returns its -1 sentinel, it uses the default
 * calculator.
 */
package com.ali.watchmem.core.lowmem;

import java.io.File;

public class LowMemoryCalculatorProxy implements ILowMemoryCalculator {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * ensures a single construction across threads.
     */
    private static class Holder {
        static final LowMemoryCalculatorProxy instance = new LowMemoryCalculatorProxy();
    }

    public static LowMemoryCalculatorProxy getInstance() {
        return Holder.instance;
    }

    private long threshold = -1;

    private LowMemoryCalculatorProxy() {

        ILowMemoryCalculator calculator = null;

        String[] paths = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/vendor/bin/su"};

        boolean rooted = false;
        // An exception from exists() ends the scan early; rooted keeps whatever value it had by
        // then.
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    rooted = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Treated as not rooted.
        }

        boolean useRootMem = false;

        if (rooted) {
            // 尝试
            RootLowMemoryCalculator rootCalculator = new RootLowMemoryCalculator();
            calculator = rootCalculator;
            if (rootCalculator.getLowMemoryThreshold() != -1) {
                useRootMem = true;
            }
        }

        if (!useRootMem) {
            calculator = new DefaultLowMemoryCalculator();
        }

        if (calculator == null) {
            calculator = new DefaultLowMemoryCalculator();
        }

        // Computed once here; later getLowMemoryThreshold calls only return this cached value.
        threshold = calculator.getLowMemoryThreshold();

    }

    @Override
    public long getLowMemoryThreshold() {
        return threshold;
    }

}
