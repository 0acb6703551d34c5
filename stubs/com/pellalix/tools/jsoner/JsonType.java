// Replacement for the jsoner library's type token: an anonymous subclass (new JsonType<T>() {}) keeps T, and newInstance makes a T.
package com.pellalix.tools.jsoner;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonType<T> {
    private final Class<T> type;

    @SuppressWarnings("unchecked")
    protected JsonType() {
        Type superType = getClass().getGenericSuperclass();
        Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType) {
            arg = ((ParameterizedType) arg).getRawType();
        }
        this.type = (Class<T>) arg;
    }

    public Class<T> getType() {
        return type;
    }

    public T newInstance() {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
    }
}
