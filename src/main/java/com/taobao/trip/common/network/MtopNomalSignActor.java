/*
 * Handles a FusionMessage by making one synchronous MTOP API call and putting the decoded response
 * text, or an error, back on the message. processFusionMessage checks the network first. If
 * prefetching is switched on and the message lists prefetch parameter paths, it builds a cache key
 * from their values and hands the message to processPrefetch. That path serves the message from
 * MtopCache, queues it behind an in-flight request with the same key, or makes the request itself
 * and notifies the waiters. getNetTaskResponse turns message params into the request, runs it,
 * records statistics and decodes the body through syncPaser.
 */
package com.taobao.trip.common.network;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.StatisticsPerformance;
import com.taobao.trip.common.network.impl.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.SignitureType;
import com.taobao.trip.common.network.prefetch.MtopCache;
import com.taobao.trip.common.network.prefetch.PrefetchSwitcher;
import com.taobao.trip.common.network.uploadlogs.TLogUploader;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.common.util.session.SessionManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Requests are signed with the type getSignType returns, and afterSyncRequest is an empty hook, so
 * subclasses can change both without touching the request flow.
 */
public class MtopNomalSignActor extends FusionActor {
    /**
     * When non-null, each method passes its arguments to ipc$dispatch and returns that result
     * instead of running its own body; the instanceof test also rules out null.
     */
    public transient static volatile IpChange $ipChange;

    private static final String PREFETCH_TAG = "MtopPrefetch";

    /**
     * Thrown by getNetTaskResponse after a session-invalid response has been handed to
     * MtopErrorHandler; callers treat it as already handled rather than as a failure.
     */
    public class LoginException extends java.lang.Exception {
        public static transient volatile IpChange $ipChange;

        public LoginException() {
            super();
        }

        static {
            ReportUtil.a(-1021542765);
        }

    }

    /**
     * Cache lifetime in milliseconds for prefetch results when no usable expires param is given;
     * unrelated to the socket timeout, which defaults to 20000 in getNetTaskResponse.
     */
    private static final long DEFAULT_TIMEOUT = 5000L;

    static {
        ReportUtil.a(1126113463);
    }

    private static final String TAG = MtopNomalSignActor.class.getSimpleName();

    /**
     * Returns false with error code 2 when offline, or with error code 7 when the request yields
     * null. Returns true when data was set, on LoginException with nothing set, and whenever the
     * prefetch path is taken.
     */
    @Override
    public boolean processFusionMessage(FusionMessage msg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (boolean) $ipChange.ipc$dispatch("processFusionMessage.(Lcom/taobao/trip/common/api/FusionMessage;)Z", new Object[]{this, msg});
        }
        long startTime = System.currentTimeMillis();

        boolean result = false;
        // No request is attempted offline; the stat is recorded against the api and v params so
        // the failure is still counted per API.
        if (!Utils.isNetworkAvailable(context)) {
            TLog.w(TAG, "isNetworkAvailable:false");
            StatisticsPerformance.getInstance().statisticMtopNetError((String) msg.getParam("api"),
                    (String) msg.getParam("v"), startTime, "ANDROID_SYS_NETWORK_UNAVAILABLE", "system error");
            msg.setError(2, "似乎未连接到互联网", "似乎未连接到互联网");
            return result;
        }
        // Prefetch begin
        String key = null;
        // startTime and the key-building duration are stored on the message for later timing. A
        // non-empty key routes to processPrefetch and returns true regardless of outcome; a null
        // or empty key falls through to a plain request.
        if (PrefetchSwitcher.isPrefetchEnabled()) {
            msg.setParam("startTime", startTime);
            key = generateKey(msg);
            msg.setParam("prefetchKey", key);
            msg.setParam("generateKeyTime", System.currentTimeMillis() - startTime);
            if (!TextUtils.isEmpty(key)) {
                processPrefetch(key, msg);
                return true;
            }
        }
        // Prefetch end

