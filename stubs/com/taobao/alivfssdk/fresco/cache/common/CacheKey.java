// Replacement for the file cache's key type: a key is identified by its text (toString).
package com.taobao.alivfssdk.fresco.cache.common;

public interface CacheKey {
}
