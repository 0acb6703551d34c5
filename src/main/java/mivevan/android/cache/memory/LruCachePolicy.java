/*
 * Keeps entries in an access-ordered LinkedHashMap and tracks their total computeValueSize against
 * the limit from maxCacheSize. cacheValue only adds and never evicts; callers check shouldTrim and
 * then call trim, which removes the least recently accessed entries until the total fits. All map
 * and size updates run under the object's monitor.
 */
package mivevan.android.cache.memory;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.cache.common.CachePolicy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 *  LRU内存缓存策略类
 * <p>
 * 策略定义：最近最久未使用的数据将会被优先移除。
 */
public abstract class LruCachePolicy<K, V> implements CachePolicy<K, V> {
    transient public static volatile IpChange $ipChange;

    private LinkedHashMap<K, V> entries;//LinkedHashMap实现

    private int maxSize;//最大存储数

    private int currentSize;//当前存储数，按 computeValueSize 计

    static {
        ReportUtil.a(-1937287175);
        ReportUtil.a(493983210);
    }

    //初始化 maxSize
    {
        // Runs before the constructor body, so the check there sees this value; zero or a negative
        // value makes construction throw.
        this.maxSize = maxCacheSize();
    }

    public LruCachePolicy() {
        if (this.maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        } else {
            //默认为0、负载因子是 0.75、true是按照访问顺序来进行排序
            this.entries = new LinkedHashMap(0, 0.75F, true);
        }
    }

    @Override
    public V cacheValue(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        V previous;
        synchronized (this) {
            previous = entries.put(key, value);
            // Adds the new size and subtracts the replaced one: swapping a size-3 value for a
            // size-5 one raises currentSize by 2.
            currentSize += computeValueSize(value);
            if (previous != null) {
                currentSize -= computeValueSize(previous);
            }
        }
        return previous;
    }

    @Override
    public V getValue(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        synchronized (this) {
            //按访问顺序排序，get 会把该项移到最近使用的位置
            return entries.get(key);
        }
    }

    @Override
    public synchronized boolean shouldTrim() {
        return currentSize > maxSize;
    }

    @Override
    public void trim() {
        synchronized (this) {
            //最近最久未使用的项在最前，逐个移除直到不超过 maxSize
            while (currentSize > maxSize && !entries.isEmpty()) {
                // With access order, the first entry is the least recently accessed.
                Map.Entry<K, V> toEvict = entries.entrySet().iterator().next();
                entries.remove(toEvict.getKey());
                currentSize -= computeValueSize(toEvict.getValue());
            }
        }
    }


}
