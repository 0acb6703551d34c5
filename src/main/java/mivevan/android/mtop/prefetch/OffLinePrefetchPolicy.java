/*
 * Picks a cache by connectivity. Without network it loads the item from PrefetchManager's file
 * cache. With network it reads the memory cache and keeps the item only when now minus its
 * timestamp is negative. Both lookups pass a null key, and a null result means there is no usable
 * item.
 */
package mivevan.android.mtop.prefetch;

import mivevan.android.appcompat.utils.EnvironUtils;

/**
 * 断网可用缓存策略
 */
public class OffLinePrefetchPolicy implements PrefetchPolicy {
    public static class Builder {
        public Builder() {
            new OffLinePrefetchPolicy();
        }
    }

    @Override
    public CacheItem getCacheItem() {
        CacheItem cacheItem = null;
        if (!EnvironUtils.isNetworkAvailable(null)) {
            cacheItem = PrefetchManager.getInstance().loadFromFileCache(null);
            if (cacheItem != null) {
                return cacheItem;
            }
        } else {
            cacheItem = PrefetchManager.getInstance().getFromMemoryCache(null);
            if (cacheItem != null && (System.currentTimeMillis() - cacheItem.getTimestamp()) < 0) {
                return cacheItem;
            }
        }
        return null;
    }

}
