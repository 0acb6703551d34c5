/*
 * Contract for a cache of ItemVO objects, covering saving, lookup, removal, clearing, a low-memory
 * hook, a removal listener, and size and key queries.
 */
package com.zenvelix.android.performancev2.cache;

import com.zenvelix.android.performancev2.cache.protocol.IEntryRemoveListener;
import com.zenvelix.android.performancev2.data.vo.ItemVO;

import java.util.List;
import java.util.Set;

public interface ICache {
    void save(ItemVO item);
    void save(List<ItemVO> items);
    ItemVO get(ItemVO itemVO);
    void onLowMemory();
    void remove(String itemID);
    void remove(ItemVO itemVO);
    void setEntryRemoveListener(IEntryRemoveListener removeListener);
    void removeAll();
    int getCurrentSize();
    Set<String> getKeySet();
}
