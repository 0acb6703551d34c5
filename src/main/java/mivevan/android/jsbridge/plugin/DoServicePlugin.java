package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

@JsApiMetaData(method = "call_service", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class DoServicePlugin extends JsApiPlugin {

    static {
        ReportUtil.a(1007485777);
    }

    @Override
    public boolean execute(String method, JSONObject args, final JsCallBackContext callBackContext) {

        // Any exception in these steps ends in the catch and becomes a JS error, including the one
        // raised when buildFusionMessage returns null for an empty URL or unparsable params.
        try {
            String urlStr = args.getString("url");
            JSONObject datas = args.getJSONObject("headers");
            FusionMessage fusionMessage = buildFusionMessage(urlStr);
            normalizeMessage(fusionMessage, datas);
            dispatchFusionMessage(fusionMessage, callBackContext);
        } catch (Throwable e) {
            UniApi.getLogger().e("DoServicePlugin", e.getMessage(), e);

            callBackContext.error(e.getMessage());
        }
        return true;
    }

    public void dispatchFusionMessage(FusionMessage fusionMessage, final JsCallBackContext callBackContext) {

        fusionMessage.setSupportJson(false);

        // Copies the snake_case "set_cache" value to a "setCache" key and keeps the original.
        if (fusionMessage.containParam("set_cache")) {
            fusionMessage.setParam("setCache", fusionMessage.getParam("set_cache"));
        }

        // The WebView's user agent is sent along under "x-ua".
        fusionMessage.setParam("x-ua", webView.getUserAgentString());

        fusionMessage.setFusionCallBack(new FusionCallBack() {

            // One callback instance serves both onMessage and onError, so the two share
            // responseText.
            public String responseText = null;
            // Set when the callback is created, just before dispatch, so addMtop gets the
            // request's start time for its tracking.
            public long startTime = System.currentTimeMillis();

            @Override
            public void onMessage(FusionMessage responseMessage) {

                if (webView.getTrackAdapter() != null) {
                    webView.getTrackAdapter().onRecvMtop();
                }
                // Response data becomes text: a String is used as is, an Intent goes through
                // intentToJson, null becomes "", and anything else is serialized with fastjson.
                Object responseData = responseMessage.getResponseData();
                if (responseData instanceof String) { // String
                    responseText = (String) responseData;
                } else if (responseData instanceof Intent) {//Intent
                    responseText = JsBridgeUtils.intentToJson((Intent) responseData);
                } else if (responseData == null) {
                    responseText = "";
                } else {
                    responseText = JSON.toJSONString(responseData);
                }
                callBackContext.success(responseText);

                // a finished apk download may be installed right away
                if ("download_apk".equals(responseMessage.getActor())) {
                    // Only a Boolean TRUE param counts; a String "true" leaves auto install off.
                    boolean is_auto_install = Boolean.TRUE.equals(responseMessage.getParam("is_auto_install"));
                    String filePath = (String) responseMessage.getParam("apk_path");
                    if (is_auto_install) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri mUri = Uri.fromFile(new File(filePath));
                        intent.setDataAndType(mUri, "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                }

                if (webView.getTrackAdapter() != null) {
                    webView.getTrackAdapter().addMtop(responseMessage, startTime, true);
                }

            }

            @Override
            public void onError(FusionMessage responseMessage) {

                // Converts response data exactly as onMessage does.
                Object responseData = responseMessage.getResponseData();
                if (responseData instanceof String) { // String
                    responseText = (String) responseData;
                } else if (responseData instanceof Intent) {//Intent
                    responseText = JsBridgeUtils.intentToJson((Intent) responseData);
                } else if (responseData == null) {
                    responseText = "";
                } else {
                    responseText = JSON.toJSONString(responseData);
                }
                // without response data, report the error code and message instead
                if (TextUtils.isEmpty(responseText)) {
                    JSONObject errorParams = new JSONObject();
                    errorParams.put("errorCode", "" + responseMessage.getErrorCode());
                    errorParams.put("errorMsg", responseMessage.getErrorMsg());

                    if (!TextUtils.isEmpty(responseMessage.getErrorDesp())) {
                        errorParams.put("errorDesc", responseMessage.getErrorDesp());
                    }

                    responseText = errorParams.toJSONString();
                }
                callBackContext.error(responseText);

                if (webView.getTrackAdapter() != null) {
                    webView.getTrackAdapter().addMtop(responseMessage, startTime, false);
                }
            }
        });

        FusionBus.getInstance().dispatch(fusionMessage);
    }

    /**
     * Must run after buildFusionMessage, because it reads the service, actor and params that
     * method set.
     */
    public void normalizeMessage(FusionMessage fusionMessage, JSONObject datas) {

        // Done first so the networkService check below also matches messages that came in as
        // "biz".
        if ("biz".equals(fusionMessage.getService())) {
            fusionMessage.setService("networkService");
        }


        Map<String, Object> params = fusionMessage.getParams();

        // Only String values are rewritten: "originaljsonp" becomes "originaljson" and "jsonp"
        // becomes "json"; other values stay.
        if (params.containsKey("type")) {
            Object value = params.get("type");

            if (value instanceof String) {
                if ("originaljsonp".equals(value)) {
                    fusionMessage.setParam("type", "originaljson");
                }

                if ("jsonp".equals(value)) {
                    fusionMessage.setParam("type", "json");
                }
            }
        }

        if ("networkService".equals(fusionMessage.getService())) {
            String actor = fusionMessage.getActor();
            if ("mtop_normal_sign".equals(actor) || "mtop_ecode_sign".equals(actor)) {
                if (params.containsKey("method")) {
                    // The caller's "method" param is copied as a string under "reqMethod".
                    fusionMessage.setParam("reqMethod", params.get("method").toString());
                }

                String referer = webView.getUrl();
                if (params.containsKey("remove_referer_query")) {
                    // Boolean.parseBoolean ignores case and treats any text other than "true" as
                    // false, so the full page URL is kept then.
                    boolean isRemoveReferQuery = Boolean.parseBoolean(params.get("remove_referer_query").toString());
                    if (isRemoveReferQuery) {
                        referer = JsBridgeUtils.stripUrlParams(referer);
                    }
                }
                fusionMessage.setParam("referer", referer);
                if (datas != null) {
                    if (fusionMessage.containParam("headers")) {
                        // The existing headers param is reparsed from its string form and the JS
                        // headers are merged over it, e.g. {"a":"1"} with {"a":"2","b":"3"} gives
                        // {"a":"2","b":"3"}.
                        JSONObject headersObj = JSON.parseObject(fusionMessage.getParam("headers").toString());
                        headersObj.putAll(datas);
                        fusionMessage.setParam("headers", headersObj);
                    } else {
                        fusionMessage.setParam("headers", datas);
                    }
                }
            }
        }
    }


    /**
     * Returns null for an empty URL or when the params value is not valid JSON, and a message with
     * only its scheme set for unknown schemes.
     */
    public static FusionMessage buildFusionMessage(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        if (urlStr.startsWith("//")){
            urlStr = "https:" +urlStr;
        }
        FusionMessage fusionMessage = new FusionMessage();
        String newUrlStr = buildWebViewUrl(urlStr);
        if(newUrlStr != null) {
            urlStr = newUrlStr;
        }
        FusionMessage.SCHEME scheme = parseScheme(urlStr);
        String actorStr = extractPathAfterScheme(urlStr);

        /**
         * 1. 解析共用的部分, 目前仅支持 params 和 callback 两个参数
         */
        String paramsStr = null;
        String callBackStr = null;
        JSONObject params = null;

        // A "?" at index 0, or none at all, skips query parsing and params stay null.
        int questionMarkIndex = urlStr.indexOf("?");
        if (questionMarkIndex > 0) {
            String query = urlStr.substring(questionMarkIndex + 1);
            if (query != null) {
                try {
                    String[] items = query.split("&");
                    int size = items.length;
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // Keys are matched by prefix, and a later "params=" or "callback="
                            // item overwrites an earlier one; 7 and 9 are the prefix lengths.
                            if (items[i].startsWith("params=")) {
                                paramsStr = items[i].substring(7);
                            } else if (items[i].startsWith("callback=")) {
                                callBackStr = items[i].substring(9);
                            }
                        }
                    }

                    // Empty values skip URL decoding; a decode failure is only logged and leaves
                    // the values as they were.
                    paramsStr = TextUtils.isEmpty(paramsStr) ? paramsStr : URLDecoder.decode(paramsStr, "UTF-8");
                    callBackStr = TextUtils.isEmpty(callBackStr) ? callBackStr : URLDecoder.decode(callBackStr, "UTF-8");
                } catch (Exception e) {
                    Log.w("", e);
                }
            }
            try {
                params = JSON.parseObject(paramsStr);
            } catch (Exception e) {
                return null;
            }
        }
        fusionMessage.setScheme(scheme);

        String service = "";
        String actor = "";
        if (actorStr != null) {
            // "biz/x" gives service "biz" and actor "x"; any other count of parts, such as
            // "act_webview" or "a/b/c", uses the whole path for both.
            String[] s = actorStr.split("/");
            if (s.length == 2) {
                service = s[0];
                actor = s[1];
            } else {
                service = actor = actorStr;
            }
        }
        if (scheme == FusionMessage.SCHEME.Page) {
            fusionMessage.setService(service);

            fusionMessage.setCallback(callBackStr);
            copyObjectParams(fusionMessage, params, true);

            // A "page_name" param, when present, replaces the actor taken from the path.
            String pageName = (String) fusionMessage.getParam("page_name");
            if (pageName != null) {
                fusionMessage.setActor(pageName);
            } else {
                fusionMessage.setActor(actor);
            }
        } else if (scheme == FusionMessage.SCHEME.Native) {
            if (actorStr != null) {
                boolean p1 = true;
                // For these biz actors the "data" entry is copied as a raw value instead of being
                // expanded through setParams.
                if ("biz".equals(service) && ("mtop_ecode_sign".equals(actor) || "mtop_normal_sign".equals(actor))) {
                    p1 = false;
                }
                fusionMessage.setService(service);
                fusionMessage.setActor(actor);
                copyObjectParams(fusionMessage, params, p1);
            }
        } else if (scheme == FusionMessage.SCHEME.Bridge) {
            // Bridge messages take the whole path as actor and set no service.
            fusionMessage.setActor(actorStr);
            copyObjectParams(fusionMessage, params, true);
        }

        return fusionMessage;
    }

    private static void copyObjectParams(FusionMessage fusionMessage, JSONObject params, boolean isParseDataObj) {
        if (params != null) {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                // When expanding, a "data" value that is not a JSON object is dropped entirely
                // rather than copied as a plain param.
                if ("data".equals(key) && isParseDataObj) {
                    JSONObject jsonObj = params.getJSONObject(key);
                    if (jsonObj != null) {
                        fusionMessage.setParams(jsonObj.toJSONString());
                    }
                } else {
                    fusionMessage.setParam(key, params.get(key));
                }
            }
        }
    }

    public static String buildWebViewUrl(String urlStr) {
        String url = urlStr;
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            String params = null;

            try {
                JSONObject urlObj = new JSONObject();
                urlObj.put("url", url);
                params = urlObj.toJSONString();
                params = URLEncoder.encode(params, "utf-8");
            } catch (UnsupportedEncodingException e) {
                params = "{}";
                Log.w("", e);
            }

            return "page://act_webview?params=" + params;
        }
        return null;
    }

    public static FusionMessage.SCHEME parseScheme(String url) {
        if (url != null) {
            if (url.startsWith("page:")) {
                return FusionMessage.SCHEME.Page;
            } else if (url.startsWith("native:")) {
                return FusionMessage.SCHEME.Native;
            } else if (url.startsWith("bridge")) {
                return FusionMessage.SCHEME.Bridge;
            }
        }

        return FusionMessage.SCHEME.Unknow;
    }

    public static String extractPathAfterScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] strs = url.split("[?]");
        if (strs.length > 0) {
            String header = strs[0];
            String[] split = header.split("://");
            if (split.length > 1) {
                return split[1];
            }
        }
        return null;
    }
}
