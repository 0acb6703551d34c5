// Replacement for WindVane's UC web view: the UC-style WebView (system WebView underneath) with JavaScript on, the WindVane bridge (window.WindVane) wired in and a loading spinner. initUCCore has no UC core to load; the Taobao-network switch is kept for the app's network decider.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVUIModel;

import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WVUCWebView extends WebView implements IWVWebView {
    private static volatile boolean sUseTaobaoNetwork;

    private final WVUIModel mUIModel;

    public WVUCWebView(Context context) {
        super(context);
        mUIModel = new WVUIModel(this);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WVJsBridge.getInstance().injectBridgeScript(WVUCWebView.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WVJsBridge.getInstance().injectBridgeScript(WVUCWebView.this);
                mUIModel.hideLoadingView();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (WVJsBridge.getInstance().callMethod(WVUCWebView.this, message)) {
                    result.cancel();
                    return true;
                }
                return false;
            }
        });
    }

    public static void initUCCore() {
    }

    public static void initUCCore(Context context) {
    }

    public static boolean getUseTaobaoNetwork() {
        return sUseTaobaoNetwork;
    }

    public static void setUseTaobaoNetwork(boolean use) {
        sUseTaobaoNetwork = use;
    }

    public WVUIModel getWvUIModel() {
        return mUIModel;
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
