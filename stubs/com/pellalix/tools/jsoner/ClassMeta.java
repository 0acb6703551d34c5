// Replacement for the jsoner library's class description: the instance fields of a class and its superclasses, with a FieldMeta per field name.
package com.pellalix.tools.jsoner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ClassMeta {
    public final List<Field> fields;
    private final ConcurrentHashMap<String, FieldMeta> fieldMetas = new ConcurrentHashMap<>();

    public ClassMeta(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                list.add(field);
            }
        }
        this.fields = list;
    }

    public FieldMeta getFieldMeta(String name) {
        return fieldMetas.get(name);
    }

    public void putFieldMeta(String name, FieldMeta fieldMeta) {
        fieldMetas.put(name, fieldMeta);
    }
}
