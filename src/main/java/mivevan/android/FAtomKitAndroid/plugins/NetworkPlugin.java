/*
 * Captures HTTP traffic passing through the anet interceptor chain and reports each request as
 * DevTools-style events (requestWillBeSent, dataReceived, responseReceived, loadingFinished,
 * loadingFailed) through the plugin's send method. setInterceptorEnabled registers an Interceptor
 * that gives each request an id from createRequestId, reports it, and proceeds with a NetCallback
 * wrapping the original callback. NetCallback forwards every event first, buffers status, headers
 * and body only for ids starting with "mtop:", and in onFinish emits the closing events. Only
 * "mtop:" requests are written through AtomDbHelper, which request later reads to return stored
 * bodies. The on/off switch is kept in default preferences, and the last constructed instance is
 * held statically for the static toggles.
 */
package mivevan.android.FAtomKitAndroid.plugins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.bean.AtomAPMData;
import mivevan.android.FAtomKitAndroid.ui.NetworkLogActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomDbHelper;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.context.StaticContext;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Collections;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

@AtomPluginInfo(doMain = "AtomNetwork")
@AutoService(AtomPlugin.class)
public class NetworkPlugin extends AtomPlugin {

    /**
     * Every NetCallback.onFinish appends one entry here, whatever the request type; the
     * synchronized wrapper covers single calls such as add, while iterating still needs a lock on
     * the list.
     */
    public List<AtomAPMData.NetworkUseInfo> useInfos = Collections.synchronizedList(new ArrayList<AtomAPMData.NetworkUseInfo>());

    /**
     * Static, so the counter is shared by all instances; it keeps ids distinct even when two
     * requests hit the same path in the same millisecond.
     */
    private static final AtomicLong requestSequence = new AtomicLong();

    /**
     * Built once on first enable and then reused, so later add and remove calls act on the same
     * object.
     */
    public Interceptor interceptor;

    /**
     * NetworkLogListener declares no methods, so this list only matters for the size check in
     * notifyListeners.
     */
    public List<NetworkLogListener> logListeners = new ArrayList<>();

    public Application application;

    /**
     * Assigned by the constructor, so the most recently built plugin wins; the static toggles do
     * nothing while it is null.
     */
    public static NetworkPlugin instance;

    // Request ids are prefixed with the request type (mtop, picture or other) followed by the path, time and a sequence number.
    public String createRequestId(Request request) {
        String timeString = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss SSS", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        // Classification order matters: a URL on a matching host that also contains "mtop" stays
        // "mtop" even if it contains ".png". The picture test checks the whole URL string, so
        // "/img?f=a.jpg" also counts. The prefix decides later whether the request is buffered and
        // stored.
        String type = "other";
        if (request.getUrlString().contains("mtop") && !request.getHost().startsWith("h5.") && !request.getHost().startsWith("market.")
                && (request.getHost().endsWith(".m.taobao.com") || request.getHost().endsWith(".wapa.taobao.com") || request.getHost().endsWith(".waptest.taobao.com"))) {
            type = "mtop";
        } else if (request.getUrlString().contains(".jpg") || request.getUrlString().contains(".jpeg")
                || request.getUrlString().contains(".png") || request.getUrlString().contains(".gif")) {
            type = "picture";
        }
        // The time follows the path with no separator, so a call to path /a/b yields "mtop:/a/b"
        // followed directly by the formatted time and then "#" and a sequence number.
        return type + ":" + request.getUrl().getPath() + timeString + "#" + requestSequence.incrementAndGet();
    }

    public NetworkPlugin() {
        // Publishes this object for setNetworkLogEnabled and isNetworkLogEnabled.
        instance = this;
    }

    @Override
    public void onInit(Application application) {
        this.application = application;
        setInterceptorEnabled(AtomUtil.getDefaultPrefBoolean(application, "key_preference_atom_net_work_switch", true));
        AtomDbHelper.deleteExpired(application);
    }


