package com.zenvelix.android.performance.cache;

import com.zenvelix.android.performancev2.PerformanceKit;

/**
 * Sets up the kit's disk caches.
 */
public class CacheManger {

    /**
     * Registers a disk cache of at most maxSize bytes for items whose cache mode is type.
     */
    public static void initialize(String type, long maxSize) {
        PerformanceKit.getInstance().getCacheManager().registerDiskCacheAdapter(type, new MMKVCache(type, maxSize));
    }
}
