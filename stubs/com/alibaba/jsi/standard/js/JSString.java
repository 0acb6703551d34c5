// Stand-in for a JSI string value.
package com.alibaba.jsi.standard.js;

public class JSString extends JSPrimitive {
    private final String mValue;

    public JSString(String value) {
        mValue = value;
    }

    public String h() {
        return mValue;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
