// Replacement for WindVane's system-WebView container: an android.webkit.WebView with JavaScript on and the WindVane bridge (window.WindVane) wired in.
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebView extends WebView implements IWVWebView {

    public WVWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WVJsBridge.getInstance().injectBridgeScript(WVWebView.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WVJsBridge.getInstance().injectBridgeScript(WVWebView.this);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (WVJsBridge.getInstance().callMethod(WVWebView.this, message)) {
                    result.cancel();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        WVJsBridge.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        WVJsBridge.getInstance().onResume(this);
    }

    @Override
    public void destroy() {
        WVJsBridge.getInstance().onDestroy(this);
        super.destroy();
    }
}
