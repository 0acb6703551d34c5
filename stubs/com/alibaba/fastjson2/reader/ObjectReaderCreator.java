// Replacement for fastjson2's ObjectReaderCreator: makes the field readers of bean properties (b).
package com.alibaba.fastjson2.reader;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Locale;

public class ObjectReaderCreator {

    public static final ObjectReaderCreator a = new ObjectReaderCreator();

    /**
     * The reader of property fieldName of objectClass, read through method (a setter, or a getter whose value
     * is filled).
     */
    public FieldReader b(Class objectClass, Type objectType, String fieldName, int ordinal, long features,
            String format, Locale locale, String defaultValue, Type fieldType, Class fieldClass, Method method,
            ObjectReader initReader) {
        return new FieldReader(objectClass, objectType, fieldName, ordinal, features, format, locale,
                defaultValue, fieldType, fieldClass, method, initReader);
    }
}
