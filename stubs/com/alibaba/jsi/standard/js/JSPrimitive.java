// Stand-in for a JSI primitive value.
package com.alibaba.jsi.standard.js;

public abstract class JSPrimitive extends JSValue {

    JSPrimitive() {
    }
}
