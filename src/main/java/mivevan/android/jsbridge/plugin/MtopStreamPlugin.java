/*
 * Exposes a JS bridge method that starts or cancels a streaming network request identified by an
 * id the page supplies. execute validates the parameters first. For a request, createBusiness uses
 * the nested Builder to set the API name, version and body, then applies timeout, host, method,
 * response format, ttid, the security flag and headers. execute then stores the business in the
 * shared static map under the id, starts it, and forwards each stream callback to the page as an
 * event named after the id. Cancel, finish and error each remove the id's entry, and cancel also
 * cancels the stored business.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

import app.bridge.ConcatStringBuilder;
import app.bridge.JsonPairFactory;
import app.bridge.KeyBuilder;
import app.bridge.StringAppenderFour;
import app.bridge.TailAppender;

@JsApiMetaData(method = "mtop_stream", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class MtopStreamPlugin extends JsApiPlugin {
    /**
     * Static, so a cancel arriving through any plugin instance can reach a request started through
     * another. A second request with an id already in use replaces the earlier entry, and from
     * then on cancel reaches only the newer business.
     */
    static final Map<String, MtopBusiness> businesses = new ConcurrentHashMap<>();


    /**
     * Holds the page URL, the user agent, the raw "request" parameters and the business made in
     * the constructor. It also holds the header map that createBusiness fills and hands to the
     * business at the end.
     */
    private static class Builder {
        /**
         * Request body with every value turned into a string, for example {"a":1,"b":null} becomes
         * a="1" and b="".
         */
        private final Map<String, String> data;
        private final Map<String, String> headers;
        private final MtopBusiness business;
        private final JSONObject params;
        private final String url;
        private final String userAgent;

        /**
         * api and v are read here without checks, because execute has already rejected empty
         * values before createBusiness runs.
         */
        Builder(String url, String userAgent, JSONObject params) {
            this.params = params;
            this.url = url;
            this.userAgent = userAgent;

            data = new HashMap<>();
            headers = new HashMap<>();
            MtopRequest request = new MtopRequest();
            String api = params.getString("api");
            String v = params.getString("v");
            request.setApiName(api);
            request.setVersion(v);

            // Only a true value for "need_login" calls setNeedEcode; a missing or false value
            // leaves the request as it was built.
            if (params.containsKey("need_login")) {
                Boolean needMtopLogin = params.getBooleanValue("need_login");
                if (Boolean.TRUE.equals(needMtopLogin)) {
                    request.setNeedEcode(true);
                }
            }

            // A missing "data" object gives a body that holds only the version entry added below.
            JSONObject data = params.getJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }

            for (Map.Entry<String, Object> entry : data.entrySet()) {
                this.data.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
            }

            // Put after the caller's entries, so a caller-supplied "t-app-ver" is overwritten by
            // the app's version name.
            this.data.put("t-app-ver", VersionUtils.getVersionName(StaticContext.getContext()));
            request.setData(ReflectUtil.converMapToDataStr(this.data));

            this.business = MtopBusiness.build(Mtop.instance(null, RunningPageStack.getTopActivity()), request, null);
        }
    }

    /**
     * Applies the remaining request options, in a fixed order, to the business that Builder made,
     * and returns it. The caller must still enable stream mode, register a listener and start the
     * request.
     */
    private MtopBusiness createBusiness(JSONObject paramsJSON) {
        Builder builder = new Builder(mWebView.getUrl(), mWebView.getUserAgentString(), paramsJSON);

        // Timeout in milliseconds. A missing or negative value becomes 10000, while 0 passes
        // through unchanged. The same value goes to both setter overloads.
        Integer timeout = builder.params.getInteger("timeout");
        if (timeout == null || timeout < 0) {
            timeout = 10000;
        }
        builder.business.setSocketTimeoutMilliSecond(timeout);
        builder.business.setSocketTimeoutMilliSecond(timeout, timeout);

        String host = builder.params.getString("host");
        if (!TextUtils.isEmpty(host)) {
            builder.business.setCustomDomain(host);
        }

        // Defaults to POST, and only "head", "patch" and "get" (any case) change it. A value such
        // as "put" is therefore still sent as POST.
        MethodEnum method = MethodEnum.POST;
        String methodStr = builder.params.getString("method");
        if (!TextUtils.isEmpty(methodStr)) {
            if (methodStr.equalsIgnoreCase("head")) {
                method = MethodEnum.HEAD;
            } else if (methodStr.equalsIgnoreCase("patch")) {
                method = MethodEnum.PATCH;
            } else if (methodStr.equalsIgnoreCase("get")) {
                method = MethodEnum.GET;
            }
        }
        builder.business.reqMethod(method);

        // Only the exact lowercase "json" selects JSON; any other value keeps ORIGINALJSON.
        JsonTypeEnum jsonType = JsonTypeEnum.ORIGINALJSON;
        String dataType = builder.params.getString("data_type");
        if (!TextUtils.isEmpty(dataType) && dataType.equals("json")) {
            jsonType = JsonTypeEnum.JSON;
        }
        builder.business.setJsonType(jsonType);


        // The environment's ttid is used unless "ttidable" is true. In that case the caller's
        // "ttid" replaces it even when that key is missing, so the business then receives null.
        String ttid = UniApi.getEnvironment().getTtid();
        Boolean ttidable = builder.params.getBoolean("ttidable");
        if (Boolean.TRUE.equals(ttidable)) {
            ttid = builder.params.getString("ttid");
        }
        builder.business.ttid(ttid);

        // Any positive "sec_type" turns on useWua; zero, negative or missing values leave it off.
        Integer secType = builder.params.getInteger("sec_type");
        if (secType != null && secType > 0) {
            builder.business.useWua();
        }

        // URLs on the list checked by isRemoveRefererQueryBlackUrl keep their full form as
        // referer. Every other URL goes through stripUrlParams first.
        String referer = builder.url;
        if (!JsBridgeUtils.isRemoveRefererQueryBlackUrl(builder.url)) {
            // 去掉链接的query和自提部分，瘦身
            referer = JsBridgeUtils.stripUrlParams(builder.url);
        }
        builder.headers.put("referer", referer);

        String userAgent = builder.userAgent;
        if (!(TextUtils.isEmpty(userAgent))) {
            // Formed from the WebView user agent, a fixed tag, the app version name and a closing
            // parenthesis. It is skipped when the user agent is empty.
            String x_ua = ConcatStringBuilder.concatBuilder(userAgent, "_AliApp(LX/").append(VersionUtils.getVersionName(StaticContext.getContext())).append(")").toString();
            builder.headers.put("x-ua", x_ua);
        }

        // If both keys exist and "headers" is an object, "ext_headers" is ignored. Caller headers
        // are put after referer and x-ua, so a caller can overwrite those two. Null header values
        // become "".
        if (builder.params.containsKey("ext_headers") || builder.params.containsKey("headers")) {
            JSONObject ext_headers = builder.params.getJSONObject("headers");
            if (ext_headers == null) {
                ext_headers = builder.params.getJSONObject("ext_headers");
            }
            if (ext_headers != null) {
                for (Map.Entry<String, Object> entry : ext_headers.entrySet()) {
                    builder.headers.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
                }
            }
        }


        // Put last, so a non-empty environment projectId overrides a caller header with the same
        // name.
        String projectId = UniApi.getEnvironment().getString("projectId");
        if (!TextUtils.isEmpty(projectId)) {
            builder.headers.put("tb_eagleeyex_scm_project", projectId);
        }

        builder.business.headers(builder.headers);
        return builder.business;
    }

    /**
     * Validation builds a pair: the flag says whether to go on, and the text is either the action
     * to run or the error message. The action defaults to "request" only when the "action" key is
     * absent. A key present with a null value fails as "not support action null". The bridge's own
     * action argument is then replaced by the validated one.
     */
    @Override
    protected boolean execute(String action, JSONObject param, JsCallBackContext jsCallBackContext) {
        // 校验参数，second 为校验通过后的 action 或失败原因
        Pair<Boolean, String> pair;
        if (param == null) {
            pair = Pair.create(Boolean.FALSE, "invalid params, params is null");
        } else if (TextUtils.isEmpty(param.getString("id"))) {
            pair = Pair.create(Boolean.FALSE, "invalid params, id is null");
        } else {
            String paramAction = param.containsKey("action") ? param.getString("action") : "request";
            if ("cancel".equalsIgnoreCase(paramAction)) {
                pair = Pair.create(Boolean.TRUE, paramAction);
            } else if ("request".equalsIgnoreCase(paramAction)) {
                JSONObject request = param.getJSONObject("request");
                if (request == null) {
                    pair = Pair.create(Boolean.FALSE, "invalid params, request is null");
                } else if (TextUtils.isEmpty(request.getString("api"))) {
                    pair = Pair.create(Boolean.FALSE, "invalid params, api is null");
                } else if (TextUtils.isEmpty(request.getString("v"))) {
                    pair = Pair.create(Boolean.FALSE, "invalid params, v is null");
                } else {
                    pair = Pair.create(Boolean.TRUE, "request");
                }
            } else {
                pair = Pair.create(Boolean.FALSE, "not support action " + paramAction);
            }
        }
        // Every validation failure is answered here with code -1, and the method returns true so
        // the call still counts as handled.
        if (!(pair.first != null && pair.first)) {
            jsCallBackContext.error("-1", pair.second);
            return true;
        }

        boolean result = false;
        action = pair.second;
        if ("request".equalsIgnoreCase(action)) {
            JSONObject paramsJSON = param.getJSONObject("request");
            MtopBusiness business = createBusiness(paramsJSON);
            // Stream mode is set before the listener is registered and the request started.
            business.streamMode(true);
            String id = param.getString("id");
            // All three callbacks fire under this single event name, and the page tells them apart
            // by the "eventType" value.
            String eventName = KeyBuilder.build("mtop_stream", id);

            UniApi.getLogger().d("MtopStreamPlugin", business.request.getApiName() + "|" + id + "|startRequest");
            // Stored before the request starts, so a cancel for this id can find it at once and
            // the finish and error callbacks have an entry to remove.
            businesses.put(id, business);

            business.registerListener(new IMtopStreamListener() {
                @Override
                public void onError(MtopStreamErrorEvent mtopStreamErrorEvent, int requestType, Object requestContext) {
                    // The entry is removed before the page is notified, so a later cancel with
                    // this id finds nothing and still reports success. The event's values are
                    // logged and then sent under fixed keys with eventType "onError".
                    businesses.remove(id);
                    Map<String, List<String>> headers = mtopStreamErrorEvent.a;
                    String retCode = mtopStreamErrorEvent.b;
                    String reason = mtopStreamErrorEvent.c;
                    int receivedCounts = mtopStreamErrorEvent.d;
                    String mappingCode = mtopStreamErrorEvent.e;
                    int httpStatusCode = mtopStreamErrorEvent.f;
                    Logger logger = UniApi.getLogger();
                    StringBuilder builder = new StringBuilder();
                    builder.append(business.request.getApiName());
                    builder.append("|");
                    StringAppenderFour.appendFour(builder, id, "|error|", retCode, "|");
                    logger.d("MtopStreamPlugin", TailAppender.appendAndToString(builder, reason, "|", httpStatusCode));
                    JSONObject eventParams = new JSONObject();
                    eventParams.put("headers", headers);
                    eventParams.put("retCode", retCode);
                    eventParams.put("receivedCounts", receivedCounts);
                    eventParams.put("mappingCode", mappingCode);
                    eventParams.put("httpStatusCode", httpStatusCode);
                    eventParams.put("retMsg", reason);
                    eventParams.put("eventType", "onError");
                    eventParams.put("__container_uniqueId_key__", "default");
                    mWebView.fireEvent(eventName, eventParams.toJSONString());
                }

                @Override
                public void onFinish(MtopStreamFinishEvent mtopStreamFinishEvent, int requestType, Object requestContext) {
                    // Removes the entry and sends the same payload shape as onError, with
                    // eventType "onFinish" and no error log.
                    businesses.remove(id);
                    UniApi.getLogger().d("MtopStreamPlugin", business.request.getApiName() + "|" + id + "|finish");
                    Map<String, List<String>> headers = mtopStreamFinishEvent.a;
                    String retCode = mtopStreamFinishEvent.b;
                    String reason = mtopStreamFinishEvent.c;
                    int receivedCounts = mtopStreamFinishEvent.d;
                    String mappingCode = mtopStreamFinishEvent.e;
                    int httpStatusCode = mtopStreamFinishEvent.f;
                    JSONObject eventParams = new JSONObject();
                    eventParams.put("headers", headers);
                    eventParams.put("retCode", retCode);
                    eventParams.put("receivedCounts", receivedCounts);
                    eventParams.put("mappingCode", mappingCode);
                    eventParams.put("httpStatusCode", httpStatusCode);
                    eventParams.put("retMsg", reason);
                    eventParams.put("eventType", "onFinish");
                    eventParams.put("__container_uniqueId_key__", "default");
                    mWebView.fireEvent(eventName, eventParams.toJSONString());
                }

                @Override
                public void onReceiveData(MtopStreamResponse mtopStreamResponse, BaseOutDo baseOutDo, int requestType, Object requestContext) {
                    // Leaves the map entry in place, because only finish, error and cancel remove
                    // it, so a cancel can still reach the request between chunks.
                    UniApi.getLogger().d("MtopStreamPlugin", business.request.getApiName() + "|" + id + "|receiveData");
                    String api = mtopStreamResponse.c;
                    String v = mtopStreamResponse.d;
                    String[] ret = mtopStreamResponse.g;
                    Map<String, List<String>> headers = mtopStreamResponse.f;
                    String retCode = mtopStreamResponse.a;
                    String retMsg = mtopStreamResponse.b;
                    JSONObject data = null;

                    // The byte array is decoded with the charset StringUtils takes from the
                    // headers, and only its "data" object is kept. Any failure in decoding or
                    // parsing is caught, and the event is still fired with data null.
                    try {
                        JSONObject resObj = JSON.parseObject(new String(mtopStreamResponse.e, StringUtils.getHeaderCharset(headers)));
                        data = resObj.getJSONObject("data");
                    } catch (Throwable ue) {
                        UniApi.getLogger().d("MtopStreamPlugin", "catch UnsupportedEncodingException");
                    }

                    JSONObject param = JsonPairFactory.pairsOf("api", api, "v", v);
                    param.put("ret", ret);
                    param.put("headers", headers);
                    param.put("retCode", retCode);
                    param.put("retMsg", retMsg);
                    param.put("data", data);
                    param.put("eventType", "onReceive");
                    param.put("__container_uniqueId_key__", "default");
                    mWebView.fireEvent(eventName, param.toJSONString());
                }
            });
            // Started only after the listener is registered, so no callback can arrive before it
            // is in place.
            business.startRequest();
            result = true;
        } else if ("cancel".equalsIgnoreCase(action)) {
            try {
                String id = param.getString("id");
                if (businesses.containsKey(id)) {
                    MtopBusiness removed = businesses.remove(id);
                    if (removed != null) {
                        removed.cancelRequest();
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e("MtopStreamPlugin", "cancel failed: " + e);
            }
            result = true;
        }

        // Only the "request" and "cancel" branches can be reached here, and both set result to
        // true.
        if (result) {
            jsCallBackContext.success();
        } else {
            jsCallBackContext.error("-1", "mtop_stream not support action " + action);
        }
        return true;
    }
}