        try {
            Object response = getNetTaskResponse(msg);

            if (response != null) {
                result = true;
                msg.setResponseData(response);
            } else {
                msg.setError(7, "system error", "system error");
            }
        } catch (LoginException e) {
            result = true;
        }
        return result;
    }

    /**
     * force and setCache must hold Boolean values when present, since they are cast directly.
     * expires accepts Long, Integer or a numeric String: "3000" gives 3000, Integer 800 gives 800,
     * "abc" logs a warning and keeps 5000, and any other type is ignored.
     */
    private void processPrefetch(String key, FusionMessage msg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("processPrefetch.(Ljava/lang/String;Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, key, msg});
            return;
        }
        long start = System.currentTimeMillis();
        boolean isForce = false;
        if (msg.getParam("force") != null) {
            isForce = (boolean) msg.getParam("force");
        }
        // 不配置默认false，在配置false的情况下http/api返回结果不进入缓存
        // 配置成true的情况下http/api返回结果进入缓存
        TLog.d(PREFETCH_TAG, key + " is force? " + isForce);
        boolean needCache = false;
        if (msg.getParam("setCache") != null) {
            needCache = (boolean) msg.getParam("setCache");
        }
        TLog.d(PREFETCH_TAG, key + " is setCache? " + needCache);

        // 不配置expires默认值为5s
        long expires = DEFAULT_TIMEOUT;
        Object expiresObj = msg.getParam("expires");
        if (expiresObj != null) {
            if (expiresObj instanceof Long) {
                expires = (long) expiresObj;
            } else if (expiresObj instanceof Integer) {
                expires = (int) expiresObj;
            } else if (expiresObj instanceof String) {
                try {
                    expires = Long.parseLong((String) expiresObj);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            }
        }
        TLog.d(PREFETCH_TAG, key + " expires: " + expires);

        long processParamsTime = System.currentTimeMillis() - start;
        msg.setParam("processParamsTime", processParamsTime);
        TLog.d(PREFETCH_TAG, key + " processParamsTime: " + processParamsTime);

        // A forced request skips both the cache lookup and joining an in-flight request, but still
        // feeds waiters and, if asked, the cache.
        if (isForce) {
            forceRefresh(key, needCache, expires, msg);
        } else {
            normalPrefetch(key, needCache, expires, msg);
        }
    }


    /**
     * ongoingStart marks the key as in flight so normalPrefetch calls with the same key queue
     * behind this request instead of sending their own. On LoginException the waiters get null,
     * the key is cleared, and this message gets no response data.
     */
    private void forceRefresh(String key, boolean needCache, long expires, FusionMessage msg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("forceRefresh.(Ljava/lang/String;ZJLcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, key, needCache, expires, msg});
            return;
        }
        msg.setParam("requestType", "force");
        MtopCache.getInstance().ongoingStart(key);

        Object response = null;
        try {
            response = getNetTaskResponse(msg);
        } catch (LoginException e) {
            MtopCache.getInstance().notifyWaitingList(key, null);
            MtopCache.getInstance().ongoingFinish(key);
            return;
        }


        // Waiters are notified before the result is cached and before ongoingFinish, so no queued
        // message is left behind once the key stops being ongoing.
        MtopCache.getInstance().notifyWaitingList(key, response);

        // Only non-null responses are cached, and only when setCache was true; otherwise the
        // result reaches just this message and the current waiters.
        if (needCache && response != null) {
            MtopCache.getInstance().setToCache(key, expires, response);
        }

        MtopCache.getInstance().ongoingFinish(key);
        msg.setResponseData(response);
    }

    /**
     * Tries three sources in order, recording which one served the message as type memory, ongoing
     * or miss. The timing map replaces the prefetch param after key generation, and entries put
     * later are still visible through it.
     */
    private void normalPrefetch(String key, boolean needCache, long expires, FusionMessage msg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("normalPrefetch.(Ljava/lang/String;ZJLcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, key, needCache, expires, msg});
            return;
        }
        long start = System.currentTimeMillis();
        Map<String, String> timing = new HashMap<>();
        // Timing for check in
        timing.put("key", key);
        msg.setParam("prefetch", timing);
        timing.put("start", String.valueOf(start));

        // first holds a cached response, if any; second is extra information that is recorded only
        // on a miss.
        Pair<?, ?> result = MtopCache.getInstance().getFromCache(key);
        Object responseFromOtherThread = result.first;
        if (responseFromOtherThread != null) {
            TLog.d(PREFETCH_TAG, key + " hit primary");
            timing.put("type", "memory");
            msg.setResponseData(responseFromOtherThread);
            return;
        }

        boolean needContinue = !MtopCache.getInstance().isOngoing(key);
        if (!needContinue) {
            TLog.d(PREFETCH_TAG, key + " hit on the flight");
            timing.put("type", "ongoing");
            // Returns without setting response data; the message waits in MtopCache's list until
            // the thread that owns the request calls notifyWaitingList with its result.
            MtopCache.getInstance().addToWaitingList(key, msg);
            return;
        }

        TLog.d(PREFETCH_TAG, "request");
        timing.put("type", "miss");
        // Records second as text, or "unknown" when it is null.
        timing.put("extra", result.second == null ? "unknown" : String.valueOf(result.second));

        // From here on this thread owns the key, so every exit below must call ongoingFinish,
        // including the LoginException one.
        MtopCache.getInstance().ongoingStart(key);

        Object response = null;
        try {
            response = getNetTaskResponse(msg);
        } catch (LoginException e) {
            MtopCache.getInstance().notifyWaitingList(key, null);
            MtopCache.getInstance().ongoingFinish(key);
            return;
        }

        // 通知等待队列
        MtopCache.getInstance().notifyWaitingList(key, response);
        TLog.d(PREFETCH_TAG, "notify waiting list");

        if (needCache && response != null) {
            MtopCache.getInstance().setToCache(key, expires, response);
        }

        MtopCache.getInstance().ongoingFinish(key);
        msg.setResponseData(response);
    }

    /**
     * The prefetch param is a JSONArray of dot-separated paths into params. String values are
     * parsed as JSON and JSONObject values are walked into, and the value where the walk stops is
     * appended with no separator. Example: data "{\"cityId\":571,\"day\":3}" with paths
     * ["data.cityId","data.day"] gives key "5713".
     */
    private String generateKey(FusionMessage msg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("generateKey.(Lcom/taobao/trip/common/api/FusionMessage;)Ljava/lang/String;", new Object[]{this, msg});
        }
        String key = null;
        Map<String, Object> params = msg.getParams();
        if (params == null) return null;
        Object prefetchObj = params.get("prefetch");
        if (prefetchObj == null) return null;

        JSONArray paramNodeArray = (JSONArray) prefetchObj;
        if (paramNodeArray.size() == 0) return null;

        StringBuilder keyPattern = new StringBuilder();
        StringBuilder keyContent = new StringBuilder();
        for (Object paramNodeObj : paramNodeArray) {
            String paramNodeString = paramNodeObj.toString();
            keyPattern.append(paramNodeString).append(",");

            String[] paramNodes = paramNodeString.split("\\.");
            Object node = null;
            // split returns an empty array only for a path made solely of dots, in which case the
            // whole string is looked up directly.
            if (paramNodes.length != 0) {
                Map<String, Object> temp = params;
                for (int i = 0; i < paramNodes.length; i++) {
                    String paramNode = paramNodes[i];
                    if (temp == null) break;
                    node = temp.get(paramNode);
                    // A missing segment leaves node null, so that path adds nothing; a path that
                    // stops at a non-object value such as a number contributes that value.
                    if (node == null) break;
                    if (node instanceof String) {
                        try {
                            temp = JSON.parseObject((String) node);
                        } catch (Exception e) {
                            break;
                        }
                    } else if (node instanceof JSONObject) {
                        temp = (JSONObject) node;
                    } else {
                        break;
                    }
                }
            } else {
                node = params.get(paramNodeString);
            }

            if (node != null) {
                keyContent.append(node.toString());
            }
        }

        // Is an empty string when no path resolves, which processFusionMessage treats the same as
        // having no prefetch config.
        key = keyContent.toString();
        TLog.d(PREFETCH_TAG, "key pattern: " + keyPattern.toString());
        TLog.d(PREFETCH_TAG, "key content: " + key);
        return key;
    }

    /**
     * Always the normal type here; overriding it to return SIGN_TYPE_ECODE turns on needEcode in
     * getNetTaskResponse.
     */
    public SignitureType getSignType(FusionMessage msg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (SignitureType) $ipChange.ipc$dispatch("getSignType.(Lcom/taobao/trip/common/api/FusionMessage;)Lcom/taobao/trip/common/network/impl/SignitureType;", new Object[]{this, msg});
        }
        return SignitureType.SIGN_TYPE_NORMAL;
    }

    /**
     * Returns the decoded body text, or null when there is no response, the body is empty, or any
     * exception other than LoginException occurs; those are logged and swallowed.
     */
    public Object getNetTaskResponse(FusionMessage msg) throws LoginException {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return $ipChange.ipc$dispatch("getNetTaskResponse.(Lcom/taobao/trip/common/api/FusionMessage;)Ljava/lang/Object;", new Object[]{this, msg});
        }
        Object result = null;
        try {
            TLog.t(TAG, "----request header----\n");
            long startTime = System.currentTimeMillis();
            MtopRequest mtopRequest = new MtopRequest();
            String api = (String) msg.getParam("api");
            String v = (String) msg.getParam("v");

            SignitureType signType = getSignType(msg);

            //check need ecode
            boolean needEcode = SignitureType.SIGN_TYPE_ECODE == signType;
            //check needSession
            boolean needSession = !TextUtils.isEmpty(SessionManager.getInstance(context).getSid());

            mtopRequest.setApiName(api);
            mtopRequest.setVersion(v);
            mtopRequest.setNeedEcode(needEcode);
            mtopRequest.setNeedSession(needSession);

            // 请求path data拼接
            Map<String, String> data = new HashMap<String, String>();
            // data may be a String or JSONObject, which is reparsed from its text, or a Bundle.
            // Each value is flattened to its string form, so nested objects become JSON text, and
            // any other type is ignored.
            if (msg.getParams().containsKey("data")) {
                Object dataObj = msg.getParam("data");
                if (dataObj instanceof String || dataObj instanceof JSONObject) {
                    JSONObject jsonData = JSON.parseObject(dataObj.toString());
                    for (String dataKey : jsonData.keySet()) {
                        data.put(dataKey, jsonData.get(dataKey).toString());
                    }
                } else if (dataObj instanceof Bundle) {
                    Bundle bundle = (Bundle) dataObj;
                    for (String dataKey : bundle.keySet()) {
                        data.put(dataKey, bundle.get(dataKey).toString());
                    }
                }
            }

            // Must run before setData, since it may add entries that need to be part of the
            // serialized data.
            NetWorkUtils.setDynamicAppVersion(data);
            mtopRequest.setData(ReflectUtil.converMapToDataStr(data));

            // ORIGINALJSON is the default; only the exact value "json" switches to JSON.
            JsonTypeEnum jte = JsonTypeEnum.ORIGINALJSON;
            String type = (String) msg.getParam("type");
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("json")) {
                    jte = JsonTypeEnum.JSON;
                }
            }

            TLog.t(TAG, "type" + jte.getJsonType());
            Object ttidableObj = msg.getParam("ttidable");
            String ttid = null;
            // ttid is passed only when ttidable's text parses as true, so Boolean true and "TRUE"
            // both enable it.
            if (ttidableObj != null && Boolean.parseBoolean(ttidableObj.toString())) {
                ttid = (String) msg.getParam("ttid");
            }

            MtopBuilder builder = MtopCreator.buildMtop(
                    context, mtopRequest, NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET, null, ttid);

            // build sec wua
            String isSecStr = (String) msg.getParam("issec");
            boolean needSecWua = "1".equalsIgnoreCase(isSecStr) && !TextUtils.isEmpty(isSecStr);
            if (needSecWua) {
                builder.useWua();
            }

            builder.setJsonType(jte);

            // Only a Long timeout is honoured: 8000L gives 8000, Integer 8000 is ignored and
            // leaves 20000, and zero or less becomes 200000. A Long beyond int range makes
            // parseInt throw, and the outer catch turns that into a null result.
            int timeOut = 20000;
            Object timeout = msg.getParam("timeout");

            if (timeout != null && timeout instanceof Long) {
                timeOut = Integer.parseInt(timeout.toString());
            }

            if (timeOut <= 0) {
                timeOut = 200 * 1000;
            }

            builder.setSocketTimeoutMilliSecond(timeOut);

            Object reqMethod = msg.getParam("reqMethod");
            if (reqMethod != null && "post".equalsIgnoreCase((String) reqMethod)) {
                builder.reqMethod(MethodEnum.POST);
            }

            // Headers are merged in order, so a later put wins: ext_headers can replace referer,
            // and x-ua replaces an ext_headers x-ua.
            Object extHeaderJsonStr = null;
            Map<String, String> header = new HashMap<>();
            String referer = (String) msg.getParam("referer");
            if (!TextUtils.isEmpty(referer)) {
                header.put("referer", referer);
            }
            extHeaderJsonStr = msg.getParam("ext_headers");


            if (extHeaderJsonStr != null && extHeaderJsonStr instanceof String) {
                JSONObject jsonHeaders = JSON.parseObject(extHeaderJsonStr.toString());
                for (String key : jsonHeaders.keySet()) {
                    header.put(key, jsonHeaders.get(key).toString());
                }
            }

            if (msg.containParam("x-ua")) {
                // The app version is appended, so x-ua "Foo" with version "9.0" becomes
                // "Foo_AliApp(LX/9.0)".
                header.put("x-ua", msg.getParam("x-ua") + "_AliApp(LX/" + Utils.GetAppVersion(context) + ")");
            }

            NetWorkUtils.appendZenvelixHeaders(header);

            builder.headers(header);

            MtopResponse response = builder.syncRequest();

            // Runs right after every syncRequest, before the response is examined, even when the
            // response is null.
            afterSyncRequest(msg, mtopRequest, response);

            // Success, network errors and other business errors each record a different stat, but
            // the body is decoded in all three cases, so error bodies reach the caller as ordinary
            // results.
            if (response != null) {
                if (response.isApiSuccess()) {
                    StatisticsPerformance.getInstance().statisticMtopNetwork(mtopRequest.getApiName(),
                            mtopRequest.getVersion(), startTime, response);
                    //上传日志
                    TLogUploader.uploadFileAfterFeedback(msg, api, response);
                } else if (response.isNetworkError()) {
                    StatisticsPerformance.getInstance().statisticMtopNetError(mtopRequest.getApiName(),
                            mtopRequest.getVersion(), startTime, response.getRetCode(), response.getRetMsg());
                } else {
                    boolean isSessionInvalid = MtopErrorHandler.isSessionInvalid(response);
                    // Only a session-invalid response escapes as LoginException, after the error
                    // handler has been given the builder and the message.
                    if (isSessionInvalid) {
                        MtopErrorHandler.handleH5SessionInvalid(builder, msg);
                        throw new LoginException();
                    }

                    StatisticsPerformance.getInstance().statisticMtopBizError(mtopRequest.getApiName(),
                            mtopRequest.getVersion(), startTime, response.getRetCode(), response.getRetMsg());
                }

                Map<String, List<String>> headerMap = response.getHeaderFields();
                String charsetName = Utils.parseCharSetName(headerMap);

                result = syncPaser(response.getBytedata(), charsetName);
            }
        } catch (LoginException e) {
            // Rethrown so the generic catch below does not swallow it and turn it into a null
            // result.
            throw e;
        } catch (Exception e) {
            TLog.e(TAG, "invoke network.syncSend error.", e);
        }
        return result;
    }

    /**
     * Decodes the body with the charset taken from the response headers. An unsupported charset is
     * logged and leaves null, and an empty decoded string also returns null, so callers see null
     * for any unusable body.
     */
    public static Object syncPaser(byte[] byteData, String charsetName) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return $ipChange.ipc$dispatch("syncPaser.([BLjava/lang/String;)Ljava/lang/Object;", new Object[]{byteData, charsetName});
        }
        Object result = null;

        TLog.t(TAG, "----response header----\n");

        if (byteData != null) {
            String resultStr = null;
            try {
                resultStr = new String(byteData, charsetName);
            } catch (UnsupportedEncodingException e) {
                Log.w("StackTrace", e);
            }

            TLog.t(TAG, "result: " + resultStr);

            if (!TextUtils.isEmpty(resultStr)) {
                result = resultStr;
            }

        }

        return result;
    }


    /**
     * Empty hook called from getNetTaskResponse after every request; response may be null, and
     * subclasses can inspect or record request and response here.
     */
    public void afterSyncRequest(final FusionMessage msg, MtopRequest mtopRequest, MtopResponse response) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("afterSyncRequest.(Lcom/taobao/trip/common/api/FusionMessage;Lmtopsdk/mtop/domain/MtopRequest;Lmtopsdk/mtop/domain/MtopResponse;)V", new Object[]{this, msg, mtopRequest, response});
            return;
        }

    }

}
