// Replacement for the file cache's plain key: its text is used as the file name without hashing.
package com.taobao.alivfssdk.fresco.cache.common;

public class NoEncryptionKey implements CacheKey {
    private final String key;

    public NoEncryptionKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
