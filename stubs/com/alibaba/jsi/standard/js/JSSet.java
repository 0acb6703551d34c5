// Stand-in for a JSI Set: its elements are kept in a Java set.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class JSSet extends JSObject {
    private final Set<JSValue> mElements = new LinkedHashSet<>();

    public JSSet(JSContext context) {
    }

    /** Adds an element. */
    public boolean u(JSContext context, JSValue value) {
        mElements.add(value);
        return true;
    }

    /** The elements as an array. */
    public JSValue v(JSContext context) {
        return new JSArray(new ArrayList<>(mElements));
    }

    @Override
    public String toString() {
        return "[object Set]";
    }
}
