/*
 * Loads a combo resource URL from the page through FCache on a background executor and sends the
 * loaded text back through the callback. execute only checks that the parsed parameters contain
 * "url" before it hands the work to GlobalExecutorService, so it returns before any result exists.
 * The callback is completed later on the worker thread: success for a combo response, and error
 * for a non-combo, null or failing load.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.FCacheRequest;
import com.zenvelix.android.fcache.FCacheResourceResponse;
import com.taobao.trip.common.util.FileUtil;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.CallBackResult;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;
import com.taobao.trip.h5container.ui.util.LogHelper;

public class LoadComboPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(final String action, final String data, final JsCallBackContext callback) {
            final JSONObject params = JSON.parseObject(data);
            if (params.containsKey("url")) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String url = params.getString("url");
                        if(url.indexOf("??")>0){
                            if(url.indexOf("_fli_mod=true")<0){
                                url += String.format("%s_fli_mod=true",url.indexOf("&")>0?"&":"?");
                            }
                        }
                        try {
                            long startTime = System.currentTimeMillis();
                            FCacheRequest request = new FCacheRequest(FCacheRequest.Source.WEBVIEW,
                                    url, mWebView.getUrl());
                            FCacheResourceResponse response = FCache.newInstance().load(request);
                            // loadTime covers only the FCache load call, not the stream reading
                            // below, and it is the value handed to the track adapter.
                            long loadTime = System.currentTimeMillis() - startTime;
                            if (response != null) {
                                if (response.isComboUrl()) {
                                    CallBackResult result = new CallBackResult();
                                    // The whole response stream is read into one string before
                                    // success is sent, together with the combo hit and miss
                                    // counts.
                                    result.addData("response", FileUtil.getText(response.getInputStream()));
                                    result.addData("hitCount", response.getComboMatchCount());
                                    result.addData("notHitCount", response.getComboMissedCount());
                                    callback.success(result);
                                    // Tracking runs after the callback and only when the web view
                                    // has a track adapter.
                                    if (mWebView.getTrackAdapter() != null) {
                                        mWebView.getTrackAdapter().callFCacheLoad(url, loadTime, response.getCachePackageName(), response.getCachePackageVersion(), null);
                                    }
                                } else {
                                    callback.error("is not combo url");
                                }
                            } else {
                                callback.error();
                            }
                        } catch (Exception e) {
                            // Any exception from building the request, loading or reading is
                            // logged under the possibly rewritten url and reported as a bare
                            // error.
                            LogHelper.e("load_combo", url, e);
                            callback.error();
                        }
                    }
                });

            } else {
                callback.error("url is empty!");
            }
        // Returns true in every branch, including before the background load has finished.
        return true;
    }
}
