/*
 * Routes cache calls to ICacheAdapter instances registered under a type string in a concurrent
 * map. Reads and deletes by type go to one adapter, while counts, sizes, single-id removal and
 * full clearing fan out across every registered adapter. An adapter must be registered before
 * saveCache or getCache can reach it.
 */
package com.zenvelix.android.performancev2.cache;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DiskCacheManager {
    private final ConcurrentMap<String, ICacheAdapter> cacheAdapters = new ConcurrentHashMap<>();

    public ItemVO getCache(ItemVO config) {
        if (config != null) {
            // The adapter is chosen from config.option.cacheMode, so option must be non-null.
            ICacheAdapter cacheAdapter = cacheAdapters.get(config.option.cacheMode);
            if (cacheAdapter != null) {
                return cacheAdapter.getCache(config);
            }
        }
        return null;
    }

    public int getCacheCount() {
        int size = 0;
        for (ICacheAdapter cacheAdapter : cacheAdapters.values()) {
            // Sums the adapters' counts; DiskCache contributes 0.
            size += cacheAdapter.getCacheCount();
        }
        return size;
    }

    public long getCacheSize() {
        long size = 0;
        for (ICacheAdapter cacheAdapter : cacheAdapters.values()) {
            size += cacheAdapter.getCacheSize();
        }
        return size;
    }

    public void registerDiskCacheAdapter(String type, ICacheAdapter cacheAdapter) {
        if (!TextUtils.isEmpty(type) && cacheAdapter != null) {
            // A second registration under the same type replaces the first; empty types and null
            // adapters are ignored.
            cacheAdapters.put(type, cacheAdapter);
        }
    }

    public void removeAllCache(String type) {
        ICacheAdapter cacheAdapter = cacheAdapters.get(type);
        if (cacheAdapter != null) {
            cacheAdapter.removeAllCache();
        }
    }

    public void removeCache(String id) {
        // The id is not tied to a type, so it is removed from every adapter.
        for (ICacheAdapter cacheAdapter : cacheAdapters.values()) {
            cacheAdapter.removeCache(id);
        }
    }

    public boolean saveCache(ItemVO config, String type) {
        if (config != null) {
            ICacheAdapter cacheAdapter = cacheAdapters.get(type);
            if (cacheAdapter != null) {
                cacheAdapter.setCache(config);
                // True only means an adapter took the item; DiskCache writes it asynchronously.
                return true;
            }
        }
        return false;
    }

    public void removeAllCache() {
        for (ICacheAdapter adapter : cacheAdapters.values()) {
            adapter.removeAllCache();
        }
    }
}
