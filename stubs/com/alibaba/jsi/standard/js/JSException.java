// Stand-in for a JSI exception value.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSException extends JSValue {
    private final String mMessage;

    public JSException(JSContext context, String message) {
        mMessage = message;
    }

    /** The exception message. */
    public String e(JSContext context) {
        return mMessage;
    }

    @Override
    public String toString() {
        return "Error: " + mMessage;
    }
}
