/*
 * Sends a blocking Mtop call and returns the raw response body as a UTF-8 string. Callers fill a
 * RequestBuilder and pass it to requset on the shared singleton. buildMtopBuilder then turns it
 * into an MtopBuilder, using buildMtopRequest to serialize the parameters, and the calling thread
 * waits inside syncRequest. A null response, or one without byte data, becomes a
 * SyncRequestException carrying the API name. The singleton keeps one Context, taken from
 * StaticContext on first use.
 */
package com.taobao.trip.common.network.syncreq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.network.NetWorkUtils;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * @description: 同步的网络请求（请尽量不要使用，因为会阻塞网络等待）
 */

public class SyncMtopRequset {
    /**
     * Lint is silenced because a static field holds a Context; the constructor stores the
     * application context when one exists, so the field does not pin a shorter-lived context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SyncMtopRequset instance;
    private Context context;

    private SyncMtopRequset(Context context) {
        // The given context is kept only when getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        if (null != appContext) {
            this.context = appContext;
        } else {
            this.context = context;
        }
    }

    /**
     * The unlocked read skips locking after the first call, and the second check inside the lock
     * stops two racing threads from each building an instance. If StaticContext.context() returns
     * null, the constructor throws NullPointerException.
     */
    public static SyncMtopRequset getInstance() {
        if (null == instance) {
            synchronized (SyncMtopRequset.class) {
                if (null == instance) {
                    instance = new SyncMtopRequset(StaticContext.context());
                }
            }
        }
        return instance;
    }

    /**
     * The body bytes are decoded as UTF-8 without looking at the response's success flag, so any
     * reply that carries bytes comes back as text.
     */
    public final String requset(@NonNull RequestBuilder builder) throws SyncRequestException {
        MtopBuilder mtopBuilder = buildMtopBuilder(builder);
        MtopResponse response = mtopBuilder.syncRequest();
        if (response == null) {
            throw new SyncRequestException(String.format("Mtop response for %s is Null.", mtopBuilder.request.getApiName()));
        }
        byte[] respData = response.getBytedata();
        if (respData != null) {
            return new String(respData, Charset.forName("UTF-8"));
        } else {
            throw new SyncRequestException(String.format("%s response data is null.", mtopBuilder.request.getApiName()));
        }
    }

    private MtopBuilder buildMtopBuilder(@NonNull RequestBuilder builder) {
        MtopRequest mtopRequest = buildMtopRequest(builder);
        // The Mtop instance is looked up with the app's TTID, and no listener is passed because
        // the result is read synchronously.
        MtopBuilder mtopBuilder = Mtop.instance(context, Utils.getTTID(context)).build(mtopRequest, null);
        mtopBuilder.retryTime(builder.retryTime);
        mtopBuilder.setSocketTimeoutMilliSecond(builder.socketTimeout);
        // This is the builder's own map, changed in place, so the project header stays in it if
        // the same RequestBuilder is reused.
        Map<String, String> headers = builder.headers;
        // The header is added only when a project id is set; a null or empty id leaves the headers
        // as the caller gave them.
        if(headers!=null&& !TextUtils.isEmpty(NetWorkUtils.getProjectId())) {
            headers.put("tb_eagleeyex_scm_project", NetWorkUtils.getProjectId());
        }
        mtopBuilder.headers(headers);
        if (builder.https) {
            mtopBuilder.protocol(ProtocolEnum.HTTPSECURE);
        } else {
            mtopBuilder.protocol(ProtocolEnum.HTTP);
        }
        mtopBuilder.reqMethod(builder.method);
        // The original-JSON response type is requested; requset returns the body as text without
        // parsing it.
        mtopBuilder.setJsonType(JsonTypeEnum.ORIGINALJSON);
        // secure is false unless isSec(true) was called.
        if (builder.secure) {
            mtopBuilder.useWua();
        }
        return mtopBuilder;
    }

    /**
     * Non-String values go through fastjson while Strings pass unchanged, so Integer 5 and String
     * "5" both become 5, and a list [1,2] becomes [1,2]. Without the instanceof check, a String a
     * would be re-encoded with quotes as "a".
     */
    private MtopRequest buildMtopRequest(@NonNull RequestBuilder builder) {
        MtopRequest request = new MtopRequest();
        String apiName = builder.apiName;
        String version = builder.version;
        boolean needSession = builder.needSession;
        boolean needCode = builder.needCode;
        Map<String, Object> rawParams = builder.params;
        Map<String, String> params = new HashMap<String, String>();
        request.setApiName(apiName);
        request.setVersion(version);
        request.setNeedEcode(needCode);
        request.setNeedSession(needSession);
        // A null map gives an empty loop instead of a NullPointerException, though create() always
        // sets a non-null map.
        for (Map.Entry<String, Object> entry : (rawParams == null ? Collections.<Map.Entry<String, Object>>emptySet() : rawParams
                .entrySet())) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // 传入的数值转为JSONString
            params.put(key, (value instanceof String) ? (String) value : JSON.toJSONString(value));
        }
        // dataParams gets a read-only view of the same map that setData serializes, so both carry
        // identical parameters.
        request.dataParams = Collections.unmodifiableMap(params);
        // 设置请求参数给Mtop
        request.setData(ReflectUtil.converMapToDataStr(params));
        return request;
    }

    /**
     * Collects one call's settings. The defaults are GET, 3 retries, a 20000 ms socket timeout and
     * HTTPS as NetWorkUtils.enableHttps() says, with session, ecode and wua off. Every setter
     * returns this so calls chain, e.g. create().api(name).version(v).post().addParam(k, val).
     */
    public static class RequestBuilder {
        private String apiName;
        private MethodEnum method;
        private Map<String, String> headers;
        private String version;
        private int retryTime;
        private int socketTimeout;
        private boolean https;
        private boolean secure;
        private boolean needSession;
        private boolean needCode;
        private Map<String, Object> params;

        /**
         * Private, so create() is the only way to get a builder with these defaults set.
         */
        private RequestBuilder() {
            method = MethodEnum.GET;
            headers = new HashMap<>();
            retryTime = 3;
            socketTimeout = 20000;
            https = NetWorkUtils.enableHttps();
            params = new HashMap<>();
        }

        public static RequestBuilder create() {
            return new RequestBuilder();
        }

        public RequestBuilder api(String api) {
            this.apiName = api;
            return this;
        }

        public RequestBuilder version(String version) {
            this.version = version;
            return this;
        }

        public RequestBuilder post() {
            this.method = MethodEnum.POST;
            return this;
        }

        public RequestBuilder get() {
            this.method = MethodEnum.GET;
            return this;
        }

        public RequestBuilder setHeaders(Map<String, String> headerMap) {
            // This merges into the existing headers, and a later key replaces an earlier one with
            // the same name.
            this.headers.putAll(headerMap);
            return this;
        }

        public RequestBuilder setRetryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public RequestBuilder setSocketTimeoutInMillisecond(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public RequestBuilder setHttps(boolean https) {
            this.https = https;
            return this;
        }

        public RequestBuilder isSec(boolean isSec) {
            this.secure = isSec;
            return this;
        }

        public RequestBuilder needSession(boolean needSession) {
            this.needSession = needSession;
            return this;
        }

        public RequestBuilder needCode(boolean needCode) {
            this.needCode = needCode;
            return this;
        }

        public RequestBuilder addParam(String key, Object value) {
            // A repeated key replaces the earlier value.
            this.params.put(key, value);
            return this;
        }
    }
}
