/*
 * JavaScript bridge call that returns the popup resource text held by the calling web view,
 * unchanged.
 */
package mivevan.android.poplayer.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.unicorn.interfaces.IPoplayer;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = {"get_poplayer_resource"}, securityLevel = 1)
public class GetPoplayerResourcePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        try {
            if (mWebView instanceof IPoplayer) {
                IPoplayer webView = (IPoplayer) mWebView;
                String resource = webView.getPopResourceContent();
                // Only null is rejected, so an empty string is returned as a success.
                if (resource != null) {
                    context.success(resource);
                } else {
                    context.error("-1", "pop resource is null", true);
                }
            } else {
                context.error("-2", "mWebView is not IPoplayer", true);
            }
        } catch (Exception e) {
            PoplayerLogger.e("GetPoplayerResourcePlugin", e.getMessage(), e);
            context.error("-3", e.getMessage(), true);
        }
        return true;
    }
}
