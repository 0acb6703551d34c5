package com.zenvelix.thunderbird.api;

import android.content.Intent;

/**
 * 预加载接口
 */
public interface Prefetcher {
    /**
     * 预加载的核心方法。
     * @param key 用于标识此次预加载的键
     * @param intent 预加载使用的 Intent
     */
    void prefetch(String key,Intent intent);
}
