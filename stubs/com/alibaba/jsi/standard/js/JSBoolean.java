// Stand-in for a JSI boolean value.
package com.alibaba.jsi.standard.js;

public class JSBoolean extends JSPrimitive {
    private final boolean mValue;

    public JSBoolean(boolean value) {
        mValue = value;
    }

    public boolean i() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
