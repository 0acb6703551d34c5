/*
 * Keeps recent cache values in memory, one TemporaryBean per cache name, inside an LruCache whose
 * size is counted in payload bytes. configure sets the name and limits that later get and put
 * calls use; put stores each value wrapped with a time header, and get returns it with the header
 * stripped, or drops it once its time limit has passed.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;
import android.util.LruCache;

import java.util.Iterator;

public class MemoryCacheManager {

    private LruCache<String, TemporaryBean> cache;
    private String cacheKey;
    private int countLimit;
    private int timeLimit;
    /**
     * Write time parsed from the header on the latest successful get; a miss leaves it unchanged.
     */
    private long lastExpiry;

    public MemoryCacheManager(int cacheSize) {

        this.cache = new LruCache<String, TemporaryBean>(cacheSize) {
            @Override
            protected int sizeOf(String key, TemporaryBean value) {
                // Weight is the summed length of every non-null data array in the bean, so the
                // constructor's capacity is a byte budget; a null bean or list weighs 0.
                int size = 0;
                try{
                    if(value != null && value.list != null) {
                        for (TemporaryBean.SubTemporary subTemp : value.list) {
                            if(subTemp != null && subTemp.data != null) {
                                size += subTemp.data.length;
                            }
                        }
                    }
                }catch (Exception e) {
                    TrackCacheUtils.logError("MemoryCacheManager", e.getMessage());
                }
                return size;
            }
        };
    }

    public byte[] get(String itemKey) {
        try{
            // Only the bean for the configured cacheKey is searched; itemKey picks the entry
            // inside it.
            TemporaryBean temp = this.cache.get(cacheKey);
            if(temp != null && temp.list != null) {
                for(Iterator<TemporaryBean.SubTemporary> iter = temp.list.iterator(); iter.hasNext();) {
                    TemporaryBean.SubTemporary subTemp = iter.next();
                    if(subTemp != null && TextUtils.equals(subTemp.key, itemKey) && subTemp.data != null) {
                        long expiry = ZenvelixCacheUtils.parseExpiry(subTemp.data);
                        if(expiry != -1) {
                            this.lastExpiry = expiry;
                            return ZenvelixCacheUtils.stripHeader(subTemp.data);
                        } else {
                            // The bean is taken out before iter.remove and put back after, because
                            // LruCache measures entries with sizeOf when they are added and
                            // removed; changing the list while it is cached would leave the byte
                            // total wrong.
                            this.cache.remove(cacheKey);
                            iter.remove();
                            this.cache.put(cacheKey, temp);
                            return null;
                        }
                    }
                }
            }
        }catch (Exception e) {
            TrackCacheUtils.logError("MemoryCacheManager", e.getMessage());
        }
        return null;
    }

    public long getLastExpiry() {
        return lastExpiry;
    }


    public void put(String itemKey, byte[] value) {
        TemporaryBean temp = null;
        try {
            temp = this.cache.get(cacheKey);
            if(temp == null) {
                temp = new TemporaryBean();
            } else {
                // Removed first for the same size-accounting reason as in get, then added back
                // once putData has changed it.
                this.cache.remove(cacheKey);
            }

            temp.timeLimit = timeLimit;
            temp.countLimit = countLimit;
            long time = System.currentTimeMillis();
            temp.putData(itemKey, ZenvelixCacheUtils.wrapWithHeader(timeLimit, value, time), time);
            this.cache.put(cacheKey, temp);
        }catch (Exception e) {
            TrackCacheUtils.logError("MemoryCacheManager", e.getMessage());
        }
    }

    public void configure(int countLimit, int timeLimit, String key) {
        this.countLimit = countLimit;
        this.timeLimit = timeLimit;
        this.cacheKey = key;
    }
}