    /**
     * Enabling creates the interceptor on first use and registers it with InterceptorManager;
     * disabling removes it only when the manager currently holds it and keeps the object for a
     * later enable.
     */
    public void setInterceptorEnabled(boolean isEnabled) {
        if (isEnabled) {
            if (interceptor == null) {
                interceptor = new Interceptor() {
                    @Override
                    public Future intercept(Chain chain) {
                        // The id is created and requestWillBeSent is sent before proceed, so that
                        // event always comes before any callback event for the same id.
                        String requestId = createRequestId(chain.request());
                        Request request = chain.request();
                        notifyRequestWillBeSent(NetworkPlugin.this, requestId, request);

                        // Proceeding with the wrapper instead of the chain's own callback is what
                        // lets NetCallback observe the response while still passing each event on.
                        NetCallback callback = new NetCallback(chain, requestId);
                        return chain.proceed(chain.request(), callback);
                    }
                };
            }
            InterceptorManager.addInterceptor(interceptor);

        } else {
            if (interceptor != null && InterceptorManager.contains(interceptor)) {
                InterceptorManager.removeInterceptor(interceptor);
            }
        }
    }

    /**
     * The preference is written first so the next onInit picks it up, then the live instance is
     * toggled. The reflective call to a static no-argument updateLogSwitch method is optional: any
     * failure, including the class being absent, is caught and printed.
     */
    public static void setNetworkLogEnabled(boolean isEnabled) {
        AtomUtil.setDefaultPrefBoolean(StaticContext.context(), "key_preference_atom_net_work_switch", isEnabled);
        if (instance != null) {
            instance.setInterceptorEnabled(isEnabled);
        }
        try {
            Class clazz = Class.forName("com.taobao.trip.doraemon.app.mtop.MtopManager");
            Method method = clazz.getMethod("updateLogSwitch");
            method.invoke(null);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Reflects whether the interceptor is actually registered right now, not the stored
     * preference.
     */
    public boolean isInterceptorRegistered() {
        if (interceptor != null) {
            return InterceptorManager.contains(interceptor);
        }
        return false;
    }

    /**
     * Returns false until a plugin instance has been constructed.
     */
    public static boolean isNetworkLogEnabled() {
        if (instance != null) {
            return instance.isInterceptorRegistered();
        }
        return false;
    }

    @Override
    public void request(String method, Object params, ResponseListener responseListener) {
        if ("getResponseBody".equalsIgnoreCase(method)) {
            if (params instanceof JSONObject) {
                JSONObject parameter = (JSONObject) params;
                if (parameter.containsKey("requestId")) {
                    String body = AtomDbHelper.getResponseBody(application, parameter.getString("requestId"));
                    JSONObject result = new JSONObject();
                    result.put("body", body);
                    result.put("base64Encoded", false);
                    responseListener.onResponse(result);
                }
            }
            return;
        }
        responseListener.onResponse(new JSONObject());
    }

    @Override
    public void notifyEnter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NetworkLogActivity.class);
        context.startActivity(intent);
        super.notifyEnter(context);
    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.group = "常用工具";
        config.icon = "https://gw.alicdn.com/imgextra/i2/O1CN01s5UYiD297fbe1qMX1_!!6000000008021-2-tps-40-40.png";
        config.name = "抓包";
        return config;
    }

