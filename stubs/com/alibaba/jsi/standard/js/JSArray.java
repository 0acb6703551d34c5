// Stand-in for a JSI array: its elements are kept in a Java list.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.ArrayList;
import java.util.List;

public class JSArray extends JSObject {
    private final List<JSValue> mElements = new ArrayList<>();

    public JSArray(JSContext context) {
    }

    JSArray(List<JSValue> elements) {
        mElements.addAll(elements);
    }

    /** The length. */
    public int u(JSContext context) {
        return mElements.size();
    }

    /** The element at an index, or null past the end. */
    public JSValue k(JSContext context, int index) {
        return index >= 0 && index < mElements.size() ? mElements.get(index) : null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mElements.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(mElements.get(i));
        }
        return sb.toString();
    }
}
