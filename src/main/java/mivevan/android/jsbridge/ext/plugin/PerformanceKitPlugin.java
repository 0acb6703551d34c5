/*
 * Routes page script calls to the performance kit by the method field inside the data object. The
 * methods register and remove pre-request listeners, send pre-requests or parser requests, and
 * write or read cached data keyed by biz, primary key and type. Only register and get_cache_data
 * answer the callback; the other methods act and return without a reply. The return value is false
 * only for a null data object or an empty method, and true for any other method, including unknown
 * ones.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.v2.net.RequestListener;
import com.zenvelix.android.performancev2.PerformanceProtocol;
import com.zenvelix.android.performancev2.config.Option;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;

@JsApiMetaData(method = "performance_kit", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class PerformanceKitPlugin extends JsApiPlugin {

    public static final String METHOD_REGISTER = "register";
    public static final String METHOD_UNREGISTER = "unregister";
    public static final String METHOD_REQUEST = "request";
    public static final String METHOD_GET_CACHE_DATA = "get_cache_data";
    public static final String METHOD_SET_CACHE_DATA = "set_cache_data";
    public static final String METHOD_PARSER_REQUEST = "parser_request";

    /**
     * 执行并返回
     */
    @Override
    protected boolean execute(String action,
                              final JSONObject data, final JsCallBackContext callback) {
        if (data == null) {
            return false;
        }
        String method = data.getString("method");
        String bizScene = data.getString("biz");
        String businessId = data.getString("primary_key");
        String tabName = data.getString("type");
        String targetPageUrl = data.getString("target");
        JSONObject requestParams = null;
        Option option = null;
        JSONObject options = null;
        // data and option are read in their own try blocks, so a value that cannot be read as an
        // object leaves the local null instead of aborting the call.
        try {
            requestParams = data.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            options = data.getJSONObject("option");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(method)) {
            switch (method) {
                case METHOD_REGISTER:
                    // The listener wraps each outcome as a JSON string with a success flag and a
                    // data field holding text. A String success value is kept as is and other
                    // values are serialized, so success "ok" gives {"success":true,"data":"ok"}.
                    PagePerformanceKit.getInstance().registerPreRequestCallback(bizScene, businessId, tabName, null, new RequestListener() {

                        @Override
                        public void onFailure(Object errorData) {
                            // Failures are always serialized, even String ones, so the error
                            // message carries the JSON text of the error data.
                            if (callback != null){
                                JSONObject result = new JSONObject();
                                result.put("success", false);
                                result.put("data", JSON.toJSONString(errorData));
                                callback.error(result.toJSONString());
                            }
                        }

                        @Override
                        public void onSuccess(Object successData, String extensionInfo) {
                            if (callback != null){
                                JSONObject result = new JSONObject();
                                result.put("success", true);
                                if (successData instanceof String){
                                    result.put("data", successData);
                                }else {
                                    result.put("data", JSON.toJSONString(successData));
                                }
                                callback.success(result.toJSONString());
                            }
                        }
                    });
                    return true;
                case METHOD_UNREGISTER:
                    PagePerformanceKit.getInstance().unregisterPreRequestCallback(businessId, bizScene, tabName);
                    return true;
                case METHOD_REQUEST:
                    // A request without a data object is dropped without a reply.
                    if (requestParams != null) {
                        boolean bundleParams = data.getBooleanValue("bundleParams");
                        // With bundleParams set, each entry of data is copied into a Bundle as a
                        // string, so {"page":2} becomes the Bundle entry page = "2".
                        if (bundleParams) {
                            Bundle bundleRequestParams = new Bundle();
                            for (String key : requestParams.keySet()) {
                                String value = requestParams.getString(key);
                                bundleRequestParams.putString(key, value);
                            }
                            PagePerformanceKit.getInstance().sendPreRequest(bundleRequestParams, bizScene, tabName, null);
                        } else {
                        // Otherwise the builder path is used; the option object, when present, is
                        // converted with Option.parseFromMap.
                        PerformanceProtocol protocol = PagePerformanceKit.getInstance();
                        protocol
                                .createRequest()
                                .withBiz(bizScene)
                                .withParams(data)
                                .withTargetPageUrl(targetPageUrl)
                                .withOption(options != null ? Option.parseFromMap(options) : option)
                                .request();
                        }
                    }
                    return true;
                case METHOD_SET_CACHE_DATA:
                    // The cache value is read from the data field as a string, and an empty value
                    // skips the write.
                    String cacheData = data.getString("data");
                    if (!TextUtils.isEmpty(cacheData)) {
                        PagePerformanceKit.getInstance().setCacheData(bizScene, businessId, null, tabName, cacheData);
                    }
                    return true;
                case METHOD_GET_CACHE_DATA:
                    // Only the cache entry of the returned map is used: a String is sent as is and
                    // anything else is serialized. When the map or that entry is missing, a
                    // non-null callback gets error() with no arguments.
                    boolean result = false;
                    HashMap<String, Object> cacheDataMap = PagePerformanceKit.getInstance().getCacheData(bizScene, businessId, tabName);
                    if (cacheDataMap != null && callback != null){
                        Object cacheDataObj = cacheDataMap.get("cache");
                        if (cacheDataObj != null){
                            if (cacheDataObj instanceof String){
                                callback.success(cacheDataObj.toString());
                            }else {
                                callback.success(JSON.toJSONString(cacheDataObj));
                            }
                            result = true;
                        }
                    }
                    if (!result && callback != null){
                        callback.error();
                    }
                    return true;
                case METHOD_PARSER_REQUEST:
                    if (requestParams != null) {
                        // Like request, this is skipped without a reply when data is not an
                        // object.
                        PagePerformanceKit.getInstance().sendParserRequest(requestParams);
                    }
                    return true;
                default:
                    return true;
            }
        }
        return false;
    }

}
