// Stand-in for a JSI value handle: a plain Java value here, since no engine holds it.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public abstract class JSValue {

    JSValue() {
    }

    /** The value as a string, as the script's String(value) gives it. */
    public String g(JSContext context) {
        return toString();
    }

    /** Releases the handle. */
    public void delete() {
    }
}
