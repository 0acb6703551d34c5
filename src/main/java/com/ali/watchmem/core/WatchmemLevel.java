/*
 * Defines four memory-pressure levels, ordered from least to most severe, which the level
 * calculators return and the low-memory listeners receive.
 */
package com.ali.watchmem.core;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

public enum WatchmemLevel {
    NORMAL,
    HIGH,
    DANGEROUS,
    CRITICAL;
    
    public static transient volatile IpChange $ipChange;

    /**
     * The switch has only a default branch, so every call throws InstantReloadException naming the
     * requested method and its hash code.
     */
    public static Object ipc$super(WatchmemLevel level, String name, Object... args) {
        try {
            switch (name.hashCode()) {
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "com/ali/watchmem/core/WatchmemLevel"));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
