package com.zenvelix.android.performancev2.cache.protocol;

import com.zenvelix.android.performancev2.data.vo.ItemVO;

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
}
