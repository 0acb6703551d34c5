/*
 * Looks up the on-screen position of a web element by id. When run, it evaluates the helper's
 * getXYById script in the stored WebView. It then passes the non-empty result, without double
 * quotes, to handleJsCallback, which reports the position through the stored callback. All four
 * fields must be set before run is called.
 */
package com.alibaba.androidimonkey.utils;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.alibaba.ip.runtime.IpChange;

public class TouchByIdRunnable implements Runnable {
    public static transient volatile IpChange $ipChange;
    public WebViewTouchHelper.OnWebViewCallback callback;
    public WebViewTouchHelper helper;
    public String id;
    public WebView webView;

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
        } else {
            // The reply arrives asynchronously in the anonymous callback below, so run returns
            // before any position is known.
            this.webView.evaluateJavascript(this.helper.buildGetXYScript(this.id), new ValueCallback() {
                public static transient volatile IpChange $ipChange;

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
                            TouchByIdRunnable.this.helper.handleJsCallback(result.replace("\"", ""), TouchByIdRunnable.this.webView, TouchByIdRunnable.this.callback);
                            return;
                        }
                        // An empty or null result is only logged, and the stored callback is then
                        // never invoked for this request.
                        LogUtil.error("getXYById：result is null");
                        return;
                    }
                    ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, result});
                }
            });
        }
    }
}
