/*
 * JavaScript bridge call that returns the calling web view's popup info and resource together in
 * one JSON object. Each part is parsed from the text the web view holds.
 */
package mivevan.android.poplayer.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.unicorn.webview.TripWebview;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = {"get_poplayer_result"}, securityLevel = 1)
public class GetPoplayerResultPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        try {
            // Requires the concrete TripWebview type; any other web view gets -2.
            if (mWebView instanceof TripWebview) {
                TripWebview webView = (TripWebview) mWebView;
                String resource = webView.getPopResourceContent();
                String popInfo = webView.getPopInfoContent();
                // Both texts must be non-empty; if either is missing, the call answers -1.
                if (!TextUtils.isEmpty(popInfo) && !TextUtils.isEmpty(resource)) {
                    JSONObject result = new JSONObject();
                    // Each text must parse as a JSON object. A parse failure throws and is
                    // answered by the catch with -2, the same code used for a wrong web view type.
                    result.put("popInfo", JSON.parseObject(popInfo));
                    result.put("resource", JSON.parseObject(resource));
                    context.success(result.toJSONString());
                    return true;
                } else {
                    context.error("-1", "popInfo or resource is null", true);
                }
            } else {
                context.error("-2", "mWebView != TripWebview", true);
                return true;
            }
        } catch (Exception e) {
            PoplayerLogger.e("GetPoplayerResultPlugin", e.getMessage(), e);
            context.error("-2", e.getMessage(), true);
        }
        return true;
    }

}
