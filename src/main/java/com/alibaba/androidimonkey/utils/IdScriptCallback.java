/*
 * Receives the result of a WebView script evaluation and passes it to the helper's
 * handleJsCallback, together with the stored WebView and callback, after removing its double
 * quotes. The three public fields must be set before the value arrives. When a handler is
 * installed in $ipChange, each method forwards its call to it by signature instead of running its
 * own body.
 */
package com.alibaba.androidimonkey.utils;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.alibaba.ip.runtime.IpChange;

public class IdScriptCallback implements ValueCallback {
    public static transient volatile IpChange $ipChange;
    public WebViewTouchHelper.OnWebViewCallback callback;
    public WebViewTouchHelper helper;
    public WebView webView;

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object value) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            onScriptResult((String) value);
        } else {
            ipChange.ipc$dispatch("onReceiveValue.(Ljava/lang/Object;)V", new Object[]{this, value});
        }
    }

    public void onScriptResult(String result) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!TextUtils.isEmpty(result)) {
                // evaluateJavascript delivers string results JSON-encoded and wrapped in double
                // quotes, so the quotes are stripped before the prefix:payload text is parsed.
                this.helper.handleJsCallback(result.replace("\"", ""), this.webView, this.callback);
                return;
            }
            LogUtil.error("getIdByXY：result is null");
            return;
        }
        ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, result});
    }
}
