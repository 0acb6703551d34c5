// Stand-in for a JSI function. A function backed by a Java callback runs it when called; there are no script functions without an engine.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSFunction extends JSObject {
    private final JSCallback mCallback;
    private final String mName;

    public JSFunction(JSContext context, JSCallback callback, String name) {
        mCallback = callback;
        mName = name;
    }

    /** Calls the function with a this value and arguments. */
    public JSValue u(JSContext context, JSValue thisValue, JSValue[] args) {
        return mCallback == null ? null : mCallback.onCallFunction(new Arguments(thisValue, args, mName));
    }

    @Override
    public String toString() {
        return "function " + mName + "() { [native code] }";
    }
}