    /**
     * A null request produces neither an event nor a stored row.
     */
    private void reportRequestWillBeSent(String requestId, Request request) {
        if (request == null) {
            return;
        }
        long timestamp = System.currentTimeMillis();
        JSONObject object = new JSONObject();
        object.put("requestId", requestId);
        object.put("loaderId", getLoaderId());
        object.put("frameId", "1");
        object.put("documentURL", request.getHost());
        object.put("timestamp", timestamp);
        object.put("type", "Other");
        JSONObject requestJson = new JSONObject();
        String urlString = request.getUrlString() + "?path=";
        if (request.getUrl() != null) {
            urlString += request.getUrl().getPath();
        }
        requestJson.put("url", urlString);
        requestJson.put("method", request.getMethod());
        String postData = "";
        if (request.getBodyBytes() != null) {
            // The body bytes are decoded with the platform default charset.
            postData = new String(request.getBodyBytes());
        }
        requestJson.put("postData", postData);
        // Headers go through a JSON string round trip so the event carries a JSONObject; if
        // parsing fails the empty object stays.
        String requestHeaders = JSON.toJSONString(request.getHeaders());
        JSONObject headers = new JSONObject();
        try {
            headers = JSON.parseObject(requestHeaders);
        } catch (Throwable ignore) {
        }
        requestJson.put("headers", headers);
        object.put("request", requestJson);
        JSONObject initiatorObject = new JSONObject();
        initiatorObject.put("type", "script");
        object.put("initiator", initiatorObject);

        String path = request.getUrl().getPath();
        // The row is inserted before the event is sent, so reportResponseReceived and onFinish can
        // later update it by requestId.
        if (requestId.startsWith("mtop:")) {
            AtomDbHelper.insertLog(application, requestId, timestamp, path,
                    urlString, request.getMethod(), requestHeaders, postData);
        }
        send("requestWillBeSent", object);
    }

    /**
     * Uses the calling thread's name, so request and response events for one id can carry
     * different loader ids.
     */
    public String getLoaderId() {
        return Thread.currentThread().getName();
    }

    private void reportResponseReceived(String requestId, Request request, Response response, String type) {
        JSONObject object = new JSONObject();
        object.put("requestId", requestId);
        object.put("loaderId", getLoaderId());
        object.put("frameId", "1");

        object.put("hasExtraInfo", false);
        long timestamp = System.currentTimeMillis();
        object.put("timestamp", timestamp);

        object.put("type", getResourceType(type));
        JSONObject responseJson = new JSONObject();
        responseJson.put("url", request.getUrlString() + "?path=" + request.getUrl().getPath());
        responseJson.put("status", response.responseCode);
        responseJson.put("statusText", response.responseMsg());
        responseJson.put("mimeType", type);
        // Copied so the null-key removal below leaves the map held by Response untouched.
        Map<String, String> headersMap = new HashMap<String, String>(response.responseHeaders);

        // The null-key entry is dropped so the serialized headers contain only named fields.
        headersMap.remove(null);

        String headers = JSON.toJSONString(headersMap);
        JSONObject responseHeaders = new JSONObject();
        try {
            responseHeaders = JSON.parseObject(headers);
        } catch (Throwable ignore) {
        }

        responseJson.put("headers", responseHeaders);
        responseJson.put("connectionReused", false);
        responseJson.put("connectionId", 0);
        responseJson.put("fromDiskCache", false);
        // getIntValue gives 0 when "x-bin-length" is absent.
        responseJson.put("encodedDataLength", responseHeaders.getIntValue("x-bin-length"));
        // The body is parsed as JSON when possible; otherwise the raw text is kept.
        String bodyText = response.buffer != null ? new String(response.buffer) : "";
        Object body = bodyText;
        try {
            JSONObject parsedBody = JSON.parseObject(bodyText);
            if (parsedBody != null) {
                body = parsedBody;
            }
        } catch (Throwable ignore) {
        }
        responseJson.put("body", body);
        object.put("response", responseJson);

        // For example, code 200 gives "200 OK", while 404 gives just "404" because responseMsg is
        // empty for it.
        String header = response.responseCode + "";
        if (!TextUtils.isEmpty(response.responseMsg())) {
            header += " " + response.responseMsg();
        }
        if (requestId.startsWith("mtop:")) {
            // getString turns a parsed JSON body back into text, so the store always receives a
            // string.
            AtomDbHelper.updateResponse(application, requestId, timestamp, header, headers,
                    responseJson.getString("body"), 0L);
        }
        JSONObject dataJson = new JSONObject();
        dataJson.put("requestId", requestId);
        dataJson.put("timestamp", timestamp);
        dataJson.put("dataLength", responseHeaders.getIntValue("x-bin-length"));
        dataJson.put("encodedDataLength", responseHeaders.getIntValue("x-bin-length"));
        // dataReceived is sent before responseReceived for the same id.
        send("dataReceived", dataJson);
        send("responseReceived", object);
    }

