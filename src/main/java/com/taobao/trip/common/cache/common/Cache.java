package com.taobao.trip.common.cache.common;

/**
 * A store of values of type V under keys of type K, in memory or on disk.
 */
public interface Cache<K, V> {

    void save(K key, V value);

    /**
     * Null when nothing is stored under key.
     */
    V get(K key);

    void clear();
}
