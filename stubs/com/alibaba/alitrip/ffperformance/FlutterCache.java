// Replacement for the ffperformance plugin's cache adapter of Flutter pages: keeps the cached items of one cache
// type in memory, newest last, at most 50 of them after a trim.
package com.alibaba.alitrip.ffperformance;

import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class FlutterCache implements ICacheAdapter {

    private static final int MAX_ITEMS = 50;

    private final MethodChannel channel;
    private final String cacheType;
    private final LinkedHashMap<String, ItemVO> items = new LinkedHashMap<>();

    public FlutterCache(MethodChannel channel, String cacheType) {
        this.channel = channel;
        this.cacheType = cacheType;
    }

    @Override
    public synchronized ItemVO getCache(ItemVO itemVO) {
        return itemVO == null ? null : items.get(itemVO.id);
    }

    @Override
    public synchronized void setCache(ItemVO itemVO) {
        if (itemVO == null || itemVO.id == null) {
            return;
        }
        itemVO.updateTime = System.currentTimeMillis();
        items.remove(itemVO.id);
        items.put(itemVO.id, itemVO);
    }

    @Override
    public synchronized void removeCache(String cacheKey) {
        items.remove(cacheKey);
    }

    @Override
    public synchronized void removeAllCache() {
        items.clear();
    }

    @Override
    public synchronized void trimCache() {
        Iterator<String> it = items.keySet().iterator();
        while (items.size() > MAX_ITEMS && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    /**
     * Memory use is not measured here; the size is the item count.
     */
    @Override
    public synchronized long getCacheSize() {
        return items.size();
    }

    @Override
    public synchronized int getCacheCount() {
        return items.size();
    }

    @Override
    public synchronized List<String> getAllKeys() {
        return new ArrayList<>(items.keySet());
    }
}
