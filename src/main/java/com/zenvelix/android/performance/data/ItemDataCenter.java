package com.zenvelix.android.performance.data;

import com.zenvelix.android.performance.data.vo.BizVO;
import com.zenvelix.android.performancev2.cache.CacheManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bizs with the page urls and params parsed for them, and the store of item data in the
 * PerformanceKit cache.
 */
public class ItemDataCenter {

    private final CacheManager cacheManager;

    private final Map<String, BizVO> bizVOMap = new ConcurrentHashMap<>();

    public ItemDataCenter(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public Map<String, BizVO> getBizVOMap() {
        return bizVOMap;
    }

    /**
     * Adds the url parser's pages (path to identifying keys) to the biz and gives the map.
     */
    public Map<String, BizVO> getBizVOMap(String biz, HashMap<String, String[]> urlMap) {
        if (biz != null && urlMap != null) {
            BizVO vo = bizVOMap.get(biz);
            if (vo == null) {
                vo = BizVO.create(biz);
                bizVOMap.put(biz, vo);
            }
            for (Map.Entry<String, String[]> entry : urlMap.entrySet()) {
                vo.addPath(entry.getKey());
                if (entry.getValue() != null) {
                    for (String key : entry.getValue()) {
                        vo.addKey(key);
                    }
                }
            }
        }
        return bizVOMap;
    }

    public void saveItemsFullData(String identifier, Object data) {
        cacheManager.saveFullData(identifier, data);
    }

    public void saveItemsFullWebData(String identifier, Object data) {
        cacheManager.saveFullWebData(identifier, data);
    }
}
