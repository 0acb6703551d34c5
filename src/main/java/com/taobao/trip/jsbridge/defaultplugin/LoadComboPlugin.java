/*
 * Loads a combo resource URL for the page from FCache on a background thread. It returns the text
 * plus how many combined parts were found and missed in the cache. The URL is marked with
 * _fli_mod=true before loading. Each successful combo load is also reported to the web view's
 * track adapter, with a summary built by getComboInfo and buildCacheKey. execute returns true at
 * once, and the callback is answered later from the executor thread.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.FCacheRequest;
import com.zenvelix.android.fcache.FCacheResourceResponse;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.FileUtil;
import com.taobao.trip.common.util.SignWorker;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.h5container.jsbridge.CallBackResult;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;

public class LoadComboPlugin extends JsApiPlugin {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(817305594);
    }

    @Override
    public boolean execute(String action, final JSONObject params, final JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callback})).booleanValue();
        }
            // Only the key's presence is checked here, and a missing url key gets an error right
            // away. Its value is read on the worker thread.
            if (params.containsKey("url")) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            String strUrl = params.getString("url");
                            // Only combo URLs, with "??" after the first character, are marked,
                            // and never twice. For example, host/??a.js,b.js has no "&", so it
                            // becomes host/??a.js,b.js?_fli_mod=true. A URL already containing "&"
                            // gets "&_fli_mod=true" instead.
                            if (strUrl.indexOf("??") > 0 && strUrl.indexOf("_fli_mod=true") < 0) {
                                strUrl = strUrl + String.format("%s_fli_mod=true", strUrl.indexOf("&") > 0 ? "&" : "?");
                            }
                            try {
                                // loadTime2 below covers only the FCache load, not reading the
                                // stream into text.
                                long loadTime = System.currentTimeMillis();
                                // The page's own URL goes with the request, with WEBVIEW as the
                                // source.
                                FCacheRequest fCacheRequest = new FCacheRequest(FCacheRequest.Source.WEBVIEW, strUrl, mWebView.getUrl());
                                FCacheResourceResponse cacheRequest = FCache.newInstance().load(fCacheRequest);
                                long loadTime2 = System.currentTimeMillis() - loadTime;
                                if (cacheRequest != null) {
                                    if (cacheRequest.isComboUrl()) {
                                        CallBackResult result = new CallBackResult();
                                        // The whole response stream is read into one string here,
                                        // on the worker thread.
                                        result.addData("response", FileUtil.getText(cacheRequest.getInputStream()));
                                        result.addData("hitCount", Integer.valueOf(cacheRequest.getComboMatchCount()));
                                        result.addData("notHitCount", Integer.valueOf(cacheRequest.getComboMissedCount()));
                                        callback.success(result);
                                        // The success reply is sent before tracking, so tracking
                                        // work does not delay the page.
                                        String info = getComboInfo(cacheRequest, loadTime2, strUrl);
                                        if (mWebView.getTrackAdapter() != null) {
                                            mWebView.getTrackAdapter().callFCacheLoad(strUrl, loadTime2, cacheRequest.getCachePackageName(), cacheRequest.getCachePackageVersion(), info);
                                        }
                                    } else {
                                        // A response that is not a combo URL is not returned, even
                                        // though FCache produced one.
                                        callback.error("is not combo url");
                                    }
                                } else {
                                    callback.error();
                                }
                            } catch (Exception e) {
                                LogHelper.e("load_combo", strUrl, e, new Object[0]);
                                callback.error();
                            }
                        } else {
                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        }
                    }
                });
            } else {
                callback.error("url is empty!");
            }
        return true;
    }

    /**
     * Builds the tracking summary "key,loadTime,hit,missed". For key k1, 35 ms, 2 hits and 1 miss
     * it gives k1,35,2,1. Non-combo responses give null.
     */
    public static String getComboInfo(FCacheResourceResponse response, long loadTime, String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getComboInfo.(Lcom/zenvelix/android/fcache/FCacheResourceResponse;JLjava/lang/String;)Ljava/lang/String;", new Object[]{response, new Long(loadTime), url});
        } else if (!response.isComboUrl()) {
            return null;
        } else {
            String info = String.format("%s,%d,%d,%d", new Object[]{buildCacheKey(url), Long.valueOf(loadTime), Integer.valueOf(response.getComboMatchCount()), Integer.valueOf(response.getComboMissedCount())});
            return info;
        }
    }

    /** Uses the _fli_mod_key parameter of the url, or else the lowercase md5 of the url. */
    private static String buildCacheKey(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{url});
        }
        try {
            int index = url.indexOf("_fli_mod_key=");
            if (index > 0) {
                // The key runs from just after "_fli_mod_key=" to the next "&", so for
                // host/??a.js?_fli_mod_key=k1&x=2 it is k1. An empty value, or the parameter at
                // index 0, falls through to the md5.
                String cacheKey = url.substring("_fli_mod_key=".length() + index).split("[&]")[0];
                if (!TextUtils.isEmpty(cacheKey)) {
                    return cacheKey;
                }
            }
        } catch (Exception ex) {
            LogHelper.e("buildCacheKey", url, ex, new Object[0]);
        }
        return SignWorker.md5Signature(url).toLowerCase();
    }
}
