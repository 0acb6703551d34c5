// Replacement for the file cache's disk error logger interface.
package com.taobao.alivfssdk.fresco.cache.common;

public interface CacheErrorLogger {

    void logError(String category, Class<?> clazz, String message, Throwable throwable);
}
