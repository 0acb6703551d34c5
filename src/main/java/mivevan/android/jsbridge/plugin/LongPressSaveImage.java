/*
 * Turns long-press image saving on or off for the page's web view, using the enable parameter,
 * which reads as false when absent. Only a TripWebview takes the switch; any other web view is
 * left unchanged, and the call still succeeds.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.webview.TripWebview;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "long_press_save_image", securityLevel = 0)
public class LongPressSaveImage extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        boolean enable = params.getBooleanValue("enable");
        IWebView webView = mWebView;
        if (webView instanceof TripWebview) {
            ((TripWebview) webView).setLongPressSaveImage(enable);
        }
        // Success is sent only when a callback object was supplied.
        if (callback != null) {
            callback.success();
        }
        return true;
    }
}
