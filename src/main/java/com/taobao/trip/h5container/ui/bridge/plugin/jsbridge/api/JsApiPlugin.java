package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api;

import android.content.Context;
import android.content.Intent;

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

    /**
     * The result of an activity a plugin started; does nothing unless the plugin waits for one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The page is gone; does nothing unless the plugin holds something to let go.
     */
    public void onDestroy() {
    }
}
