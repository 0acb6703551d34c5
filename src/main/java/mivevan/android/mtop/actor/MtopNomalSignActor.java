/*
 * Handles network request messages by building a request from the message parameters, sending it
 * synchronously and putting the decoded body or an error on the message. When prefetch is enabled
 * and the cache is initialised, processFusionMessage derives a cache key with generatePrefetchKey
 * and buildCacheKey. It then either forces a fresh request or calls handlePrefetch, which serves a
 * cached entry, parks the message in PrefetchCallbackManager behind a running request for the same
 * key, or sends the request itself. The ThunderBird singleton holds the cache, the per-key ongoing
 * markers and the notify step that releases parked messages, so each sending path runs
 * ongoingStart, the request, setToCache, notify and ongoingFinish in that order. Without network,
 * only a cache lookup is tried.
 */
package mivevan.android.mtop.actor;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheItem;
import com.zenvelix.thunderbird.ThunderBird;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.SignitureType;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ErrorConstant;
import mtopsdk.mtop.util.ReflectUtil;

import app.bridge.ConcatLogHelper;
import app.bridge.LoggerBoolAppender;
import app.bridge.MapFactory;

/**
 * Subclasses can change signing through getSignType and the whole send through doRequest; the
 * caching logic stays here.
 */
public class MtopNomalSignActor extends FusionActor {
    /**
     * Turns the listener-based asynchronous request into a blocking call: all three callbacks
     * complete the same future with the response they receive, and the calling thread waits on it
     * for the given timeout, or 20000 ms when that is zero or negative.
     */
    private MtopResponse requestWithTimeout(final MtopBusiness mtopBusiness, int socketTimeoutMilliSecond) {
        final CompletableFuture<MtopResponse> future = new CompletableFuture<MtopResponse>();
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                future.complete(response);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object context) {
                future.complete(response);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                future.complete(response);
            }
        });

        // The listener is registered before the request starts, so a callback that fires right
        // away still completes the future.
        mtopBusiness.startRequest();
        int timeoutMs = 20000;
        if (socketTimeoutMilliSecond > 0) {
            timeoutMs = socketTimeoutMilliSecond;
        }
        try {
            // Only the first complete call takes effect; a callback arriving after the wait has
            // given up changes nothing for this caller.
            MtopResponse response = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            return response;
        } catch (Exception e) {
            MtopRequest request = mtopBusiness.request;
            MtopResponse errorResponse = new MtopResponse(request.getApiName(), request.getVersion(), "ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT", "服务竟然出错了");
            // The mapping code suffix is looked up from the ret code, then appended to the
            // response code to form the full mapping code.
            errorResponse.mappingCodeSuffix = ErrorConstant.getMappingCodeByErrorCode(errorResponse.getRetCode());
            errorResponse.mappingCode = ErrorConstant.appendMappingCode(errorResponse.getResponseCode(), errorResponse.mappingCodeSuffix);
            return errorResponse;
        }
    }

    /**
     * Builds a deterministic key from parameter names: names are sorted, each is looked up in
     * params, possibly through a dotted path, and each found value becomes name=value, joined with
     * a vertical bar. Names with no value are dropped, so an empty set or no matches gives an
     * empty string. Example: names {b, a.x} with params where a is the JSON string {"x":1} and b
     * is 2 give "a.x=1|b=2".
     */
    private String buildCacheKey(@NonNull Set<String> keySet, @NonNull Map<String, Object> params) {
        // sort dimension and construct the unique key with its values
        TreeSet<String> dimension = new TreeSet<>(keySet);
        List<String> entries = new ArrayList<>();
        for (String argKey : dimension) {
            // A name without dots splits into a one-element array and goes through the loop below
            // as a single top-level lookup.
            String[] strs = argKey.split("\\.");
            Object result = null;
            if (strs.length == 0) {
                result = params.get(argKey);
            } else { // 尝试寻找深层 JSON 中的对象，且只处理 JSONOBJECT 类型的层次结构，发现非符合的层次结构则停止搜索
                Map<String, Object> current = params;
                // Walks one segment at a time; result keeps the value of the last segment reached,
                // so a path that stops early at a non-object value keys on that value. For a.x.y
                // where x holds a number, the number of x is used.
                for (String it : strs) {
                    if (current == null) {
                        break;
                    }
                    Object object = current.get(it);
                    // A missing segment discards anything found so far, so the whole name is left
                    // out of the key.
                    if (object == null) {
                        result = null;
                        break;
                    } else {
                        result = object;
                    }
                    // JSON 数据类型可能为 JSONOBJECT 或是 String
                    if (object instanceof String) {
                        // A string that is not valid JSON stops the walk with the string itself as
                        // the result.
                        try {
                            // 尝试解析为 JSONObject
                            current = JSON.parseObject((String) object);
                        } catch (Exception e) {
                            break;
                        }
                    } else if (object instanceof JSONObject) {
                        current = (JSONObject) object;
                    } else {
                        break;
                    }
                }
            }
            if (result != null) {
                entries.add(argKey + "=" + result);
            }
        }
        String key2 = TextUtils.join("|", entries);
        ConcatLogHelper.logMessage("key content: ", key2, UniApi.getLogger(), "mtop.MtopPrefetch");
        return key2;
    }

    /**
     * Serves message from the cache, joins an in-flight request for the same key, or issues the
     * request itself. Returns true when data was attached to message in this call. Returns false
     * when only cached data was allowed and none was found, when the message was queued on an
     * in-flight request, when the session was invalid, or when the request failed (its error is
     * then set on message).
     */
    private boolean handlePrefetch(final String unionKey, boolean withSetCache, long expires, boolean withTracking, boolean onlyInCache, final FusionMessage message) {
        final long startTime = System.currentTimeMillis();
        // prefetchInfo collects the key, the start time, the hit type (memory, ongoing or miss)
        // and the cache error code; it goes to ThunderBirdTracker or is stored on the message for
        // later callbacks.
        HashMap prefetchInfo = MapFactory.newSingleEntryMap(1, "key", unionKey);
        prefetchInfo.put("start", String.valueOf(startTime));

        // 尝试从缓存中获取
        String itemStr = ThunderBird.getInstance().getFromCache(unionKey);
        ThunderBirdCacheItem ttbCacheItem = null;
        // An empty or absent cache string counts as a miss; otherwise the item is decoded and used
        // only when its error code is 0 and it has data.
        if (!TextUtils.isEmpty(itemStr)) {
            ttbCacheItem = ThunderBirdCacheItem.fromString(itemStr);
            String cachedData = ttbCacheItem.getData();

            // A cached item with a nonzero error code falls through, and that code is reported as
            // the miss reason below.
            if (ttbCacheItem.getErrorCode() == 0 && cachedData != null) {
                if (withTracking) {
                    ThunderBirdTracker.reportAlarm(message, unionKey, "memory", startTime);
                }
                ConcatLogHelper.logMessage(unionKey, " hit primary", UniApi.getLogger(), "mtop.MtopPrefetch");
                prefetchInfo.put("type", "memory");
                ThunderBirdTracker.appendPrefetchInfo(prefetchInfo, cachedData, message);
                return true;
            }
        }

        // In cache-only mode nothing is parked or requested, and the message is left with neither
        // data nor error for the caller to handle.
        if (onlyInCache) {
            return false;
        }

        // A request for this key is already running, so this message is parked in
        // PrefetchCallbackManager, whose onNotified fills it from the data delivered for the same
        // key.
        boolean onTheFlight = ThunderBird.getInstance().isOngoing(unionKey);
        if (onTheFlight) {
            if (withTracking) {
                ThunderBirdTracker.reportAlarm(message, unionKey, "ongoing", startTime);
            }
            ConcatLogHelper.logMessage(unionKey, " hit on the flight", UniApi.getLogger(), "mtop.MtopPrefetch");
            prefetchInfo.put("type", "ongoing");
            // The prefetch info is stored on the message so onNotified can pass it to
            // appendPrefetchInfo when the data arrives.
            message.setParam("prefetch", prefetchInfo);
            PrefetchCallbackManager.getInstance().addToWaitingLists(unionKey, message);
            return false;
        } else {
            ConcatLogHelper.logMessage(unionKey, " miss", UniApi.getLogger(), "mtop.MtopPrefetch");
            prefetchInfo.put("type", "miss");
            // -1 marks a miss with no cache entry at all; an entry rejected above reports its own
            // error code instead.
            String errorCode = "-1";
            if (ttbCacheItem != null) {
                errorCode = String.valueOf(ttbCacheItem.getErrorCode());
                prefetchInfo.put("extra", errorCode);
            }

            if (withTracking) {
                ThunderBirdTracker.reportAlarm(message, unionKey, errorCode, startTime);
            }

            // 缓存未命中，则存在请求并不存在，需要设置一个中间状态，标志着这次请求已经被发出
            if (withSetCache) {
                // Marking the key as ongoing before the request makes concurrent callers with the
                // same key take the parking branch above instead of sending again; it is done only
                // when results are cached, and ongoingFinish below has the same guard.
                ThunderBird.getInstance().ongoingStart(unionKey);
            }

            Object networkResp = null;
            try {
                networkResp = doRequest(message);
            } catch (LoginException e) {
                ThunderBird.getInstance().notify(unionKey, null);
                if (withSetCache) {
                    ThunderBird.getInstance().ongoingFinish(unionKey);
                }
                return false;
            } catch (MtopException e) {
                UniApi.getLogger().e("mtop.MtopPrefetch", e);
                message.setError(7, e.retCode, e.retMsg);
            }

            String respString = networkResp != null ? networkResp.toString() : null;
            // Only a non-null response is cached, with the given expiry; failures are not stored
            // here.
            if (withSetCache && networkResp != null) {
                UniApi.getLogger().d("mtop.MtopPrefetch", "normal setToCache");
                ThunderBird.getInstance().setToCache(unionKey, expires, respString);
            }

            // Waiters are notified whether the request succeeded or not; a null string gives them
            // the system error.
            ThunderBird.getInstance().notify(unionKey, respString); // 释放等待锁
            UniApi.getLogger().d("mtop.MtopPrefetch", "normal notify waiting list");
            if (withSetCache) {
                ThunderBird.getInstance().ongoingFinish(unionKey);
            }
            // A failed message, such as one marked in the MtopException branch, ends here without
            // data attached.
            if (message.isFailed()) {
                return false;
            }
            ThunderBirdTracker.appendPrefetchInfo(prefetchInfo, networkResp, message);
            return true;
        }
    }

    /**
     * Decodes raw response bytes with the charset taken from the response headers; null bytes, an
     * encoding the platform rejects or an empty decoded string all give null, which
     * processFusionMessage turns into a system error.
     */
    public static Object decodeResponse(byte[] mtopBytedata, String headerEncoding) {
        UniApi.getLogger().d("mtop.MtopNomalSignActor", "----response header----\n");
        if (mtopBytedata != null) {
            String resultStr = null;
            try {
                resultStr = new String(mtopBytedata, headerEncoding);
            } catch (UnsupportedEncodingException e2) {
                Log.w("StackTrace", e2);
            }
            UniApi.getLogger().d("mtop.MtopNomalSignActor", "result: " + resultStr);
            if (!TextUtils.isEmpty(resultStr)) {
                return resultStr;
            }
        }
        return null;
    }

    /**
     * Derives the cache key in one of two ways: a 'prefetch' array lists names resolved against
     * the whole parameter map, or else keyArgs and ignoreArgs (or their snake_case forms) choose
     * names resolved inside the 'data' object. Returns null when neither form applies, and callers
     * then skip caching.
     */
    private String generatePrefetchKey(FusionMessage message) {
        Map<String, Object> requestData = message.getParams();
        if (requestData == null) return null;
        Object prefetch = null;
        Object prefetchObject = requestData.get("prefetch");
        // When 'prefetch' is a JSONArray this branch always returns, and an empty array yields
        // null.
        if (prefetchObject instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) prefetchObject;
            if (!jsonArray.isEmpty()) {
                HashSet<String> keySet = new HashSet<>();
                for (Object object : jsonArray) {
                    if (object != null) {
                        keySet.add(object.toString());
                    }
                }
                // A name such as data.id reaches inside 'data' through the dotted lookup when data
                // is a JSON string or JSONObject.
                prefetch = buildCacheKey(keySet, requestData);
            }
            return (String) prefetch;
        }

        // 当未传 prefetch 参数的时候，尝试构建一个 key 集合
        Object ignoreArgs = requestData.get("ignoreArgs");
        // The camelCase name takes precedence; the snake_case form is read only when the camelCase
        // one is absent.
        if (ignoreArgs == null) {
            ignoreArgs = requestData.get("ignore_args");
        }
        Object keyArgs = requestData.get("keyArgs");
        if (keyArgs == null) {
            keyArgs = requestData.get("key_args");
        }
        // At least one of the two must be present for a key to be built.
        if (ignoreArgs == null && keyArgs == null) {
            return null;
        }
        // Without 'data' the result stays null.
        Object dataObject = requestData.get("data");
        if (dataObject != null) {
            HashSet<String> ignoreKeySet = new HashSet<>();
            if (ignoreArgs instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) ignoreArgs;
                for (Object argKey : jsonArray) {
                    if (argKey != null) {
                        ignoreKeySet.add(argKey.toString());
                    }
                }
            }
            HashSet<String> keyArgsSet = new HashSet<>();
            if (keyArgs instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) keyArgs;
                for (Object argKey : jsonArray) {
                    if (argKey != null) {
                        keyArgsSet.add(argKey.toString());
                    }
                }
            } else {
                // 当未传 keyArgs 参数时，使用外层参数的全部 key
                keyArgsSet.addAll(requestData.keySet());
            }
            // Ignored names are removed after the key set is chosen, so they also drop names given
            // explicitly in keyArgs.
            if (!ignoreKeySet.isEmpty()) {
                keyArgsSet.removeAll(ignoreKeySet);
            }
            // A JSON string is parsed; a Map that is not a JSONObject leaves keyObject null, and
            // the key stays null.
            JSONObject keyObject = null;
            if (dataObject instanceof String) {
                keyObject = JSON.parseObject((String) dataObject);
            } else if (dataObject instanceof JSONObject) {
                keyObject = (JSONObject) dataObject;
            }
            if (keyObject != null) {
                prefetch = buildCacheKey(keyArgsSet, (Map<String, Object>) keyObject);
            }
        }
        return (String) prefetch;
    }

    /**
     * Unchecked carrier for an API error code and message; callers copy both fields into
     * message.setError with category 7.
     */
    static class MtopException extends RuntimeException {
        final String retCode;
        final String retMsg;

        public MtopException(String retCode, String retMsg) {
            super(retMsg);
            this.retCode = retCode;
            this.retMsg = retMsg;
        }

        public MtopException(Throwable throwable, String retCode, String retMsg) {
            super(retMsg, throwable);
            this.retCode = retCode;
            this.retMsg = retMsg;
        }
    }

    /**
     * Checked signal that the session was invalid; doRequest throws it after
     * MtopErrorHandler.sendPost, and none of the callers sets an error on the message for it.
     */
    static class LoginException extends Exception {
    }

    /**
     * The default signature type leaves needEcode off in doRequest; only SIGN_TYPE_ECODE turns it
     * on.
     */
    protected SignitureType getSignType(FusionMessage message) {
        return SignitureType.SIGN_TYPE_NORMAL;
    }

    /**
     * Builds the request from message parameters, sends it synchronously and returns the body as a
     * String, or null when there is no response or an empty body. An invalid session throws
     * LoginException, an API failure without a body throws MtopException, and any other exception
     * is logged and rethrown.
     */
    protected Object doRequest(FusionMessage message) throws LoginException {
        MtopBusiness business;
        int timeoutSec;
        MtopResponse response = null;
        try {
            UniApi.getLogger().d("mtop.MtopNomalSignActor", "----request header----\n");
            long start = System.currentTimeMillis();

            MtopRequest request = new MtopRequest();
            String api = (String) message.getParam("api");
            String version = (String) message.getParam("v");
            SignitureType signType = getSignType(message);
            boolean needEcode = SignitureType.SIGN_TYPE_ECODE == signType;
            // A session is requested only when a session id is currently stored.
            String sid = SessionManager.getInstance(context).getSid();
            boolean needSession = !TextUtils.isEmpty(sid);

            request.setApiName(api);
            request.setVersion(version);
            request.setNeedEcode(needEcode);
            request.setNeedSession(needSession);
            Map<String, String> dataMap = new HashMap<String, String>();
            //解析data
            if (message.getParams().containsKey("data")) {
                final Object dataObject = message.getParam("data");
                if (dataObject instanceof String || dataObject instanceof Map) {
                    Map<String, Object> objMap = null;
                    if (dataObject instanceof String) {
                        objMap = JSON.parseObject(dataObject.toString());
                    } else {
                        objMap = (Map<String, Object>) dataObject;
                    }
                    for (String key : objMap.keySet()) {
                        Object value = objMap.get(key);
                        dataMap.put(key, value != null ? value.toString() : "");
                    }
                } else if (dataObject instanceof Bundle) {
                    final Bundle dataBundle = (Bundle) dataObject;
                    for (String key : dataBundle.keySet()) {
                        Object value = dataBundle.get(key);
                        dataMap.put(key, value != null ? value.toString() : "");
                    }
                }
            }
            // The app version is added after the data entries, so it replaces any caller value
            // under the same key.
            dataMap.put("t-app-ver", VersionUtils.getVersionName(StaticContext.getContext()));
            String dataStr = ReflectUtil.converMapToDataStr(dataMap);
            request.setData(dataStr);

            // 解析json type，默认ORIGINALJSON类型
            JsonTypeEnum jsonType = JsonTypeEnum.ORIGINALJSON;
            // The match is case-sensitive: only exactly "json" switches the type.
            String type = (String) message.getParam("type");
            if (!TextUtils.isEmpty(type) && type.equals("json")) {
                jsonType = JsonTypeEnum.JSON;
            }
            UniApi.getLogger().d("mtop.MtopNomalSignActor", "type" + jsonType.getJsonType());

            // 解析ttid，ttidable为true时采用传入的ttid，否则ttid为null
            String ttid = null;
            Object object = message.getParam("ttidable");
            if (object != null && Boolean.parseBoolean(object.toString())) {
                ttid = (String) message.getParam("ttid");
            }
            // Headers build up in order: referer first, then entries from 'headers' (or
            // 'ext_headers' when 'headers' is absent) which can overwrite it, then x-ua.
            HashMap<String, String> head = new HashMap<>();
            String referer = (String) message.getParam("referer");
            if (!TextUtils.isEmpty(referer)) {
                head.put("referer", referer);
            }
            Map<String, Object> headerMap = null;
            Object headerObject = message.getParam(message.containParam("headers") ? "headers" : "ext_headers");
            if (headerObject instanceof String) {
                headerMap = JSON.parseObject((String) headerObject);
            } else if (headerObject instanceof Map) {
                headerMap = (Map<String, Object>) headerObject;
            }
            if (headerMap != null) {
                for (String key : headerMap.keySet()) {
                    Object value = headerMap.get(key);
                    head.put(key, value != null ? value.toString() : "");
                }
            }

            if (message.containParam("x-ua")) {
                // The caller's x-ua value is extended with a fixed suffix carrying the app
                // version.
                head.put("x-ua", message.getParam("x-ua") + "_AliApp(LX/" + VersionUtils.getVersionName(context) + ")");
            }
            business = MtopCreator.createBusiness(context, request, message, NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST, head, ttid);

            String useAppWua = (String) message.getParam("issec");
            // Only the value "1" enables useWua.
            boolean needWua = !TextUtils.isEmpty(useAppWua) && "1".equalsIgnoreCase(useAppWua);
            if (needWua) {
                business.useWua();
            }

            String host = (String) message.getParam("host");
            if (!TextUtils.isEmpty(host)) {
                business.setCustomDomain(host);
            }
            business.setJsonType(jsonType);

            /**
             * 支持业务单独设定超时集中
             */

            Object timeoutObject = message.getParam("timeout");
            // Only a Long is read, so an Integer or a String leaves 0. Zero gives a 20000 socket
            // timeout here and the 20000 ms default in requestWithTimeout; a Long of 5000 gives
            // 5000 in both.
            timeoutSec = timeoutObject instanceof Long ? Integer.parseInt(timeoutObject.toString()) : 0;

            business.setSocketTimeoutMilliSecond(timeoutSec > 0 ? timeoutSec : 20000);

            boolean retryForbidden = false;

            // The camelCase spelling wins when both are present; a true value sets retries to
            // zero.
            if (message.containParam("retryForbidden")) {
                retryForbidden = Boolean.parseBoolean(message.getParam("retryForbidden").toString());
            } else if (message.containParam("retry_forbidden")) {
                retryForbidden = Boolean.parseBoolean(message.getParam("retry_forbidden").toString());
            }
            if (retryForbidden) {
                business.retryTime(0);
            }

            //支持设置GET请求
            Object reqMethod = message.getParam("reqMethod");
            // Any value other than get, in any case, leaves the method as MtopCreator created it.
            if (reqMethod != null && "get".equalsIgnoreCase((String) reqMethod)) {
                business.reqMethod(MethodEnum.GET);
            }

            // The config switch chooses between the future-based wait in requestWithTimeout and
            // the library's own blocking call.
            if (ZenvelixMtopConfig.Holder.instance.getUseCustomSyncRequest()) {
                response = requestWithTimeout(business, timeoutSec);
            } else {
                response = business.syncRequest();
            }
            if (null != response) {
                // Response headers are copied onto the message for every non-null response,
                // success or failure.
                message.setResponseHeaders(response.getHeaderFields());
                // 同步mtop返回结果
                if (response.isApiSuccess()) {
                    FeedbackHandler.handleFeedback(message, api, response);
                    return decodeResponse(response.getBytedata(), StringUtils.getCharsetFromHeaders(response.getHeaderFields()));
                } else if (response.isSessionInvalid()) {
                    // The invalid session is reported through MtopErrorHandler before throwing, so
                    // callers do not set an error themselves.
                    MtopErrorHandler.sendPost(context, business, message, head);
                    // 会话失效，抛出一个自处理异常
                    throw new LoginException();
                } else if (null == response.getBytedata()) {
                    // With no body to pass through, the error code and message travel in the
                    // exception.
                    throw new MtopException(response.getRetCode(), response.getRetMsg());
                } else {
                    // 透传模式下，出现错误，也需要透传出去
                    if ("success".equalsIgnoreCase(response.getRetCode()) || !UniApi.getConfigService().getBoolean("mivevan", "mtop_error_response_header_enable", true)) {
                        // A body with a success ret code, or any body when the response-header
                        // switch is off, passes through unchanged.
                        return decodeResponse(response.getBytedata(), StringUtils.getCharsetFromHeaders(response.getHeaderFields()));
                    } else {
                        // Otherwise the body is parsed as a JSON object, anything that does not
                        // parse to one becomes an empty object, and the response headers are added
                        // under 'responseHeaders' before it is serialised.
                        JSONObject result;
                        byte[] bytes = response.getBytedata();
                        try {
                            result = (JSONObject) JSON.parse(bytes);
                        } catch (Exception e) {
                            result = null;
                        }
                        if (result == null) {
                            result = new JSONObject();
                        }
                        result.put("responseHeaders", response.getHeaderFields());
                        return result.toJSONString();
                    }
                }
            } else {
                UniApi.getLogger().d("mtop.MtopNomalSignActor", "getNetTaskResponse null result");
            }

        } catch (LoginException e) {
            // LoginException is rethrown on its own to keep its checked type; other exceptions,
            // including MtopException, are logged and rethrown unchanged.
            throw e;
        } catch (Exception e) {
            UniApi.getLogger().e("mtop.MtopNomalSignActor", "invoke network.syncSend error.", e);
            throw e;
        }
        // Reached only when the response was null.
        return null;
    }

    /**
     * Returns false with an error on the message when offline without a cache hit, when a forced
     * request fails, or when the plain request yields null or an API error. The prefetch path
     * returns true whatever handlePrefetch returned, and an invalid session also returns true.
     */
    @Override
    public boolean processFusionMessage(FusionMessage message) {
        long startTime = System.currentTimeMillis();
        if (!EnvironUtils.isNetworkAvailable(context)) { // 没有网络的时候，走一遍缓存逻辑
            UniApi.getLogger().w("mtop.MtopNomalSignActor", "isNetworkAvailable:" + false);
            String prefetch = null;
            boolean handled = false;
            // Offline, only a cache hit can answer; force skips the cache entirely, and the lookup
            // neither marks the key ongoing nor sends a request.
            if (PrefetchSwitcher.isPrefetchEnabled() && ThunderBird.isInitSuccessful()
                    && (message.getParam("force") == null || !((Boolean) message.getParam("force")))) {
                prefetch = generatePrefetchKey(message);
                if (!TextUtils.isEmpty(prefetch)) {
                    boolean addTbird = true;
                    boolean onlyInCache = true;
                    // With caching off, handlePrefetch does not use the expiry.
                    long defaultExpire = 5000; // 默认5s
                    if (handlePrefetch(prefetch, false, defaultExpire, addTbird, onlyInCache, message)) {
                        handled = true;
                    }
                }
            }
            if (handled) {
                return true;
            }
            // An offline message without a cache hit always ends with error category 2.
            message.setError(2, "当前网络环境不佳", "当前网络环境不佳");
            return false;
        }
        if (PrefetchSwitcher.isPrefetchEnabled() && ThunderBird.isInitSuccessful()) {
            // 尝试提前构建 key
            message.setParam("startTime", startTime);
            final String prefetchKey = generatePrefetchKey(message);
            message.setParam("prefetchKey", prefetchKey);
            message.setParam("generateKeyTime", System.currentTimeMillis() - startTime);

            if (!TextUtils.isEmpty(prefetchKey)) {
                long processParamsTime = System.currentTimeMillis();
                // force and setCache must be Boolean when present; missing means false.
                boolean force = message.getParam("force") != null ? (Boolean) message.getParam("force") : false;
                Object setCacheParam = message.getParam("setCache");
                boolean setToCache = setCacheParam != null ? (Boolean) setCacheParam : false;
                // expires defaults to 5000 and accepts a Long, an Integer or a numeric String; an
                // unparsable string keeps the default and other types are ignored.
                long expires = 5000L;
                Object expireParam = message.getParam("expires");
                if (expireParam != null) {
                    if (expireParam instanceof Long) {
                        expires = (Long) expireParam;
                    } else if (expireParam instanceof Integer) {
                        expires = ((Integer) expireParam).longValue();
                    } else if (expireParam instanceof String) {
                        try {
                            expires = Long.parseLong((String) expireParam);
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                    }
                }
                // Any non-null fromThunderBird value, even false, counts as set and turns off
                // alarm tracking in handlePrefetch.
                boolean fromThunderBird = message.getParam("fromThunderBird") != null;
                message.setParam("processParamsTime", System.currentTimeMillis() - processParamsTime);
                Logger logger = UniApi.getLogger();
                StringBuilder logContent = new StringBuilder().append(prefetchKey).append(": force=").append(force)
                        .append("|setToCache=").append(setToCache).append("|expires=").append(expires)
                        .append("|fromThunderBird=");
                LoggerBoolAppender.appendAndLog(logContent, fromThunderBird, logger, "mtop.MtopPrefetch");

                // A forced request skips the cache read but otherwise follows the handlePrefetch
                // order: ongoingStart, request, setToCache, notify, ongoingFinish, with the cache
                // steps only when setCache is on.
                if (force) {
                    ConcatLogHelper.logMessage("force refresh: ", prefetchKey, UniApi.getLogger(), "mtop.MtopPrefetch");
                    message.setParam("requestType", "force");
                    // 强制刷新之前，先标记请求进行中
                    if (setToCache) {
                        ThunderBird.getInstance().ongoingStart(prefetchKey);
                    }

                    Object responseData = null;
                    try {
                        responseData = doRequest(message);
                    } catch (LoginException e) {
                        UniApi.getLogger().d("mtop.MtopPrefetch", "getNetTaskResponse catch exception.");
                        UniApi.getLogger().e("mtop.MtopPrefetch", e);
                    } catch (MtopException e) {
                        UniApi.getLogger().e("mtop.MtopPrefetch", e);
                        message.setError(7, e.retCode, e.retMsg);
                    }
                    String respString = responseData != null ? responseData.toString() : null;
                    if (setToCache && responseData != null) {
                        ThunderBird.getInstance().setToCache(prefetchKey, expires, respString);
                    }

                    UniApi.getLogger().d("mtop.MtopPrefetch", "force notify waiting list");
                    // Waiters are notified even when setCache is off.
                    ThunderBird.getInstance().notify(prefetchKey, respString); // 释放等待锁
                    if (setToCache) {
                        UniApi.getLogger().d("mtop.MtopPrefetch", "force setToCache");
                        ThunderBird.getInstance().ongoingFinish(prefetchKey);
                    }
                    if (message.isFailed()) {
                        return false;
                    }
                    message.setResponseData(responseData);
                    return true;
                }

                // handlePrefetch leaves data, an error or a pending wait on the message.
                handlePrefetch(prefetchKey, setToCache, expires, !fromThunderBird, false, message);
                return true;
            }
        }
        try {
            // The plain path runs when prefetch is off, the cache is not initialised or no key
            // could be built.
            Object result = doRequest(message);
            if (result == null) {
                // A null result, from a null response or an empty body, becomes a system error.
                message.setError(7, "system error", "system error");
                return false;
            }
            message.setResponseData(result);
            return true;
        } catch (LoginException e) {
            // An invalid session counts as handled; MtopErrorHandler.sendPost was already called
            // in doRequest.
            return true;
        } catch (MtopException e) {
            message.setError(7, e.retCode, e.retMsg);
            return false;
        }

    }
}
