/*
 * Holds per-class ClassMeta objects in an LruCache of at most 100 entries, which JSONUtils reads
 * on each reflective conversion and fills on each miss. When the cache is full, the least recently
 * used class is evicted. Its metadata, including FieldMeta entries added since, is rebuilt on the
 * next miss.
 */
package com.pellalix.tools.jsoner;

import android.util.LruCache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Json对象元信息缓存
 */
public class JsonCache
{
    public static transient volatile IpChange $ipChange;

    /** 类描述信息*/
    private LruCache<Class, ClassMeta> cache;

    static
    {
        ReportUtil.a(-684826500);
    }

    public JsonCache()
    {
        // Default sizing counts one unit per entry, so 100 means 100 classes.
        cache = new LruCache<>(100);
    }

    /**
     * 从缓存中获取JSON元数据信息
     * @param clazz
     * @return
     */
    public ClassMeta getMeta(Class clazz)
    {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange)
        {
            // For these instance methods, the cache itself is passed first, ahead of the
            // parameters.
            return (ClassMeta) change.ipc$dispatch("a.(Ljava/lang/Class;)Lcom/pellalix/tools/jsoner/a;", new Object[]{this, clazz});
        }
        return cache.get(clazz);
    }

    /**
     * 将JSON元数据信息写入缓存
     * @param clazz
     * @param jsonMetaInfo
     */
    public void putMeta(Class clazz, ClassMeta jsonMetaInfo)
    {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange)
        {
            change.ipc$dispatch("a.(Ljava/lang/Class;Lcom/pellalix/tools/jsoner/a;)V", new Object[]{this, clazz, jsonMetaInfo});
            return;
        }
        cache.put(clazz, jsonMetaInfo);
    }
}
