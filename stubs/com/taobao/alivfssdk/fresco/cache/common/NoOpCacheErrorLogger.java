// Replacement for the file cache's error logger that drops every error.
package com.taobao.alivfssdk.fresco.cache.common;

public class NoOpCacheErrorLogger implements CacheErrorLogger {
    private static final NoOpCacheErrorLogger INSTANCE = new NoOpCacheErrorLogger();

    public static NoOpCacheErrorLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public void logError(String category, Class<?> clazz, String message, Throwable throwable) {
    }
}
