/*
 * Keeps two access-ordered LinkedHashMaps and the summed computeValueSize of each. Keys that
 * HighPriorityMap flags go to highPriorityCache, capped at 1048576 bytes; all other keys go to
 * regularCache, capped at maxCacheSize(). cacheValue and getValue ask HighPriorityMap on every
 * call, so a key whose priority changes is looked for in the other map. shouldTrim tests both
 * caps, and trim evicts least recently accessed entries from each map until it is back within its
 * cap. cacheValue, getValue, shouldTrim and both evict methods hold the instance lock.
 */
package mivevan.android.cache.memory;

import android.util.Log;

import mivevan.android.cache.common.CachePolicy;
import mivevan.android.cache.common.HighPriorityMap;
import mivevan.android.uniapi.UniApi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache policy with two LRU caches: keys reported by HighPriorityMap go to a
 * high priority cache limited to 1 MB, all other keys go to a regular cache
 * limited to maxCacheSize().
 */
public abstract class PriorityCachePolicy<K, V> implements CachePolicy<K, V> {
    private int hitCount;
    private int missCount;
    private int evictionCount;

    private int maxSize;
    private LinkedHashMap<K, V> regularCache;
    private int regularSize;
    private LinkedHashMap<K, V> highPriorityCache;
    private int highPrioritySize;

    public PriorityCachePolicy() {
        // maxCacheSize() must be positive, or construction fails with IllegalArgumentException.
        maxSize = maxCacheSize();
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        }
        // The third argument true selects access order, so iteration starts at the least recently
        // read or written entry, which the evict loops remove first.
        regularCache = new LinkedHashMap<K, V>(0, 0.75f, true);
        highPriorityCache = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    /**
     * A negative size, or a nonzero size with an empty map, means the tracked size no longer
     * matches the entries, and IllegalStateException is thrown; trim catches it.
     */
    private void evictHighPriority() {
        synchronized (this) {
            if (highPrioritySize <= 1048576) {
                return;
            }
            while (true) {
                if (highPrioritySize < 0
                        || (highPriorityCache.isEmpty()
                        && highPrioritySize != 0)) {
                    throw new IllegalStateException(
                            getClass().getName() +
                                    ".sizeOf() is reporting " +
                                    "inconsistent results!");
                }

                if (highPrioritySize <= 1048576
                        || highPriorityCache.isEmpty()) {
                    break;
                }

                // In an access-ordered map, the first entry is the least recently accessed one.
                Map.Entry<K, V> entry = highPriorityCache.entrySet()
                        .iterator().next();
                K key = entry.getKey();
                V value = entry.getValue();
                highPriorityCache.remove(key);
                highPrioritySize -= computeValueSize(value);
                // Each high-priority eviction is logged through the UniApi logger under tag
                // "dying".
                UniApi.getLogger().d("dying", "high cache evicted");
                evictionCount += 1;
            }
        }
    }

    /**
     * Same loop as evictHighPriority, but bounded by maxSize and without logging each eviction.
     */
    private void evictRegular() {
        synchronized (this) {
            if (regularSize <= maxSize) {
                return;
            }
            while (true) {
                if (regularSize < 0 || (regularCache.isEmpty()
                        && regularSize != 0)) {
                    throw new IllegalStateException(
                            getClass().getName() +
                                    ".sizeOf() is reporting " +
                                    "inconsistent results!");
                }

                if (regularSize <= maxSize || regularCache.isEmpty()) {
                    break;
                }

                Map.Entry<K, V> entry = regularCache.entrySet()
                        .iterator().next();
                K key = entry.getKey();
                V value = entry.getValue();
                regularCache.remove(key);
                regularSize -= computeValueSize(value);
                evictionCount += 1;
            }
        }
    }

    @Override
    public V cacheValue(K key, V value) {
        // Only the chosen map's size is adjusted, by the new value's size minus the replaced
        // value's size; replacing 200 with 300 adds 100.
        if (HighPriorityMap.getInstance().isHighPriority(key)) {
            synchronized (this) {
                V ret = highPriorityCache.put(key, value);
                int vSize = computeValueSize(value);
                highPrioritySize += vSize;
                if (ret != null) highPrioritySize -= computeValueSize(ret);
                return ret;
            }
        } else {
            synchronized (this) {
                V ret = regularCache.put(key, value);
                int vSize = computeValueSize(value);
                regularSize += vSize;
                if (ret != null) regularSize -= computeValueSize(ret);
                return ret;
            }
        }
    }

    @Override
    public synchronized V getValue(K key) {

        V ret;
        if (HighPriorityMap.getInstance().isHighPriority(key)) {
            // get on an access-ordered map moves the entry to the end, so even a read changes
            // eviction order. The method already holds the instance lock, and this adds the map's
            // own lock.
            synchronized (highPriorityCache) {
                ret = highPriorityCache.get(key);
            }
            if (ret == null) {
                missCount += 1;
            } else {
                hitCount += 1;
            }

            return ret;
        } else {
            synchronized (regularCache) {
                ret = regularCache.get(key);
            }

            if (ret == null) {
                missCount += 1;
            } else {
                hitCount += 1;
            }

            return ret;
        }
    }

    @Override
    public synchronized boolean shouldTrim() {
        // Either cap being exceeded is enough to request a trim.
        return regularSize > maxSize
                || highPrioritySize > 1048576;
    }

    @Override
    public void trim() {
        // If a cache's sizes are found inconsistent, that cache is cleared and its size reset to
        // 0, and the other cache is still trimmed afterwards.
        try {
            evictRegular();
        } catch (IllegalStateException ex) {
            Log.w("StackTrace", ex);
            regularCache.clear();
            regularSize = 0;
        }

        try {
            evictHighPriority();
        } catch (IllegalStateException ex) {
            Log.w("StackTrace", ex);
            highPriorityCache.clear();
            highPrioritySize = 0;
        }
    }
}
