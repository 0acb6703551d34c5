/*
 * Emptiness checks for collections and maps that accept null, plus a map copy that never returns
 * null. When $ipChange is set, each method returns the result of ipc$dispatch instead of running
 * its own body.
 */
package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Collection的工具类
 */
public class CollectionUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(2004614334);
    }

    /**
     * 封装isNotEmpty方法
     *
     * @param collection 集合
     * @return 是否非空
     */
    public static boolean isNotEmpty(final Collection<?> collection) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/util/Collection;)Z", new Object[]{collection})).booleanValue();
        }
        // A null argument short-circuits to false before isEmpty is called, so it never throws.
        return collection != null && !collection.isEmpty();
    }

    /**
     * 封装isNotEmpty方法
     *
     * @param map 集合
     * @return 是否非空
     */
    public static boolean isNotEmpty(final Map<?, ?> map) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/util/Map;)Z", new Object[]{map})).booleanValue();
        }
        return map != null && !map.isEmpty();
    }

    /**
     * 封装isEmpty方法
     *
     * @param collection 集合
     * @return 是否空
     */
    public static boolean isEmpty(final Collection<?> collection) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("b.(Ljava/util/Collection;)Z", new Object[]{collection})).booleanValue();
        }
        // Defined as the negation of isNotEmpty, so isEmpty(null) is true.
        return !isNotEmpty(collection);
    }

    /**
     * 提供拷贝map方法
     */
    public static <K, V> Map<K, V> copyMap(final Map<? extends K, ? extends V> map) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map) ipChange.ipc$dispatch("b.(Ljava/util/Map;)Ljava/util/Map;", new Object[]{map});
        }
        // Null and empty inputs both get a fresh empty HashMap, so callers can add to the result
        // without a null check.
        if (map == null || map.isEmpty()) {
            return new HashMap<K, V>();
        }
        // This is a shallow copy: keys and values are shared with the source, but adding or
        // removing entries in either map leaves the other unchanged.
        return new HashMap(map);
    }
}