    /**
     * Marks a request as complete with its encoded length.
     */
    private void reportLoadingFinished(String requestId, int encodedDataLength) {
        JSONObject object = new JSONObject();
        object.put("requestId", requestId);
        object.put("timestamp", System.currentTimeMillis());
        object.put("shouldReportCorbBlocking", true);
        object.put("encodedDataLength", encodedDataLength);
        send("loadingFinished", object);
    }

    /**
     * errorText comes from the finish event's description in NetCallback.onFinish.
     */
    private void reportLoadingFailed(String requestId, String errorText, String type) {
        JSONObject object = new JSONObject();
        object.put("requestId", requestId);
        object.put("timestamp", System.currentTimeMillis());
        object.put("errorText", errorText);
        object.put("type", type);
        send("loadingFailed", object);
    }

    /**
     * The MIME type argument is not used; every response is labelled "XHR".
     */
    private static String getResourceType(String mimeType) {
        return "XHR";
    }

    /**
     * Holds the status, headers and buffered body collected by NetCallback so they can be passed
     * to reportResponseReceived as one object. The outer class reads the private fields directly.
     */
    public static class Response implements Serializable {

        private byte[] buffer;

        private int responseCode;

        private Map<String, String> responseHeaders;

        private Request request;

        public Response() {
        }

        public Response(byte[] buffer, int responseCode, Map<String, String> responseHeaders, Request request) {
            this.buffer = buffer;
            this.responseCode = responseCode;
            this.responseHeaders = responseHeaders;
            this.request = request;
        }

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        public byte[] getBuffer() {
            return buffer;
        }

        public void setBuffer(byte[] buffer) {
            this.buffer = buffer;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public Map<String, String> getResponseHeaders() {
            return responseHeaders;
        }

        public void setResponseHeaders(Map<String, String> responseHeaders) {
            this.responseHeaders = responseHeaders;
        }

        /**
         * Only 200 has a message; every other code yields an empty string.
         */
        public String responseMsg() {
            if (responseCode == 200) {
                return "OK";
            }
            return "";
        }
    }

    /**
     * One instance per intercepted request. The buffer, headers and code are only filled when the
     * id starts with "mtop:"; for other ids, events are just forwarded.
     */
    public class NetCallback implements Callback {

        private byte[] buffer;

        private Map<String, String> responseHeaders;

        private int responseCode;

        public Interceptor.Chain chain;

        public String requestId;

        public NetCallback(Interceptor.Chain chain, String requestId) {
            this.chain = chain;
            this.requestId = requestId;
        }

        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers) {
            // The original callback is served first, so capture failures after this point cannot
            // withhold events from the real caller.
            chain.callback().onResponseCode(code, headers);
            if (requestId.startsWith("mtop:")) {
                try {
                    responseCode = code;
                    // Only the first value of each header is kept, and keys whose value list is
                    // null or empty are skipped; a header sent twice keeps its first value.
                    responseHeaders = new HashMap<>();
                    for (String key : headers.keySet()) {
                        if (headers.get(key) != null && headers.get(key).size() > 0) {
                            responseHeaders.put(key, headers.get(key).get(0));
                        }
                    }
                } catch (Throwable e) {
                    Log.d("NetworkPlugin", "NetworkPlugin onResponseCode exception:" + e.getMessage());
                }
            }
        }

        @Override
        public void onDataReceiveSize(int total, int recvSize, ByteArray buffer) {
            chain.callback().onDataReceiveSize(total, recvSize, buffer);
            if (requestId.startsWith("mtop:")) {
                try {
                    if (this.buffer == null) {
                        int length = buffer.getDataLength();
                        byte[] data = new byte[length];
                        System.arraycopy(buffer.getBuffer(), 0, data, 0, length);
                        this.buffer = data;
                    } else {
                        byte[] data = new byte[this.buffer.length + buffer.getDataLength()];
                        System.arraycopy(this.buffer, 0, data, 0, this.buffer.length);
                        System.arraycopy(buffer.getBuffer(), 0, data, this.buffer.length, buffer.getDataLength());
                        this.buffer = data;
                    }
                } catch (Throwable e) {
                    Log.d("NetworkPlugin", "NetworkPlugin onDataReceiveSize exception:" + e.getMessage());
                }
            }
        }

