// Replacement for the cross-process call library's type registry: types by name, registered or found by class name.
package com.taobao.aipc.utils;

import com.taobao.aipc.core.wrapper.BaseWrapper;
import com.taobao.aipc.exception.IPCException;

import java.util.concurrent.ConcurrentHashMap;

public class TypeCenter {
    private static final TypeCenter INSTANCE = new TypeCenter();
    private final ConcurrentHashMap<String, Class<?>> types = new ConcurrentHashMap<>();

    public static TypeCenter getInstance() {
        return INSTANCE;
    }

    public void register(Class<?> type) {
        if (type != null) {
            types.putIfAbsent(TypeUtils.getClassName(type), type);
        }
    }

    public Class<?> getClassType(BaseWrapper wrapper) throws IPCException {
        String name = wrapper.getObjectName();
        if (name == null || name.length() == 0) {
            return null;
        }
        Class<?> type = types.get(name);
        if (type != null) {
            return type;
        }
        try {
            type = Class.forName(name, false, TypeCenter.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IPCException(16, "Cannot find class " + name);
        }
        types.putIfAbsent(name, type);
        return type;
    }
}
