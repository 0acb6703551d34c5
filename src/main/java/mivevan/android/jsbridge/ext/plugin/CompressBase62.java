/*
 * Decompresses a string for JS by running a decompress function inside a hidden WebView. execute
 * checks that the plugin context is an Activity and that compress is the string "true".
 * wvDecompress then builds the WebView, loads a fixed page, and once loading completes evaluates
 * _LX_decompress on ex_params and returns the URI-decoded text through the callback.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(
        method = "compress_base62",
        runOnMainThread = true,
        securityLevel = 0
)
@AutoService({JsApiPlugin.class})
public class CompressBase62 extends JsApiPlugin {
    public CompressBase62() {
    }

    // Returns true in every case. A non-Activity context is answered with an error, but a missing
    // params or a compress value other than the string "true" (in any letter case) ends with no
    // callback at all.
    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext callBack) {
        if (!(mContext instanceof Activity)) {
            callBack.error("context不是Activity类型");
        } else {
            if (params != null && params.get("compress") instanceof String && "true".equalsIgnoreCase(params.getString("compress"))) {
                wvDecompress(params, callBack);
            }
        }

        return true;
    }


    // The WebView is built on the application context, and JavaScript must be enabled or
    // evaluateJavascript cannot run the page's function. Evaluation waits for onPageFinished with
    // progress at least 100, because _LX_decompress is expected to come from the loaded page.
    private void wvDecompress(JSONObject params, JsCallBackContext callBack) {
        WebView mWv = new WebView(mContext.getApplicationContext());
        mWv.getSettings().setJavaScriptEnabled(true);
        mWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (webView.getProgress() >= 100) {
                    // A missing ex_params becomes the text "null" through String.valueOf before it
                    // is encoded.
                    String exParams = params.getString("ex_params");
                    // exParams is passed as an escaped JS string literal so it cannot break out of the call
                    webView.evaluateJavascript(
                            new StringBuilder("decodeURIComponent(_LX_decompress(")
                                    .append(JSON.toJSONString(String.valueOf(exParams)))
                                    .append("))")
                                    .toString(),
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    try {

                                        // The evaluation result arrives JSON-encoded, so a JS
                                        // string comes quoted and JSON.parse unwraps it. A
                                        // non-string result such as null gives no callback, while
                                        // a parse failure sends an empty error result. The WebView
                                        // is destroyed after either outcome.
                                        Object object = JSON.parse(value);
                                        if (object instanceof String) {
                                            String decompressed = (String) object;
                                            CallBackResult callBackResult = new CallBackResult();
                                            callBackResult.addData("result", decompressed);
                                            callBack.success(callBackResult);
                                        }
                                    } catch (Throwable e) {
                                        CallBackResult callBackResult = new CallBackResult();
                                        callBack.error(callBackResult);
                                    }
                                    webView.destroy();
                                }
                            }
                    );
                }
            }
        });
        mWv.loadUrl("https://market.example/app/trip/rx-flight-service/pages/lzbase62");
    }
}
