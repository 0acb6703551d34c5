// Replacement for the app-update SDK's bean registry: one registered implementation per interface (none by default).
package com.taobao.update.framework;

import java.util.concurrent.ConcurrentHashMap;

public class BeanFactory {
    private static final ConcurrentHashMap<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T bean) {
        BEANS.put(type, bean);
    }

    @SuppressWarnings("unchecked")
    public static <T> T a(Class<T> type) {
        return (T) BEANS.get(type);
    }
}
