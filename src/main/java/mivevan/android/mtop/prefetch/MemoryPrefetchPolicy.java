/*
 * Looks up a prefetched item in PrefetchManager's memory cache, passing a null key, and returns it
 * only if it passes the age check.
 */
package mivevan.android.mtop.prefetch;

/**
 * 提供本地快速请求缓存策略
 */
public class MemoryPrefetchPolicy implements PrefetchPolicy {

    public static class Builder {
        public Builder() {
            MemoryPrefetchPolicy memoryPrefetchPolicy = new MemoryPrefetchPolicy();
        }
    }

    @Override
    public CacheItem getCacheItem() {
        CacheItem cacheItem = PrefetchManager.getInstance().getFromMemoryCache(null);
        // The item is returned only when now minus its timestamp is below zero, meaning the
        // timestamp is later than the current time. For example, timestamp 1000 at now 900 gives
        // -100, so the item is returned.
        if (cacheItem != null && (System.currentTimeMillis() - cacheItem.getTimestamp()) < 0) {
            return cacheItem;
        }
        return null;
    }

}
