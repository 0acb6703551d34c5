package com.taobao.trip.common.cache.common;

/**
 * Decides how a memory cache keeps its values and which ones go when it grows past its limit.
 */
public interface CachePolicy<K, V> {

    /**
     * Stores value under key and returns the value it replaced, if any.
     */
    V cacheValue(K key, V value);

    V getValue(K key);

    /**
     * True when the values held exceed maxCacheSize().
     */
    boolean shouldTrim();

    /**
     * Evicts values until the cache is back within maxCacheSize().
     */
    void trim();

    void clear();

    int currentCacheSize();

    int getHitCount();

    int getMissCount();

    int evictionCount();

    /**
     * The size limit, in the units computeValueSize returns.
     */
    int maxCacheSize();

    int computeValueSize(V value);
}
