/*
 * Implements ICacheAdapter by keeping whole items in memory, in a concurrent map keyed by item id.
 */
package com.zenvelix.android.performancev2.cache;

import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultMemoryCacheAdapter implements ICacheAdapter {

    private final Map<String, ItemVO> items = new ConcurrentHashMap<String, ItemVO>();

    @Override
    public ItemVO getCache(ItemVO item) {
        if (item != null) {
            ItemVO newItem = items.get(item.id);
            if (newItem != null) {
                item.data = newItem.data;
                item.fullData = newItem.fullData;
                item.fullWebData = newItem.fullWebData;
            }
        }
        return item;
    }

    @Override
    public void setCache(ItemVO item) {
        if (item != null) {
            // Stores the item object itself, replacing any earlier item with the same id.
            items.put(item.id, item);
        }
    }

    @Override
    public void removeCache(String id) {
        items.remove(id);
    }

    @Override
    public void removeAllCache() {
        items.clear();
    }

    @Override
    public void trimCache() {

    }

    /**
     * Byte size is not tracked; getCacheCount is what reflects the contents.
     */
    @Override
    public long getCacheSize() {
        return 0;
    }

    @Override
    public int getCacheCount() {
        return items.size();
    }

    @Override
    public List<String> getAllKeys() {
        // Returns a snapshot list, so later changes to the map do not affect it.
        return new ArrayList<String>(items.keySet());
    }
}
