// Stand-in for a JSI script context. Without an engine no script runs: evaluating leaves a pending exception saying so and returns null.
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.Template;

public class JSContext {
    private final JSObject mGlobal;
    private JSException mPendingException;
    private boolean mDisposed;

    JSContext(JSEngine engine, String name) {
        mGlobal = Template.d().g(this, null);
    }

    /** Disposes the context. */
    public void b() {
        mDisposed = true;
    }

    /** Evaluates a script. */
    public com.alibaba.jsi.standard.js.JSValue c(String script, String fileName) {
        mPendingException = new JSException(this, "no JS engine to run " + (fileName == null ? "script" : fileName));
        return null;
    }

    /** Takes the pending exception, if any. */
    public JSException f() {
        JSException exception = mPendingException;
        mPendingException = null;
        return exception;
    }

    /** The global object. */
    public JSObject m() {
        return mDisposed ? null : mGlobal;
    }

    /** Whether the context is disposed. */
    public boolean o() {
        return mDisposed;
    }

    /** Throws an exception into the script. */
    public void s(JSException exception) {
        mPendingException = exception;
    }
}
