/*
 * Exposes one JavaScript entry point, alitripNativeCall, to both the system WebView and the UC
 * engine. It checks the action, logs the call and hands it to TripWebview.switchMessage, logging
 * any throwable so it never reaches the page.
 */
package mivevan.android.unicorn.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class TripJsContext {
    private TripWebview webview;
    public TripJsContext(TripWebview webview) {
        this.webview = webview;
    }

    // 页面调用app
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void alitripNativeCall(String action, String params) {
        if(TextUtils.isEmpty(action)){
            webview.getLogger().e("alitripNativeCall", "action == null");
            return ;
        }
        // A missing or empty params value becomes "{}", so switchMessage always gets JSON object
        // text.
        if(TextUtils.isEmpty(params)){
            params = "{}";
        }
        try{
            webview.getLogger().v("alitripNativeCall", "%s?params=%s", action, params);
            webview.switchMessage(action, params);
        }catch (Throwable e) {
            webview.getLogger().error("alitripNativeCall", e.getMessage(), e);
        }
    }
}
