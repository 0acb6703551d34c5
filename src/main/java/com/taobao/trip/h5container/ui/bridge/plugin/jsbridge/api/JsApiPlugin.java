package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api;

import android.content.Context;

import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;

/**
 * Base of the container's own default plugins: each call arrives with its parameters as JSON
 * text. The context and web view stay null until initialize is called.
 */
public abstract class JsApiPlugin {
    public Context mContext;
    public IWebView mWebView;

    public void initialize(Context context, IWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    protected abstract boolean execute(String action, String data, JsCallBackContext callback);
}
