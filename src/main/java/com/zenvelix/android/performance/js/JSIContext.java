package com.zenvelix.android.performance.js;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.jscontext.TripJSIContext;
import com.zenvelix.android.performancev2.protocol.IJSCallBack;
import com.zenvelix.android.performancev2.protocol.IJSContext;
import com.zenvelix.android.performancev2.protocol.IJSFunction;

import mivevan.android.uniapi.UniApi;

/**
 * The JS environment of PerformanceKit provider scripts, on the app's JSI engine. Values cross
 * between Java and JS as JSON.
 */
public class JSIContext implements IJSContext {

    private static final String TAG = "JSIContext";

    /**
     * The global name scripts call native code through.
     */
    public static final String MAIN_BRIDGE = "nativeBridge";

    private final TripJSIContext context;

    private JSIContext(TripJSIContext context) {
        this.context = context;
    }

    /**
     * Returns null when no JS engine can be made.
     */
    public static JSIContext create(Context context) {
        try {
            TripJSIContext jsiContext = TripJSIContext.create(context);
            return jsiContext == null ? null : new JSIContext(jsiContext);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, e);
            return null;
        }
    }

    @Override
    public Object evaluate(String script) {
        return context.evaluate(script);
    }

    /**
     * Calls the global function with the params given as JSON, and gives its result parsed from
     * JSON: a String, number, boolean, JSONObject or JSONArray, or null.
     */
    @Override
    public Object call(String methodName, Object... params) {
        String args = params == null ? "[]" : JSON.toJSONString(params);
        Object result = context.evaluate("JSON.stringify(" + methodName + ".apply(null, " + args + "))");
        if (result == null) {
            return null;
        }
        String text = result.toString();
        if ("undefined".equals(text) || "null".equals(text)) {
            return null;
        }
        try {
            return JSON.parse(text);
        } catch (Exception e) {
            return text;
        }
    }

    @Override
    public void registerMethod(String method, IJSFunction jsFunction) {
        context.set(method, IJSFunction.class, jsFunction);
    }

    @Override
    public void registerMainBridge(IJSCallBack iJSCallBack) {
        context.set(MAIN_BRIDGE, IJSCallBack.class, iJSCallBack);
    }

    @Override
    public void close() {
        context.close();
    }
}
