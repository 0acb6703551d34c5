// Replacement for the file cache's memory LRU interface.
package com.taobao.alivfssdk.cache;

public interface LruCache<K, V> {

    V get(K key);

    boolean put(K key, V value);

    V remove(K key);

    void clear();
}
