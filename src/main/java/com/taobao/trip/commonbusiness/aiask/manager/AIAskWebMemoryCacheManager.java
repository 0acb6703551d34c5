/*
 * Process-wide string-to-string cache held in memory by a singleton that is created on first use.
 * Writes with an empty key or an empty value are ignored, and deletes with an empty key do
 * nothing.
 */
package com.taobao.trip.commonbusiness.aiask.manager;

import android.text.TextUtils;

import java.util.HashMap;

public class AIAskWebMemoryCacheManager {
    private HashMap<String, String> cacheMap = new HashMap<>(16);

    public static AIAskWebMemoryCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AIAskWebMemoryCacheManager() {

    }


    public void deleteMemoryCache(String key) {
        if (!TextUtils.isEmpty(key)) {
            cacheMap.remove(key);
        }
    }

    /**
     * An empty key returns "", but a key that was never stored returns null, so callers must
     * handle both.
     */
    public String getMemoryCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return cacheMap.get(key);
    }

    public void setMemoryCache(String key, String value) {
        // Empty values are never stored, so reading such a key back gives null rather than "".
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        cacheMap.put(key, value);
    }

    /**
     * The holder class is loaded only on the first getInstance call, which defers creating the
     * instance until then.
     */
    private static class SingletonHolder {
        private static final AIAskWebMemoryCacheManager INSTANCE = new AIAskWebMemoryCacheManager();
    }
}
