// Stand-in for a JSI Map: its entries are kept in a Java map.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSMap extends JSObject {
    private final Map<JSValue, JSValue> mEntries = new LinkedHashMap<>();

    public JSMap(JSContext context) {
    }

    /** The entries as one flat array: key, value, key, value. */
    public JSValue u(JSContext context) {
        List<JSValue> flat = new ArrayList<>();
        for (Map.Entry<JSValue, JSValue> entry : mEntries.entrySet()) {
            flat.add(entry.getKey());
            flat.add(entry.getValue());
        }
        return new JSArray(flat);
    }

    /** Sets an entry. */
    public boolean v(JSContext context, JSValue key, JSValue value) {
        mEntries.put(key, value);
        return true;
    }

    @Override
    public String toString() {
        return "[object Map]";
    }
}
