/*
 * Forwards an mtop request from the page to the networkService through FusionBus and answers the
 * page from the message's callback. execute copies the page parameters into a FusionMessage, fills
 * defaults for version, method and data type, and picks a signing actor from need_login. It also
 * adds the web view's URL as referer and its user agent as x-ua. onFinish splices the response
 * headers into the JSON body before reporting success, and onFailed builds an error object from
 * codes, descriptions, response data and headers. Both callbacks then pass the message and start
 * time to the web view's track adapter, if one exists.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsApiMetaData(method = "mtop", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class MtopPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        FusionMessage message = new FusionMessage();
        message.setService("networkService");
        message.setParam("api", params.getString("api"));
        // Defaults are v "*", method POST and data_type originaljson; a key present with a null
        // value passes null rather than the default.
        message.setParam("v", params.containsKey("v") ? params.getString("v") : "*");
        String reqMethod = params.containsKey("method") ? params.getString("method") : "POST";
        message.setParam("reqMethod", reqMethod);
        String dataType =
                params.containsKey("data_type") ? params.getString("data_type") : "originaljson";
        message.setParam("type", dataType);

        boolean needLogin;
        // need_login true selects mtop_ecode_sign; false or absent selects mtop_normal_sign.
        if (params.containsKey("need_login")) {
            needLogin = params.getBooleanValue("need_login");
            message.setActor(
                    needLogin ? "mtop_ecode_sign"
                            : "mtop_normal_sign");
        } else {
            needLogin = false;
            message.setActor("mtop_normal_sign");
        }

        if (params.containsKey("sec_type")) {
            // Any positive sec_type sends issec "1", and zero or negative sends "0" (for example,
            // 2 gives "1"); without sec_type, issec is not set.
            int secType = params.getIntValue("sec_type");
            message.setParam("issec", secType > 0 ? "1" : "0");
        }

        if (params.containsKey("timeout")) {
            // timeout is passed through as whatever JSON type the page sent.
            message.setParam("timeout", params.get("timeout"));
        }

        // ttid is sent only together with ttidable true.
        if (params.getBooleanValue("ttidable")) {
            message.setParam("ttidable", true);
            message.setParam("ttid", params.getString("ttid"));
        }

        if (params.containsKey("host")) {
            message.setParam("host", params.getString("host"));
        }
        if (params.containsKey("data")) {
            message.setParam("data", params.get("data"));
        }
        // ext_headers takes priority over headers; either one is sent as the text of its toString.
        if (params.containsKey("ext_headers") || params.containsKey("headers")) {
            message.setParam("ext_headers",
                    params.containsKey("ext_headers") ? params.get("ext_headers").toString() :
                            params.get("headers").toString());
        }
        String referUrl = this.mWebView.getUrl();
        boolean removeQuery = true;
        // Boolean.parseBoolean gives false for anything but a case-insensitive "true", so "yes" or
        // a null value also keeps the query.
        if (params.containsKey("remove_referer_query")) {
            removeQuery = Boolean.parseBoolean(params.getString("remove_referer_query"));
        }
        // blacklisted urls keep their query in the referer
        if (JsBridgeUtils.isRemoveRefererQueryBlackUrl(referUrl)) {
            removeQuery = false;
        }
        if (removeQuery) {
            referUrl = JsBridgeUtils.stripUrlParams(referUrl);
        }
        message.setParam("referer", referUrl);

        // prefetch, force, expires and setCache are always set, as null or false when absent;
        // setCache accepts either setCache or set_cache.
        final JSONArray jsonArray = params.getJSONArray("prefetch");
        message.setParam("prefetch", jsonArray);

        final boolean force = params.getBooleanValue("force");
        message.setParam("force", force);

        final Long expires = params.getLong("expires");
        message.setParam("expires", expires);

        final boolean setCache = params.getBooleanValue("setCache") || params.getBooleanValue("set_cache");
        message.setParam("setCache", setCache);

        String userAgent = this.mWebView.getUserAgentString();
        message.setParam("x-ua", userAgent);

        // 不自动重试
        message.setParam("retry_forbidden", params.getBooleanValue("retry_forbidden"));

        // Taken just before dispatch and captured by both callbacks, so the track adapter can time
        // the request.
        final long startTime = System.currentTimeMillis();

        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                JSONObject resultJso = new JSONObject();
                // errorCode is sent as a string, so code -1 becomes "-1"; the description fields
                // are added only when non-empty.
                resultJso.put("errorCode", String.valueOf(fusionMessage.getErrorCode()));
                resultJso.put("errorMsg", fusionMessage.getErrorMsg());

                if (!TextUtils.isEmpty(fusionMessage.getErrorDesp())) {
                    resultJso.put("errorDesc", fusionMessage.getErrorDesp());
                }

                if (!TextUtils.isEmpty(fusionMessage.getErrorDesc1())) {
                    resultJso.put("errorDesc1", fusionMessage.getErrorDesc1());
                }
                if (!TextUtils.isEmpty(fusionMessage.getErrorDesc2())) {
                    resultJso.put("errorDesc2", fusionMessage.getErrorDesc2());
                }
                if (fusionMessage.getResponseData() != null) {
                    resultJso.put("responseData", fusionMessage.getResponseData());
                }

                try {
                    Map<String, List<String>> headers = fusionMessage.getResponseHeaders();
                    // Entries with a null key are dropped, and a null header map yields an empty
                    // responseHeaders object.
                    Map<String, List<String>> retHeaders = new HashMap<String, List<String>>();
                    if (headers != null) {
                        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                            if (entry.getKey() != null) {
                                retHeaders.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    resultJso.put("responseHeaders", retHeaders);
                    callback.error(resultJso.toJSONString());
                } catch (Throwable e) {
                    UniApi.getLogger().error("MtopPlugin", "onFinish", e);
                }

                if (mWebView.getTrackAdapter() != null) {
                    mWebView.getTrackAdapter().addMtop(fusionMessage, startTime, false);
                }
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // String.valueOf turns a null response into the text "null".
                String data = String.valueOf(fusionMessage.getResponseData());
                try {
                    // Dropping the first character, the body's opening brace, lets the headers be
                    // spliced in as the first field: {"ret":[]} becomes {"response_header":{...},
                    // "ret":[]}.
                    String body = data.substring(1);
                    Map<String, List<String>> headers = fusionMessage.getResponseHeaders();
                    Map<String, List<String>> retHeaders = new HashMap<String, List<String>>();
                    if (headers != null) {
                        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                            if (entry.getKey() != null) {
                                retHeaders.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }

                    data = String.format("{\"response_header\":%s, %s", JSON.toJSONString(retHeaders), body);
                } catch (Throwable e) {
                    UniApi.getLogger().error("MtopPlugin", "onFinish", e);
                }
                callback.success(data);

                if (mWebView.getTrackAdapter() != null) {
                    mWebView.getTrackAdapter().addMtop(fusionMessage, startTime, true);
                }
            }
        });

        // Dispatch comes last, so every parameter and the callback are in place before the bus can
        // respond.
        FusionBus.getInstance().dispatch(message);
        // Returns true right away; the page's answer arrives through the FusionCallBack.
        return true;
    }

}
