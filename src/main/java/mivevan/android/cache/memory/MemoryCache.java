package mivevan.android.cache.memory;

import mivevan.android.cache.common.Cache;
import mivevan.android.cache.common.CachePolicy;
import mivevan.android.cache.common.KeyTransformer;

/**
 * MemoryCache stores items in memory using a pluggable CachePolicy. Keys are
 * passed through a KeyTransformer before they reach the policy.
 */
public class MemoryCache<K, V> implements Cache<K, V> {
    private CachePolicy<K, V> policy;
    private KeyTransformer keyTransformer;

    public MemoryCache(CachePolicy policy, KeyTransformer keyTransformer) {
        this.policy = policy;
        this.keyTransformer = keyTransformer;
    }

    /**
     * Lookup and store pass keys through the same transformer, so both reach the policy under the
     * same key. keyTransformer must not be null.
     */
    public V lookup(K key) {
        key = (K) keyTransformer.transform(key);
        return policy.getValue(key);
    }

    public void store(K key, V value) {
        key = (K) keyTransformer.transform(key);
        policy.cacheValue(key, value);

        // Trimming runs only after a store, and only when the policy reports it is over its limit.
        if (policy.shouldTrim()) {
            policy.trim();
        }
    }
}
