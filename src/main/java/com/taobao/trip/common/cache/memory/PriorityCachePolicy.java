/*
 * Keeps two LRU caches in access-ordered LinkedHashMaps and routes each key by
 * HighPriorityMap.isHighPriority. High-priority values are bounded by HIGH_LIMIT_SIZE and the rest
 * by maxSize, and each tier keeps its own running size. cacheValue and getValue ask for the route
 * on every call, so a key must be classified the same way when it is saved and when it is read;
 * otherwise the read looks in the other map and counts a miss. trim evicts from the least recently
 * used end of each map separately, and the shared hit, miss and eviction counters cover both
 * tiers.
 */
package com.taobao.trip.common.cache.memory;

import android.util.Log;

import com.taobao.trip.common.cache.common.CachePolicy;
import com.taobao.trip.common.cache.common.HighPriorityMap;
import com.taobao.trip.common.util.TLog;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PriorityCachePolicy<K, V> implements CachePolicy<K, V> {

    // size limit of the high priority cache
    private static final int HIGH_LIMIT_SIZE = 1048576;

    private int hitCount;
    private int missCount;
    private int evictionCount;
    private int lowPrioritySize;
    private int highPrioritySize;
    private int maxSize;
    private LinkedHashMap<K, V> lowPriorityMap;
    private LinkedHashMap<K, V> highPriorityMap;

    public PriorityCachePolicy() {
        maxSize = maxCacheSize();
        // access-ordered maps: the first entry is the least recently used one
        lowPriorityMap = new LinkedHashMap<K, V>(0, 0.75f, true);
        highPriorityMap= new LinkedHashMap<K, V>(0, 0.75f, true);
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        }
    }

    public int getMaxSize(){
        // Total capacity across both tiers: a maxSize of 100 gives 100 + 1048576.
        return maxSize + HIGH_LIMIT_SIZE;
    }

    //getHitCount:命中，
    @Override
    public int getHitCount() {
        return hitCount;
    }

    //未命中次数
    @Override
    public int getMissCount() {
        return missCount;
    }

    //低优先级与高优先级的容量之和
    @Override
    public int currentCacheSize() {
        return lowPrioritySize + highPrioritySize;
    }

    //缓存删除的数量
    @Override
    public int evictionCount() {
        return evictionCount;
    }

    //判断缓存是否满了
    @Override
    public synchronized boolean shouldTrim() {
        // Either tier being over its own limit is enough. A low tier at 90 of 100 with the high
        // tier above HIGH_LIMIT_SIZE still returns true, and neither tier can borrow the other's
        // room.
        return lowPrioritySize > maxSize || highPrioritySize > HIGH_LIMIT_SIZE;
    }

    //清除缓存
    @Override
    public void trim() {
        // Each tier is trimmed on its own. If one finds its size bookkeeping inconsistent, that
        // tier is emptied and its size zeroed, and the other tier is still trimmed.
        try {
            trimLowPriority();
        }catch (IllegalStateException e){
            Log.w("StackTrace",e);
            lowPriorityMap.clear();
            lowPrioritySize = 0;
        }
        try{
            trimHighPriority();
        }catch (IllegalStateException e){
            Log.w("StackTrace",e);
            highPriorityMap.clear();
            highPrioritySize = 0;
        }

    }

    //清除高优先级hashmap中的缓存，从头结点（最久未访问的那个）删除
    private void trimHighPriority(){
        synchronized (this) {
            if(highPrioritySize <= HIGH_LIMIT_SIZE)return;
            K key;
            V value;
            while (true) {
                // A negative size, or an empty map with a nonzero size, shows that the bookkeeping
                // no longer matches the map; trim catches the exception.
                if ( highPrioritySize < 0 || (highPriorityMap.isEmpty() && highPrioritySize != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }
                if (highPrioritySize <= HIGH_LIMIT_SIZE || highPriorityMap.isEmpty()) {
                    return;
                }
                Map.Entry<K, V> toEvict = highPriorityMap.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                highPriorityMap.remove(key);
                highPrioritySize -= computeValueSize(value);
                // Only evictions from the high tier are logged.
                TLog.d("dying","high cache evicted");
                //统计缓存删除的数量
                ++evictionCount;
            }
        }
    }
   //清除低优先级hashmap中的缓存，从头结点（最久未访问的那个）删除
    private void trimLowPriority(){
        synchronized (this) {
            if (lowPrioritySize <= maxSize) return;
            K key;
            V value;
            while (true) {
                if ( lowPrioritySize < 0 || (lowPriorityMap.isEmpty() && lowPrioritySize != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }
                if (lowPrioritySize <= maxSize || lowPriorityMap.isEmpty()) {
                    return;
                }
                Map.Entry<K, V> toEvict = lowPriorityMap.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                lowPriorityMap.remove(key);
                lowPrioritySize -= computeValueSize(value);
                //统计缓存删除的数量
                ++evictionCount;
            }
        }
    }


    //缓存
    @Override
    public V cacheValue(K key, V value) {
        V previous;
        if(HighPriorityMap.getInstance().isHighPriority(key)){
            synchronized (this) {
                previous = highPriorityMap.put(key, value);
                // put returns the replaced value, whose size is subtracted so the tier counts only
                // what it stores; replacing 30 with 50 adds 20.
                highPrioritySize += computeValueSize(value);
                if (previous != null) highPrioritySize -= computeValueSize(previous);
            }
        }else{
            synchronized (this) {
                previous = lowPriorityMap.put(key, value);
                lowPrioritySize += computeValueSize(value);
                if (previous != null) lowPrioritySize -= computeValueSize(previous);
            }
        }
        return previous;
    }

    //获取对应的value
    @Override
    public synchronized V getValue(K key) {
        V value;
        //检测是否是高优先级
        if(HighPriorityMap.getInstance().isHighPriority(key)){
            // This map lock is taken inside the lock on this, which the synchronized method
            // already holds.
            synchronized (highPriorityMap) {
                value = highPriorityMap.get(key);
            }
        }else{
            synchronized (lowPriorityMap) {
                value = lowPriorityMap.get(key);
            }
        }
        //hitCount:记录命中次数
        if(value==null){
            ++missCount;
        }else{
            ++hitCount;
        }
        return value;
    }

    //清除所有的缓存和命中次数
    @Override
    public void clear() {
        // The hit and miss counts are reset, but evictionCount is kept.
        highPriorityMap.clear();
        lowPriorityMap.clear();
        hitCount = 0;
        missCount = 0;
        highPrioritySize = 0;
        lowPrioritySize = 0;
    }

}
