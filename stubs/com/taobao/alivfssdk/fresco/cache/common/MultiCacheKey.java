// Replacement for the file cache's composite key: several keys that name one entry.
package com.taobao.alivfssdk.fresco.cache.common;

import java.util.List;

public class MultiCacheKey implements CacheKey {
    private final List<CacheKey> keys;

    public MultiCacheKey(List<CacheKey> keys) {
        this.keys = keys;
    }

    @Override
    public String toString() {
        return "MultiCacheKey:" + keys;
    }
}
