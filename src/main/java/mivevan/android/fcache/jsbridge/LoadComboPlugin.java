/*
 * A bridge call that runs an fcache fetch for a given url on the global executor, first marking
 * combo URLs that contain "??". The reply always goes through the error callback: -1 when a
 * response came back, -2 when none did, -3 on an exception, and -4 when no url parameter is given.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.Objects;

@JsApiMetaData(method = "load_combo", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class LoadComboPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        if (params.containsKey("url")) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String url = params.getString("url");
                    // mark combo urls so they are served through fcache
                    if (url.indexOf("??") > 0 && url.indexOf("_fli_mod=true") < 0) {
                        String separator = (url.indexOf("&") > 0) ? "&" : "?";
                        url += String.format("%s_fli_mod=true", separator);
                    }

                    try {
                        System.currentTimeMillis();
                        FCacheRequest request = new FCacheRequest(FCacheRequest.Source.WEBVIEW, url, mWebView.getUrl());
                        FCacheResourceResponse fcacheResponse = FCache.getInstance().fetch(request);
                        System.currentTimeMillis();
                        if (fcacheResponse != null) {
                            callBackContext.error("-1", "is not combo url", true);
                        } else {
                            callBackContext.error("-2", "response is null", true);
                        }
                    } catch (Exception exception) {
                        UniApi.getLogger().e("load_combo", url, exception);
                        callBackContext.error("-3", exception.getMessage(), true);
                    }
                }
            });

        } else {
            callBackContext.error("-4", "url is empty!", true);
        }

        // Returns true at once; the reply comes later from the executor thread.
        return true;
    }

    /**
     * Throws NullPointerException for a null response and otherwise returns null.
     */
    public static String getComboInfo(FCacheResourceResponse response, long costTime, String url) {
        Objects.requireNonNull(response);
        return null;
    }
}
