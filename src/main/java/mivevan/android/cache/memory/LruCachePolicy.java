package mivevan.android.cache.memory;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.cache.common.CachePolicy;

import java.util.LinkedHashMap;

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

    static {
        ReportUtil.a(-1937287175);
        ReportUtil.a(493983210);
    }

    //初始化 maxSize
    {
        // The initializer runs before the constructor body, so the check below sees this value.
        this.maxSize = initialMaxSize();
    }

    public LruCachePolicy() {
        // Zero or negative sizes are rejected before the map is created.
        if (this.maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive.");
        } else {
            //默认为0、负载因子是 0.75、true是按照访问顺序来进行排序
            this.entries = new LinkedHashMap(0, 0.75F, true);
        }
    }


}
