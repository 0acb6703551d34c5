// Stand-in for a JSI object: its properties are kept in a Java map.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSObject extends JSValue {
    private final Map<String, JSValue> mProperties = new LinkedHashMap<>();

    JSObject() {
    }

    /** Gets a property. */
    public JSValue l(JSContext context, String name) {
        return mProperties.get(name);
    }

    /** Whether the property exists. */
    public boolean p(JSContext context, String name) {
        return mProperties.containsKey(name);
    }

    /** Deletes a property. */
    public boolean q(JSContext context, String name) {
        mProperties.remove(name);
        return true;
    }

    /** Sets a property. */
    public boolean s(JSContext context, String name, JSValue value) {
        mProperties.put(name, value);
        return true;
    }

    @Override
    public String toString() {
        return "[object Object]";
    }
}
