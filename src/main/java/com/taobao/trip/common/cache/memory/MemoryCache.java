/*
 * Fronts a CachePolicy. Keys pass through the KeyTransformer before every save and every get, so
 * both work on the same transformed key. Each save is followed by a trim whenever the policy
 * reports that it is over its limit. The statistics getters pass through to the policy and return
 * 0 when none is set.
 */
package com.taobao.trip.common.cache.memory;

import com.taobao.trip.common.cache.common.Cache;
import com.taobao.trip.common.cache.common.CachePolicy;
import com.taobao.trip.common.cache.common.KeyTransformer;

public class MemoryCache<K, V> implements Cache<K, V> {

    private CachePolicy<K, V> cachePolicy;
    private KeyTransformer keyTransformer;

    public MemoryCache(CachePolicy cachePolicy, KeyTransformer keyTransformer) {
        this.cachePolicy = cachePolicy;
        this.keyTransformer = keyTransformer;
    }


    @Override
    public void save(K key, V value){
        key = (K)keyTransformer.transform(key);
        cachePolicy.cacheValue(key, value);
        // Eviction runs here, in the caller's thread, and only after a save; get never triggers a
        // trim.
        if (cachePolicy.shouldTrim()){
            cachePolicy.trim();
        }
    }

    @Override
    public V get(K key) {
        key = (K)keyTransformer.transform(key);
        return cachePolicy.getValue(key);
    }

    @Override
    public void clear() {
        cachePolicy.clear();
    }

    /**
     * Replacing the policy leaves the old one's entries and counters behind; later calls see only
     * the new policy.
     */
    public void setCachePolicy(CachePolicy<K, V> cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public CachePolicy<K, V> getCachePolicy() {
        return cachePolicy;
    }

    public int currentCacheSize() {
        if (cachePolicy!=null) {
            return cachePolicy.currentCacheSize();
        }
        return 0;
    }

    public int maxCacheSize() {
        if (cachePolicy!=null) {
            return cachePolicy.maxCacheSize();
        }
        return 0;
    }

    public int hitCount() {
        if (cachePolicy!=null) {
            return cachePolicy.getHitCount();
        }
        return 0;
    }

    public int missCount() {
        if (cachePolicy!=null) {
            return cachePolicy.getMissCount();
        }
        return 0;
    }

    public int evictionCount() {
        if (cachePolicy!=null) {
            return cachePolicy.evictionCount();
        }
        return 0;
    }
}
