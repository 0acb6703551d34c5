// Stand-in for the JSI JS engine: the engine is a native library that is not shipped, so createInstance answers null and callers report that no engine could be made.
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class JSEngine {
    private volatile boolean mDisposed;

    private JSEngine() {
    }

    public static JSEngine createInstance(Context context, Bundle params) {
        Log.w("JSEngine", "no JSI engine library in this build, engine "
                + (params == null ? null : params.getString("name")) + " not created");
        return null;
    }

    public JSContext createContext(String name) {
        return mDisposed ? null : new JSContext(this, name);
    }

    public void dispose() {
        mDisposed = true;
    }
}
