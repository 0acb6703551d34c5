// Stand-in for the JSI undefined value.
package com.alibaba.jsi.standard.js;

public class JSVoid extends JSPrimitive {

    public JSVoid() {
    }

    public static JSVoid j() {
        return new JSVoid();
    }

    @Override
    public String toString() {
        return "undefined";
    }
}
