/*
 * Callback invoked when the cache removes an internal entry; the evicted flag marks eviction.
 */
package com.zenvelix.android.performancev2.cache.protocol;

/**
 * Cache内部Entry回收触发的回调
 *
 */
public interface IEntryRemoveListener {

    void onEntryRemoved(boolean evicted, String key,
                        Object oldValue);
}