        @Override
        public void onFinish(DefaultFinishEvent defaultFinishEvent) {
            chain.callback().onFinish(defaultFinishEvent);
            try {
                AtomAPMData.NetworkUseInfo useInfo = new AtomAPMData.NetworkUseInfo();
                useInfo.url = chain.request().getUrlString();
                useInfo.uploadSize = chain.request().rs.sendDataSize;
                useInfo.downloadSize = chain.request().rs.recDataSize;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                useInfo.time = simpleDateFormat.format(new Date());
                useInfos.add(useInfo);
                if (requestId.startsWith("mtop:")) {
                    Response response = new Response(buffer, responseCode, responseHeaders, chain.request());
                    // Any code other than 200 counts as failure, including 0 when onResponseCode
                    // never ran. It sends loadingFailed and stores the status line with empty
                    // headers and body plus the one-way time.
                    if (responseCode != 200) {
                        String header = responseCode + "";
                        if (!TextUtils.isEmpty(response.responseMsg())) {
                            header += " " + response.responseMsg();
                        }
                        notifyLoadingFailed(NetworkPlugin.this, requestId, defaultFinishEvent.getDesc(), "Other");
                        if (requestId.startsWith("mtop:") && defaultFinishEvent != null && defaultFinishEvent.rs != null) {
                            AtomDbHelper.updateResponse(application, requestId, System.currentTimeMillis(), header,
                                    "", "", defaultFinishEvent.rs.oneWayTime);
                        }
                    } else {
                        // On success, the one-way time is stored first, then responseReceived
                        // writes headers and body, and loadingFinished follows.
                        if (requestId.startsWith("mtop:") && defaultFinishEvent != null && defaultFinishEvent.rs != null) {
                            AtomDbHelper.updateOnWayTime(application, requestId, defaultFinishEvent.rs.oneWayTime);
                        }
                        notifyResponseReceived(NetworkPlugin.this, requestId, chain.request(), response, "application/json");
                        // A missing "x-bin-length" header is reported as length 0.
                        String binLength = responseHeaders != null ? responseHeaders.get("x-bin-length") : null;
                        // A non-numeric header value makes parseInt throw; the catch below then
                        // skips loadingFinished.
                        notifyLoadingFinished(NetworkPlugin.this, requestId,
                                TextUtils.isEmpty(binLength) ? 0 : Integer.parseInt(binLength));
                    }
                }
            } catch (Throwable e) {
                // Capture errors are logged and swallowed so they never reach the network stack,
                // and notifyListeners still runs afterwards.
                Log.d("NetworkPlugin", "NetworkPlugin onFinish exception:" + e.getMessage());
            }
            notifyListeners(application, requestId);
        }
    }

    public void notifyListeners(Context context, String requestId) {
        // The store is queried only when at least one listener is registered, and found rows exist
        // only for "mtop:" ids.
        if (logListeners != null && logListeners.size() > 0 && AtomDbHelper.queryLog(context, requestId) != null) {
            for (NetworkLogListener listener : logListeners) {
            }
        }
    }

    public interface NetworkLogListener {
    }

    /**
     * These static methods each forward directly to the matching report method of the given
     * plugin.
     */
    public static void notifyLoadingFinished(NetworkPlugin networkPlugin, String requestId, int encodedDataLength) {
        networkPlugin.reportLoadingFinished(requestId, encodedDataLength);
    }

    public static void notifyRequestWillBeSent(NetworkPlugin networkPlugin, String requestId, Request request) {
        networkPlugin.reportRequestWillBeSent(requestId, request);
    }

    public static void notifyResponseReceived(NetworkPlugin networkPlugin, String requestId, Request request, Response response, String type) {
        networkPlugin.reportResponseReceived(requestId, request, response, type);
    }

    public static void notifyLoadingFailed(NetworkPlugin networkPlugin, String requestId, String errorText, String type) {
        networkPlugin.reportLoadingFailed(requestId, errorText, type);
    }

}
