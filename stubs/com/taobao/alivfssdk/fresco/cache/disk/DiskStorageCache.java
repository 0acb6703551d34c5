// Replacement for the file cache's disk cache settings holder.
package com.taobao.alivfssdk.fresco.cache.disk;

public class DiskStorageCache {

    public static class Params {
        public final long cacheSizeLimitMinimum;
        public final long lowDiskSpaceCacheSizeLimit;
        public final long defaultCacheSizeLimit;

        public Params(long cacheSizeLimitMinimum, long lowDiskSpaceCacheSizeLimit, long defaultCacheSizeLimit) {
            this.cacheSizeLimitMinimum = cacheSizeLimitMinimum;
            this.lowDiskSpaceCacheSizeLimit = lowDiskSpaceCacheSizeLimit;
            this.defaultCacheSizeLimit = defaultCacheSizeLimit;
        }
    }
}
