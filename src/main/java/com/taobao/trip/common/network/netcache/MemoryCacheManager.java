/*
 * Keeps binary responses in memory, grouped under one cache key per manager: each LruCache value
 * is a TemporaryBean holding a list of per-request entries. setCacheInfo must run first, because
 * put and getBinary both address the bean under cacheKey and copy its count and time limits into
 * it. put prefixes each payload with a cache-time header, and getBinary checks that header, strips
 * it on a hit and records the time for getCacheTime. Any exception is reported through
 * TrackCacheUtils and becomes a no-op or a null result.
 */
package com.taobao.trip.common.network.netcache;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MemoryCacheManager {
    private LruCache<String, TemporaryBean> cache;
    private int countLimit;
    private String cacheKey;
    private int timeLimit;
    private long cacheTime;
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1626108184);
    }

    public MemoryCacheManager(int maxSize) {
        // Because sizeOf returns bytes, maxSize is a byte budget shared by all beans rather than
        // an entry count, and LruCache evicts whole beans, least recently used first, once the sum
        // exceeds it.
        this.cache = new LruCache<String, TemporaryBean>(maxSize) {
            public transient volatile IpChange $ipChange;

            // Size is the total byte length of all stored entries.
            @Override
            public int sizeOf(String key, TemporaryBean temporaryBean) {
                int size = 0;
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    return ((Number) ipChange.ipc$dispatch("sizeOf.(Ljava/lang/String;Lcom/taobao/trip/common/network/netcache/TemporaryBean;)I", new Object[]{this, key, temporaryBean})).intValue();
                }
                if (temporaryBean == null || temporaryBean.list == null) {
                    return 0;
                }
                try {
                    for (TemporaryBean.SubTemporary temporary : temporaryBean.list) {
                        if (temporary != null) {
                            byte[] object = temporary.object;
                            if (object != null) {
                                // Stored arrays already carry the date header, so the header bytes
                                // count toward the size.
                                size = object.length + size;
                            }
                        }
                    }
                } catch (Exception e) {
                    TrackCacheUtils.zenvelixCommonOff("MemoryCacheManager", e.getMessage());
                }
                return size;
            }
        };
    }

    /**
     * Must be called before put or getBinary; with a null cacheKey, LruCache rejects the key and
     * the call ends in the catch block.
     */
    public void setCacheInfo(int countLimit, int timeLimit, String cacheKey) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setCacheInfo.(IILjava/lang/String;)V", new Object[]{this, new Integer(countLimit), new Integer(timeLimit), cacheKey});
            return;
        }
        this.countLimit = countLimit;
        this.timeLimit = timeLimit;
        this.cacheKey = cacheKey;
    }

    public void put(String key, byte[] data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("put.(Ljava/lang/String;[B)V", new Object[]{this, key, data});
            return;
        }
        try {
            // The bean is taken out before it changes so that LruCache subtracts its old byte
            // size; putting it back afterwards adds the new size, which keeps the running total
            // right.
            TemporaryBean temporaryBean = this.cache.remove(this.cacheKey);
            if (temporaryBean == null) {
                temporaryBean = new TemporaryBean();
            }
            temporaryBean.timeLimit = this.timeLimit;
            temporaryBean.countLimit = this.countLimit;
            long currentTimeMillis = System.currentTimeMillis();
            // One timestamp feeds both the header and the entry's cacheTime. Example: with
            // timeLimit 60, the stored bytes begin with the 13-digit time, then "-60 ", then the
            // data.
            temporaryBean.putData(key, ZenvelixCacheUtils.newByteArrayWithDateInfo(this.timeLimit, data, currentTimeMillis), currentTimeMillis);
            this.cache.put(this.cacheKey, temporaryBean);
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("MemoryCacheManager", e.getMessage());
        }
    }

    public byte[] getBinary(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (byte[]) ipChange.ipc$dispatch("getBinary.(Ljava/lang/String;)[B", new Object[]{this, key});
        }
        try {
            TemporaryBean temporaryBean = this.cache.get(this.cacheKey);
            if (temporaryBean == null || temporaryBean.list == null) {
                return null;
            }
            for (TemporaryBean.SubTemporary temporary : temporaryBean.list) {
                if (temporary != null && TextUtils.equals(temporary.key, key)) {
                    byte[] object = temporary.object;
                    if (object != null) {
                        long isDue = ZenvelixCacheUtils.isDue(object);
                        // isDue returns -1 only for an expired entry; any other value (the header
                        // time, or the current time when there is no header) becomes the value
                        // later returned by getCacheTime.
                        if (isDue != -1) {
                            this.cacheTime = isDue;
                            return ZenvelixCacheUtils.clearDateInfo(object);
                        }
                        // Expired entries are dropped.
                        this.cache.remove(this.cacheKey);
                        temporaryBean.list.remove(temporary);
                        // Uses the same remove, change, put order as put, so the byte total drops
                        // by the expired entry's size; returning right away stops the loop from
                        // going on over the changed list.
                        this.cache.put(this.cacheKey, temporaryBean);
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("MemoryCacheManager", e.getMessage());
        }
        return null;
    }

    public void clear() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.cache.evictAll();
        } else {
            ipChange.ipc$dispatch("clear.()V", new Object[]{this});
        }
    }

    /**
     * Returns the cache time of the last hit in getBinary; misses do not reset it, and it is 0
     * before any hit.
     */
    public long getCacheTime() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.cacheTime : ((Number) ipChange.ipc$dispatch("getCacheTime.()J", new Object[]{this})).longValue();
    }
}
