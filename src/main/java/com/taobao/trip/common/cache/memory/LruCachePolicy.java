/*
 * Keeps a size-bounded LRU cache in an access-ordered LinkedHashMap, so both cacheValue and
 * getValue move a key to the most recently used end. currentSize tracks the sum of
 * computeValueSize over the stored values. trim removes entries from the least recently used end
 * until that sum is at most maxSize.
 */
package com.taobao.trip.common.cache.memory;

import com.taobao.trip.common.cache.common.CachePolicy;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LruCachePolicy<K, V> implements CachePolicy<K, V> {

    private int hitCount;
    private int missCount;
    private int evictionCount;
    private int currentSize;
    private int maxSize;
    private LinkedHashMap<K, V> lruMap;

    public LruCachePolicy() {
        maxSize = maxCacheSize();
        // access-ordered map: the first entry is the least recently used one
        lruMap = new LinkedHashMap<K, V>(0, 0.75f, true);
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        }
    }


    @Override
    public int currentCacheSize() {
        return currentSize;
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public int getMissCount() {
        return missCount;
    }

    @Override
    public int evictionCount() {
        return evictionCount;
    }

    @Override
    public boolean shouldTrim() {
        return currentSize > maxSize;
    }

    @Override
    public void trim() {
        while (true) {
            K key;
            V value;
            // The lock is taken once per evicted entry, so other synchronized calls can run
            // between two evictions.
            synchronized (this) {
                // A negative size, or an empty map with a nonzero size, shows that the size
                // bookkeeping no longer matches the map; throwing here ends the loop instead of
                // spinning.
                if (currentSize < 0 || (lruMap.isEmpty() && currentSize != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }

                if (currentSize <= maxSize || lruMap.isEmpty()) {
                    break;
                }

                Map.Entry<K, V> toEvict = lruMap.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                lruMap.remove(key);
                currentSize -= computeValueSize(value);
                evictionCount++;
            }
        }
    }

    @Override
    public V cacheValue(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null");
        }
        V previous;
        synchronized (this) {
            // put returns the replaced value, whose size is then taken back out; replacing a
            // 30-unit value with a 50-unit one raises currentSize by 20.
            previous = lruMap.put(key, value);
            currentSize += computeValueSize(value);
            if (previous != null) {
                currentSize -= computeValueSize(previous);
            }
        }
        return previous;
    }

    @Override
    public V getValue(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        V value;
        synchronized (this) {
            // get on an access-ordered map counts as a use, so a hit also pushes that entry's
            // eviction further back.
            value = lruMap.get(key);
            if (value != null) {
                hitCount++;
            } else {
                missCount++;
                return null;
            }

        }
        return value;
    }

    @Override
    public synchronized void clear() {
        lruMap.clear();
        currentSize = 0;
    }
}
