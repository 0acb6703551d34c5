// Stand-in for a JSI Promise. Promises are settled by the engine's job queue, which does not exist here, so a promise stays pending and has no result.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSPromise extends JSObject {
    private static final int STATE_PENDING = 1;

    JSPromise() {
    }

    /** The state: 1 pending, 2 fulfilled, 3 rejected. */
    public int x(JSContext context) {
        return STATE_PENDING;
    }

    /** The result of a settled promise. */
    public JSValue w(JSContext context) {
        return null;
    }

    /** then(onFulfilled). */
    public JSPromise v(JSContext context, JSFunction onFulfilled) {
        return null;
    }

    /** catch(onRejected). */
    public JSValue u(JSContext context, JSFunction onRejected) {
        return null;
    }

    @Override
    public String toString() {
        return "[object Promise]";
    }
}
