// Replacement for fastjson2's object reader: reads the current value of a reader as the given type (p).
package com.alibaba.fastjson2.reader;

import com.alibaba.fastjson2.JSONReader;

import java.lang.reflect.Type;

public interface ObjectReader {
    Object p(JSONReader reader, Type fieldType, Object fieldName, long features);
}
