/*
 * Caches data per identifier in two tiers and answers reads with a map that holds the data, an
 * expired flag and extra info. The memory tier is an LRU of up to 100 ItemVO records, keyed by id
 * and cache mode, that keep only metadata. The payload lives in the ICacheAdapter registered for
 * the item's cache mode, and evicting an LRU record also removes its payload from that adapter. An
 * optional disk tier, run by DiskCacheManager, is consulted when memory misses or the mode has no
 * adapter, and fresh disk hits are copied back into memory. A mode has no memory caching until an
 * adapter is registered for it.
 */
package com.zenvelix.android.performancev2.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.cache.protocol.ICacheSaveListener;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;
import com.zenvelix.android.performancev2.data.PerfContextManger;
import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.zenvelix.android.performancev2.log.LogCenter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CacheManager {

    /**
     * One payload store per cache mode; a mode with no adapter gets no memory caching.
     */
    private final ConcurrentMap<String/*cache mode*/, ICacheAdapter> adapters =
            new ConcurrentHashMap<String, ICacheAdapter>();

    /**
     * Holds metadata-only records; the capacity of 100 must stay in step with the figure printed
     * by getStatusDesc.
     */
    private final FPLruCache<ItemVO> memoryCache = new FPLruCache<ItemVO>(100);

    private final DiskCacheManager diskCacheManager = new DiskCacheManager();

    /**
     * May be null; saves are then not announced.
     */
    private final ICacheSaveListener saveListener;

    public static final String CACHE_MODE_DEFAULT = "default";

    /**
     * Result map keys: CACHE holds the data (null on a miss), EXPIRED is present, and true, only
     * for stale data, and CACHE_EXTRA holds the extra info map.
     */
    public static final String CACHE = "cache";
    public static final String EXPIRED = "expired";
    public static final String CACHE_EXTRA = "extra_info";

    public CacheManager(Context context) {
        this(context, null);
    }

    public CacheManager(Context context,
                        ICacheSaveListener saveListener) {
        this.saveListener = saveListener;
        // 注册Memory回调
        memoryCache.setRemoveListener(new FPLruCache.IFPEntryRemoveListener() {
            @Override
            public void onEntryRemoved(Object value) {
                // Eviction keeps the stores in step: the context manager forgets the id and the
                // mode's adapter drops the payload, so a payload does not outlive its LRU record.
                if (value instanceof ItemVO) {
                    ItemVO item = (ItemVO) value;
                    PerfContextManger.onCacheRemoved(item.id);
                    ICacheAdapter adapter = adapters.get(item.option.cacheMode);
                    if (adapter != null) {
                        adapter.removeCache(item.id);
                    }
                }
            }
        });
    }

    /**
     * Removes the context's record from memory and disk; a context with an empty identifier is
     * ignored.
     */
    public void cleanCache(PerfContext context) {
        if (context != null) {
            String id = context.getIdentifier();
            if (!TextUtils.isEmpty(id)) {
                memoryCache.remove(id, context.getOption().cacheMode);
                diskCacheManager.removeCache(id);
            }
        }
    }

    public void cleanCacheByCacheMode(String cacheMode) {
        ICacheAdapter iCacheAdapter = adapters.get(cacheMode);
        if (iCacheAdapter != null) {
            iCacheAdapter.removeAllCache();
        }
        diskCacheManager.removeAllCache(cacheMode);
    }

    public void clear() {
        memoryCache.removeAll();
        diskCacheManager.removeAllCache();
        PerfContextManger.clear();
    }

    public Set<PerfContext> getAllCacheModels() {
        HashSet<PerfContext> cacheModels = new HashSet<PerfContext>();
        Set<String> keys = getKeySet();
        if (keys != null) {
            for (String key : keys) {
                PerfContext perfContext = PerfContextManger.createContext(key, null, null);
                cacheModels.add(perfContext);
            }
        }
        return cacheModels;
    }

    public HashMap<String, Object> getData(@NonNull PerfContext context) {
        return getData(context, true);
    }

    /**
     * Converts stale data through the performance provider of the context's biz. It returns null
     * when there is no biz or no provider, and the result becomes the CACHE value of an expired
     * result.
     */
    public Object getExpiredData(PerfContext context, Object expiredData) {
        if (context != null) {
            if (TextUtils.isEmpty(context.getBiz())) {
                return null;
            }
            PContext pContext = PContext.create(context.getBiz(), null);
            pContext.init();
            if (null != pContext.getPerformanceProvider()) {
                return pContext.getPerformanceProvider().cacheCovert(context.getIdentifier(), expiredData);
            }
        }
        return null;
    }

    /**
     * Lookup order is memory record, then the adapter's payload, then disk. Memory data is fresh
     * while its age is below memoryCacheExpiredTime: stored at 1000 and read at 4000 with a
     * timeout of 5000 gives 3000 < 5000, a hit. Stale memory data is dropped and returned as
     * expired without trying disk. Disk freshness uses the option stored with the disk item, not
     * the caller's.
     */
    public HashMap<String, Object> getData(@NonNull PerfContext context, boolean log) {
        ItemVO item;
        if (context != null) {
            Option option = context.getOption();
            ItemVO tempItem = new ItemVO(context.getIdentifier());
            tempItem.option = option;
            ICacheAdapter adapter = adapters.get(option.cacheMode);
            if (adapter != null) {
                long timeOut = option.memoryCacheExpiredTime;
                ItemVO memoryItem = memoryCache.get(tempItem.id, option.cacheMode);
                if (memoryItem != null) {
                    // The adapter fills the payload into a copy of the record, so the LRU entry
                    // itself stays metadata-only.
                    memoryItem = adapter.getCache(memoryItem.copy());
                }
                if (memoryItem != null && memoryItem.data != null) {
                    if (System.currentTimeMillis() - memoryItem.updateTime < timeOut) {
                        Object data = memoryItem.data;
                        // The JSON round trip gives the caller its own JSONObject or JSONArray, so
                        // edits to it do not change the cached value; other types are returned as
                        // stored.
                        if (option.enableDeepCopy) {
                            if (data instanceof JSONObject) {
                                data = JSON.parseObject(JSON.toJSONString(data));
                            } else if (data instanceof JSONArray) {
                                data = JSON.parseArray(JSON.toJSONString(data));
                            }
                        }
                        if (log) {
                            LogCenter.log("getCacheSuccess", context.getBiz(), tempItem.id, "from cache");
                        }
                        return wrapResult(data, memoryItem.extraInfo);
                    } else {
                        //过期缓存
                        memoryCache.remove(memoryItem.id, option.cacheMode);
                        if (log) {
                            LogCenter.log("getCacheFailed", context.getBiz(), tempItem.id, "cache timeout");
                            LogCenter.logForUt("cacheExpired",
                                    context.getBiz(), context.getIdentifier(), context.getUniqueId());
                        }
                        // Stale data is still returned, converted by getExpiredData and flagged as
                        // expired.
                        return wrapExpiredResult(getExpiredData(context, memoryItem.data), memoryItem.extraInfo);
                    }
                }
            } else {
                if (log) {
                    LogCenter.log("getCacheFailed", context.getBiz(), tempItem.id, "no adapter " + option.cacheMode);
                }
            }

            // Reached on a memory miss, on a memory record with no payload, or when the mode has
            // no adapter.
            ItemVO diskItem = diskCacheManager.getCache(tempItem);
            if (diskItem != null && diskItem.data != null && diskItem.option != null) {
                if (System.currentTimeMillis() - diskItem.updateTime < diskItem.option.diskCacheExpiredTime) {
                    // Promotes the disk hit into the adapter and the LRU so the next read is
                    // served from memory.
                    saveItem(diskItem);//覆盖内存
                    if (log) {
                        LogCenter.log("getCacheSuccess", context.getBiz(), tempItem.id, "from disk");
                    }
                    return wrapResult(diskItem.data, diskItem.extraInfo);
                } else {
                    if (log) {
                        LogCenter.log("getCacheFailed", context.getBiz(), tempItem.id, "disk cache time out");
                        LogCenter.logForUt("cacheExpired",
                                context.getBiz(), context.getIdentifier(), context.getUniqueId());
                    }
                    return wrapExpiredResult(getExpiredData(context, diskItem.data), diskItem.extraInfo);
                }
            }

            item = tempItem;
        } else {
            item = null;
        }
        if (log) {
            LogCenter.log("getCacheFailed", context.getBiz(), item.id, "cache miss");
            // A miss is tracked as cacheEmpty while a task for the id is running, and as
            // cacheModelEmpty otherwise.
            if (!PerformanceKit.getInstance().isTaskRunning(item.id)) {
                LogCenter.logForUt("cacheModelEmpty",
                        context.getBiz(), context.getIdentifier(), context.getUniqueId());
            } else {
                LogCenter.logForUt("cacheEmpty",
                        context.getBiz(), context.getIdentifier(), context.getUniqueId());
            }
        }
        return wrapResult(null);
    }

    /**
     * Used for stale data; CACHE may be null when conversion gives nothing.
     */
    public static HashMap<String, Object> wrapExpiredResult(Object data,Map<String, Object> extraInfo) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put(CACHE, data);
        result.put(EXPIRED, true);
        result.put(CACHE_EXTRA, extraInfo);
        return result;
    }

    @NonNull
    public static HashMap<String, Object> wrapResult(Object data) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put(CACHE, data);
        return result;
    }

    @NonNull
    public static HashMap<String, Object> wrapResult(Object data,Map<String, Object> extraInfo) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put(CACHE, data);
        result.put(CACHE_EXTRA, extraInfo);
        return result;
    }

    /**
     * 获取到保存了的key的缓存
     */
    public Set<String> getKeySet() {
        // Keys come from the memory LRU only, so entries held only on disk are not listed.
        return memoryCache.getKeySet();
    }

    /**
     * Logs the fill level before letting the LRU shrink itself.
     */
    public void onLowMemory() {
        Log.i("CacheManager", "onLowMemory " + getStatusDesc());
        memoryCache.onLowMemory();
    }

    public String getStatusDesc() {
        return "memory status\ncache : " + memoryCache.getCurrentSize() + "/100";
    }

    public void registerCacheAdapter(String cacheMode, ICacheAdapter adapter) {
        if (!TextUtils.isEmpty(cacheMode) && adapter != null) {
            adapters.put(cacheMode, adapter);
        }
    }

    public void registerDiskCacheAdapter(String cacheMode, ICacheAdapter adapter) {
        if (!TextUtils.isEmpty(cacheMode) && adapter != null) {
            diskCacheManager.registerDiskCacheAdapter(cacheMode, adapter);
        }
    }

    /**
     * Refreshes only the memory record's update time and option, without touching the adapter or
     * the disk.
     */
    public void saveData(PerfContext context) {
        if (context != null) {
            Option option = context.getOption();
            String id = context.getIdentifier();
            ItemVO item = new ItemVO(id);
            item.updateTime = System.currentTimeMillis();
            item.option = option;
            memoryCache.put(item.id, option.cacheMode, item);
        }
    }

    public void saveData(PerfContext context, Object data) {
        saveData(context, data, null);
    }

    /**
     * The adapter and the disk both get the same copy holding the payload, and the original loses
     * its data before going into the LRU. The save counts as a success if either the adapter or
     * the disk took the item, and the listener is then told once.
     */
    public void saveData(PerfContext context, Object data, Map<String,Object> extraInfo) {
        if (context != null) {
            boolean success = false;
            Option option = context.getOption();
            String id = context.getIdentifier();
            ItemVO item = new ItemVO(id);
            item.data = data;
            item.extraInfo = extraInfo;
            item.updateTime = System.currentTimeMillis();
            item.option = option;
            ICacheAdapter adapter = adapters.get(option.cacheMode);
            ItemVO copyItem = item.copy();
            if (adapter != null) {
                adapter.setCache(copyItem);
                // Clearing data keeps the LRU record free of the payload.
                item.data = null;
                memoryCache.put(item.id, option.cacheMode, item);
                success = true;
                LogCenter.log("setCacheSuccess", context.getBiz(), id, "cacheMode " + option.cacheMode);
            } else {
                LogCenter.log("setCacheFailed", context.getBiz(), id, "no adapter " + option.cacheMode);
            }

            if (option.enableDiskCache) {
                if (diskCacheManager.saveCache(copyItem, option.cacheMode)) {
                    success = true;
                }
            }

            if (success && saveListener != null) {
                saveListener.onCacheSave(id);
            }
        }
    }

    /**
     * Sets fullData for an identifier while keeping its existing data and fullWebData. The current
     * payload is read back from the adapter, merged in, and written back whole, so the write does
     * not drop the other two fields. Nothing is saved if no adapter is registered for the option
     * that ItemVO.create gives.
     */
    public void saveFullData(String identifier, Object fullData) {
        ItemVO item = ItemVO.create(identifier);
        ICacheAdapter adapter = adapters.get(item.option.cacheMode);
        if (adapter == null) {
            return;
        }
        if (memoryCache.get(item.id, item.option.cacheMode) != null) {
            ItemVO memoryItem = adapter.getCache(memoryCache.get(item.id, item.option.cacheMode).copy());
            if (memoryItem != null) {
                item.data = memoryItem.data;
                item.fullWebData = memoryItem.fullWebData;
            }
        }
        item.fullData = fullData;
        item.updateTime = System.currentTimeMillis();
        adapter.setCache(item.copy());

        // Payload fields are cleared only after the adapter has its copy, which keeps the LRU
        // record metadata-only.
        item.data = null;
        item.fullData = null;
        item.fullWebData = null;
        memoryCache.put(item.id, item.option.cacheMode, item);
    }

    /**
     * Mirrors saveFullData for fullWebData, keeping data and fullData.
     */
    public void saveFullWebData(String identifier, Object fullWebData) {
        ItemVO item = ItemVO.create(identifier);
        ICacheAdapter adapter = adapters.get(item.option.cacheMode);
        if (adapter == null) {
            return;
        }
        if (memoryCache.get(item.id, item.option.cacheMode) != null) {
            ItemVO memoryItem = adapter.getCache(memoryCache.get(item.id, item.option.cacheMode).copy());
            if (memoryItem != null) {
                item.data = memoryItem.data;
                item.fullData = memoryItem.fullData;
            }
        }
        item.fullWebData = fullWebData;
        item.updateTime = System.currentTimeMillis();
        adapter.setCache(item.copy());

        item.data = null;
        item.fullData = null;
        item.fullWebData = null;
        memoryCache.put(item.id, item.option.cacheMode, item);
    }

    /**
     * Unlike the other saves, the adapter receives the caller's item itself while the LRU gets a
     * stripped copy. Items without an option fall back to the default option, and nothing is
     * stored if no adapter is registered for the item's mode.
     */
    public void saveItem(ItemVO item) {
        if (item == null) {
            return;
        }
        if (item.option == null) {
            item.option = Option.defaultOption();
        }
        ICacheAdapter adapter = adapters.get(item.option.cacheMode);
        if (adapter == null) {
            return;
        }
        adapter.setCache(item);
        ItemVO newItem = item.copy();
        newItem.data = null;
        newItem.fullWebData = null;
        newItem.fullData = null;
        memoryCache.put(newItem.id, newItem.option.cacheMode, newItem);
    }

    public void saveItemList(List<ItemVO> itemList) {
        if (itemList != null) {
            for (ItemVO itemVO : itemList) {
                saveItem(itemVO);
            }
        }
    }

    /**
     * Returns the memory record filled with its adapter payload, or null if there is no adapter or
     * no LRU record; no expiry option is checked here.
     */
    public ItemVO getItem(String identifier) {
        ItemVO item = ItemVO.create(identifier);
        ICacheAdapter adapter = adapters.get(item.option.cacheMode);
        if (adapter == null) {
            return null;
        }
        ItemVO cacheItem = memoryCache.get(item.id, item.option.cacheMode);
        if (cacheItem != null) {
            cacheItem = adapter.getCache(cacheItem.copy());
        }
        if (cacheItem == null) {
            return null;
        }

        // 10 * 60 * 1000 = 600000 ms: after ten minutes the record is still returned, but with all
        // three payload fields cleared.
        if (System.currentTimeMillis() - cacheItem.updateTime > 10 * 60 * 1000) {
            cacheItem.fullData = null;
            cacheItem.fullWebData = null;
            cacheItem.data = null;
        }

        return cacheItem;
    }

    /**
     * Applies the same freshness rules as getData without logging or building a result. A fresh
     * disk hit is promoted into memory as a side effect, and stale entries are left in place.
     */
    public boolean hasValidCache(@NonNull PerfContext context) {
        if (context != null) {
            Option option = context.getOption();
            ItemVO tempItem = new ItemVO(context.getIdentifier());
            tempItem.option = option;

            ICacheAdapter adapter = adapters.get(option.cacheMode);
            if (adapter != null) {
                long timeOut = option.memoryCacheExpiredTime;
                ItemVO memoryItem = memoryCache.get(tempItem.id, option.cacheMode);
                if (memoryItem != null) {
                    memoryItem = adapter.getCache(memoryItem.copy());
                }
                if (memoryItem != null && memoryItem.data != null) {
                    if (System.currentTimeMillis() - memoryItem.updateTime < timeOut) {
                        return true;
                    }
                }
            }

            ItemVO diskItem = diskCacheManager.getCache(tempItem);

            if (diskItem != null && diskItem.data != null && diskItem.option != null) {
                if (System.currentTimeMillis() - diskItem.updateTime < diskItem.option.diskCacheExpiredTime) {
                    saveItem(diskItem);
                    return true;
                }
            }
        }
        return false;
    }

}
