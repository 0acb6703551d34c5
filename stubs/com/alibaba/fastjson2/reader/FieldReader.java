// Replacement for fastjson2's FieldReader: one property of a bean as read through a method; readers of one name
// are ordered by ordinal, then name, then setter before getter.
package com.alibaba.fastjson2.reader;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Unlike fastjson2's abstract FieldReader, which puts values into beans itself, this stub only
 * holds a property's details and orders readers; nothing here calls method.
 */
public class FieldReader implements Comparable<FieldReader> {

    public final Class objectClass;
    public final Type objectType;
    public final String fieldName;
    public final int ordinal;
    public final long features;
    public final String format;
    public final Locale locale;
    public final String defaultValue;
    public final Type fieldType;
    public final Class fieldClass;
    public final Method method;
    public final ObjectReader initReader;

    public FieldReader(Class objectClass, Type objectType, String fieldName, int ordinal, long features,
            String format, Locale locale, String defaultValue, Type fieldType, Class fieldClass, Method method,
            ObjectReader initReader) {
        this.objectClass = objectClass;
        this.objectType = objectType;
        this.fieldName = fieldName;
        this.ordinal = ordinal;
        this.features = features;
        this.format = format;
        this.locale = locale;
        this.defaultValue = defaultValue;
        this.fieldType = fieldType;
        this.fieldClass = fieldClass;
        this.method = method;
        this.initReader = initReader;
    }

    @Override
    public int compareTo(FieldReader other) {
        if (ordinal != other.ordinal) {
            return ordinal < other.ordinal ? -1 : 1;
        }
        int byName = fieldName.compareTo(other.fieldName);
        if (byName != 0) {
            return byName;
        }
        boolean setter = method != null && method.getParameterTypes().length > 0;
        boolean otherSetter = other.method != null && other.method.getParameterTypes().length > 0;
        if (setter != otherSetter) {
            return setter ? -1 : 1;
        }
        return 0;
    }
}
