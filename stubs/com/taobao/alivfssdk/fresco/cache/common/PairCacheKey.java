// Replacement for the file cache's two-part key: a resource key (a) and a catalog (b), such as a URL and a size.
package com.taobao.alivfssdk.fresco.cache.common;

public class PairCacheKey implements CacheKey {
    public final String a;
    public final String b;

    public PairCacheKey(String a, String b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String toString() {
        return a;
    }
}
