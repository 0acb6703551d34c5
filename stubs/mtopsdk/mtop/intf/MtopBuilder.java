// Replacement for the mtop gateway client's call builder: sends the call as a real HTTP POST {mtop.baseUrl}/{api}/{v} with the data as JSON body, and parses the JSON envelope.
package mtopsdk.mtop.intf;

import android.os.Handler;

import anetwork.channel.Response;
import anetwork.channel.aidl.adapter.NetworkProxy;
import anetwork.channel.entity.RequestImpl;

import anet.channel.request.ByteArrayEntry;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.util.ErrorConstant;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopStatistics;
import mtopsdk.network.domain.NetworkStats;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class MtopBuilder {
    /** System property naming the gateway; requests go to {base}/{api}/{v}. */
    public static final String BASE_URL_PROPERTY = "mtop.baseUrl";
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090";
    private static final String ERRCODE_INVALID_REQUEST = "ANDROID_SYS_MTOPREQUEST_INVALID_ERROR";

    private static final ExecutorService CALLBACK_EXECUTOR = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mtop-call-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public MtopRequest request;
    public MtopNetworkProp mtopProp = new MtopNetworkProp();
    public MtopListener listener;
    protected Mtop mtopInstance;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop;
        this.request = request;
        this.mtopProp.ttid = ttid;
    }

    public MtopBuilder(Mtop mtop, Object inputDo, String ttid) {
        this(mtop, MtopConvert.inputDoToMtopRequest(inputDo), ttid);
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        mtopProp.setMethod(method);
        return this;
    }

    /**
     * The protocol is stored but never read: the URL scheme comes from mtop.baseUrl, unlike the
     * library, where this picks http or https.
     */
    public MtopBuilder protocol(ProtocolEnum protocol) {
        if (protocol != null) {
            mtopProp.protocol = protocol;
        }
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            mtopProp.getRequestHeaders().putAll(headers);
        }
        return this;
    }

    public MtopBuilder retryTime(int retryTime) {
        mtopProp.retryTimes = retryTime;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        mtopProp.socketTimeout = timeout;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        mtopProp.connTimeout = timeout;
        return this;
    }

    /**
     * The JSON style is only stored: send neither passes it to the gateway nor parses the response
     * by it, unlike the library.
     */
    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        mtopProp.jsonType = jsonType;
        return this;
    }

    public MtopBuilder useWua() {
        mtopProp.useWua = true;
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        if (key != null && value != null) {
            if (mtopProp.queryParameterMap == null) {
                mtopProp.queryParameterMap = new LinkedHashMap<>();
            }
            mtopProp.queryParameterMap.put(key, value);
        }
        return this;
    }

    /** Kept for the caller; the gateway address always comes from the mtop.baseUrl setting. */
    public MtopBuilder setCustomDomain(String domain) {
        mtopProp.customDomain = domain;
        return this;
    }

    public MtopBuilder addOpenApiParams(String openAppKey, String accessToken) {
        addHttpQueryParameter("open_appkey", openAppKey);
        addHttpQueryParameter("access_token", accessToken);
        return this;
    }

    public MtopBuilder setBizId(int bizId) {
        mtopProp.bizId = bizId;
        return this;
    }

    public MtopBuilder reqContext(Object context) {
        mtopProp.reqContext = context;
        return this;
    }

    public MtopBuilder handler(Handler handler) {
        mtopProp.handler = handler;
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sends the call on this thread and returns the parsed response. */
    public MtopResponse syncRequest() {
        return send();
    }

    /** Sends the call on a background thread; the listener gets header, progress and finish events there (or on the handler). */
    public ApiID asyncRequest() {
        final MtopListener l = this.listener;
        final Object context = mtopProp.reqContext;
        final Handler handler = mtopProp.handler;
        final ApiID apiID = new ApiID(null);
        Future<?> future = CALLBACK_EXECUTOR.submit(() -> {
            final MtopResponse response = send();
            if (apiID.isCancelled() || l == null) {
                return;
            }
            Runnable deliver = () -> {
                if (apiID.isCancelled()) {
                    return;
                }
                if (l instanceof MtopCallback.MtopHeaderListener && response.getResponseCode() > 0) {
                    ((MtopCallback.MtopHeaderListener) l).onHeader(
                            new MtopHeaderEvent(response.getResponseCode(), response.getHeaderFields()), context);
                }
                if (l instanceof MtopCallback.MtopProgressListener && response.getBytedata() != null) {
                    int size = response.getBytedata().length;
                    ((MtopCallback.MtopProgressListener) l).onDataReceived(new MtopProgressEvent("", size, size), context);
                }
                if (l instanceof MtopCallback.MtopFinishListener) {
                    ((MtopCallback.MtopFinishListener) l).onFinished(new MtopFinishEvent(response), context);
                }
            };
            if (handler != null) {
                handler.post(deliver);
            } else {
                deliver.run();
            }
        });
        apiID.setCall(future);
        return apiID;
    }

    static String baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            base = DEFAULT_BASE_URL;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    private MtopResponse send() {
        long start = System.currentTimeMillis();
        MtopRequest req = this.request;
        if (req == null || req.getApiName() == null || req.getApiName().isEmpty()) {
            MtopResponse invalid = new MtopResponse(req == null ? null : req.getApiName(),
                    req == null ? null : req.getVersion(), ERRCODE_INVALID_REQUEST, "MtopRequest is invalid");
            return invalid;
        }
        String api = req.getApiName();
        String v = req.getVersion() == null ? "*" : req.getVersion();
        MtopResponse response = new MtopResponse(api, v, null, null);
        MtopStatistics stat = new MtopStatistics();
        response.setMtopStat(stat);
        String url;
        try {
            url = baseUrl() + "/" + encodePath(api) + "/" + encodePath(v) + query();
            stat.domain = new URL(url).getHost();
        } catch (Exception e) {
            response.setRetCode(ErrorConstant.ERRCODE_NETWORK_ERROR);
            response.setRetMsg(ErrorConstant.ERRMSG_NETWORK_ERROR);
            stat.retCode = response.getRetCode();
            return response;
        }
        RequestImpl httpRequest = new RequestImpl(url);
        // Every call goes out as POST, whatever reqMethod set, unlike the library, which sends
        // with the method chosen there.
        httpRequest.setMethod(MethodEnum.POST.getMethod());
        httpRequest.setCharset("UTF-8");
        httpRequest.setFollowRedirects(true);
        httpRequest.setRetryTime(mtopProp.retryTimes);
        if (mtopProp.socketTimeout > 0) {
            httpRequest.setReadTimeout(mtopProp.socketTimeout);
        }
        if (mtopProp.connTimeout > 0) {
            httpRequest.setConnectTimeout(mtopProp.connTimeout);
        }
        for (Map.Entry<String, String> header : requestHeaders().entrySet()) {
            httpRequest.addHeader(header.getKey(), header.getValue());
        }
        String data = req.getData() == null || req.getData().isEmpty() ? "{}" : req.getData();
        httpRequest.setBodyEntry(new ByteArrayEntry(data.getBytes(StandardCharsets.UTF_8)));

        long netStart = System.currentTimeMillis();
        Response httpResponse = new NetworkProxy(mtopInstance == null ? null : mtopInstance.getContext(), 0)
                .syncSend(httpRequest, null);
        long netEnd = System.currentTimeMillis();

        int code = httpResponse.getStatusCode();
        response.setResponseCode(code);
        response.setHeaderFields(httpResponse.getConnHeadFields());
        if (code < 0) {
            response.setRetCode(ErrorConstant.ERRCODE_NETWORK_ERROR);
            response.setRetMsg(ErrorConstant.ERRMSG_NETWORK_ERROR);
        } else {
            response.setBytedata(httpResponse.getBytedata());
            response.parseJsonByte();
            String retCode = response.getRetCode();
            if ((code < 200 || code >= 300) && (ErrorConstant.ERRCODE_JSONDATA_BLANK.equals(retCode)
                    || ErrorConstant.ERRCODE_JSONDATA_PARSE_ERROR.equals(retCode))) {
                response.setRetCode(ErrorConstant.ERRCODE_NETWORK_ERROR);
                response.setRetMsg(ErrorConstant.ERRMSG_NETWORK_ERROR);
            }
            String serverTime = HeaderHandlerUtil.getSingleHeaderFieldByKey(response.getHeaderFields(), "x-systime");
            if (serverTime != null) {
                try {
                    SDKUtils.setServerTime(Long.parseLong(serverTime.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (response.getRetCode() != null) {
            response.mappingCodeSuffix = ErrorConstant.getMappingCodeByErrorCode(response.getRetCode());
            response.mappingCode = ErrorConstant.appendMappingCode(code, response.mappingCodeSuffix);
        }
        stat.retCode = response.getRetCode();
        stat.statusCode = code;
        stat.netTotalTime = netEnd - netStart;
        stat.totalTime = System.currentTimeMillis() - start;
        stat.setNetStat(httpResponse.getStatisticData());
        NetworkStats networkStats = new NetworkStats();
        networkStats.netTotalTime = stat.netTotalTime;
        networkStats.processTime = stat.totalTime - stat.netTotalTime;
        networkStats.sendWaitTime = netStart - start;
        networkStats.resultCode = code;
        stat.setNetworkStats(networkStats);
        return response;
    }

    /**
     * No signature, timestamp or app key header is added here, unlike the library, which signs
     * each call before sending it.
     */
    private Map<String, String> requestHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        headers.put("user-agent", "MTOPSDK/stand-in (Android)");
        headers.put("f-refer", "mtop");
        String ttid = mtopProp.ttid != null ? mtopProp.ttid : (mtopInstance == null ? null : mtopInstance.getTtid());
        if (ttid != null) {
            headers.put("x-ttid", ttid);
        }
        if (mtopInstance != null) {
            String appVersion = mtopInstance.getAppVersion();
            if (appVersion != null) {
                headers.put("x-app-ver", appVersion);
            }
            String location = mtopInstance.getLocation();
            if (location != null) {
                headers.put("x-location", location);
            }
            headers.putAll(mtopInstance.getMtopConfig().getRequestHeaders());
        }
        if (SDKUtils.getSid() != null) {
            headers.put("x-sid", SDKUtils.getSid());
        }
        if (SDKUtils.getUserId() != null) {
            headers.put("x-uid", SDKUtils.getUserId());
        }
        if (mtopProp.requestHeaders != null) {
            for (Map.Entry<String, String> e : mtopProp.requestHeaders.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
        }
        return headers;
    }

    private String query() throws UnsupportedEncodingException {
        if (mtopProp.queryParameterMap == null || mtopProp.queryParameterMap.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mtopProp.queryParameterMap.entrySet()) {
            sb.append(sb.length() == 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String encodePath(String segment) throws UnsupportedEncodingException {
        return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
    }
}
