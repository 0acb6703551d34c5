/*
 * JavaScript bridge call that returns the calling popup web view's timing record. The result is a
 * JSON string holding mode, coldStart and a nested performance object.
 */
package mivevan.android.poplayer.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.unicorn.interfaces.IPoplayer;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = {"get_poplayer_performance"}, securityLevel = 1)
public class GetPoplayerPerformance extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        if (mWebView instanceof IPoplayer) {
            try {
                IPoplayer poplayer = (IPoplayer) mWebView;
                // A record of another type throws ClassCastException here, which the catch answers
                // as -2.
                PoplayerPerformance pp = (PoplayerPerformance) poplayer.getPoplayerPerformance();
                JSONObject _performance = new JSONObject();
                // Only five marks are reported, and a mark never set reads 0. For example, a popup
                // that never sent its request reports sendMtop as 0.
                _performance.put("pageEnter", pp.getPageEnter());
                _performance.put("sendMtop", pp.getSendMtop());
                _performance.put("mtopComplete", pp.getMtopComplete());
                _performance.put("openWebview", pp.getOpenWebview());
                _performance.put("webviewLoadComplete", pp.getWebviewLoadComplete());

                JSONObject result = new JSONObject();

                result.put("mode", pp.getMode());
                // coldStart is sent as the text "true" or "false", not as a JSON boolean.
                result.put("coldStart", String.valueOf(pp.isColdStart()));
                result.put("performance", _performance);

                context.success(result.toJSONString());
            } catch (Exception e) {
                context.error("-2", e.getMessage(), true);
            }

        } else {
            context.error("-1", "webview != TripWebview", true);
        }
        return true;
    }
}
