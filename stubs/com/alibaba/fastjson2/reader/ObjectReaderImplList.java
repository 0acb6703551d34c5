// Replacement for fastjson2's list reader: reads the current value of a reader as a list, parsed by the fastjson
// replacement.
package com.alibaba.fastjson2.reader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson2.JSONReader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ObjectReaderImplList implements ObjectReader {

    public static final ObjectReaderImplList s = new ObjectReaderImplList();

    @Override
    public Object p(JSONReader reader, Type fieldType, Object fieldName, long features) {
        String text = reader.readValueText();
        if (text == null || "null".equals(text.trim())) {
            return null;
        }
        JSONArray array = JSON.parseArray(text);
        return new ArrayList<Object>(array);
    }
}
