package com.zenvelix.android.performancev2.cache.protocol;

import com.zenvelix.android.performancev2.data.vo.ItemVO;

import java.util.List;

/**
 * 对Cache的适配封装
 *
 */
public interface ICacheAdapter {

    /**
     * Unlike the other methods, removal takes a plain cache key rather than an ItemVO.
     */
    ItemVO getCache(ItemVO itemVO);

    void setCache(ItemVO itemVO);

    void removeCache(String cacheKey);

    void removeAllCache();

    /**
     * Shrinks the cache when it holds more than it should.
     */
    void trimCache();

    /**
     * Bytes held, where the cache can tell.
     */
    long getCacheSize();

    int getCacheCount();

    List<String> getAllKeys();
}
