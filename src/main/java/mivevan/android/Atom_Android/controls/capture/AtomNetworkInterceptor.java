/*
 * Hooks one shared interceptor into the network library's InterceptorManager so that requests are
 * recorded, can be answered from a mock, and have their results reported. Each request gets a
 * unique channel key. intercept sorts it into mtop, picture or other, and recordRequest keeps mtop
 * entries in pendingRequests. While capturing is on, intercept waits briefly on the callback's
 * requestMock future. If no mock is used, the request proceeds with a NetCallback that forwards
 * every event, gathers the mtop body and headers, and on finish logs traffic and reports to the
 * callback. init must run before loadSwitchPreference, because it supplies the Application that
 * reads the on/off switch.
 */
package mivevan.android.Atom_Android.controls.capture;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;

import mivevan.android.Atom_Android.utils.AtomUtil;
import mivevan.android.context.StaticContext;

import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络拦截器
 */
public class AtomNetworkInterceptor {
    /**
     * Created lazily by getInstance. setEnabled only adds or removes the interceptor once this
     * exists.
     */
    private static AtomNetworkInterceptor instance;
    /**
     * 网络是否可以抓包
     */
    private static boolean capturing;
    /**
     * Must be set by init before loadSwitchPreference uses it to open the preferences.
     */
    private Application application;
    /**
     * 数据接口
     */
    private NetworkInterceptorCallback callback;
    /**
     * 拦截器
     */
    private Interceptor interceptor;
    /**
     * NetCallback.onFinish appends an entry for every request that goes to the network, of any
     * kind. Mocked requests never add one. The synchronized wrapper serializes appends and reads.
     */
    public List<AtomAPMData.NetworkUseInfo> useInfos = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keyed by the channel string built in intercept: kind, path, millisecond time and a sequence
     * number. mtop entries are removed when the request finishes or is answered by a mock.
     */
    private final Map<String, RequestInfo> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Incremented once per intercepted request, so two requests to the same path in the same
     * millisecond still get distinct keys.
     */
    private static final AtomicLong requestSequence = new AtomicLong();

    private AtomNetworkInterceptor() {
    }

    /**
     * Returns the shared instance and creates it on the first call.
     */
    public static AtomNetworkInterceptor getInstance() {
        if (instance == null)
            instance = new AtomNetworkInterceptor();
        return instance;
    }

    /**
     * Splits a form-encoded string on '&' and URL-decodes each key and value as UTF-8, keeping
     * first-seen order. Example: "a=1&b&&c=x%20y" gives a→"1", b→"" (no '=' means an empty value)
     * and c→"x y", and the empty pair from "&&" is skipped. Only the first '=' splits, so "k=a=b"
     * maps k to "a=b". A repeated key overwrites its value but keeps its first position.
     */
    public static Map<String, String> parseQuery(String query) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int idx = pair.indexOf('=');
            String k = idx >= 0 ? pair.substring(0, idx) : pair;
            String v = idx >= 0 ? pair.substring(idx + 1) : "";
            params.put(
                    URLDecoder.decode(k, StandardCharsets.UTF_8.name()),
                    URLDecoder.decode(v, StandardCharsets.UTF_8.name()));
        }
        return params;
    }

    /**
     * Saves the switch under the key name that loadSwitchPreference reads, then adds or removes
     * the interceptor at once if the singleton exists. Otherwise only the saved value changes.
     */
    public static void setEnabled(boolean enabled) {
        AtomUtil.saveBooleanPref(StaticContext.getContext(), "key_preference_atom_net_work_switch", enabled);
        if (instance != null) {
            instance.applyInterceptor(enabled);
        }
    }

    /**
     * 记录请求信息
     */
    static boolean recordRequest(AtomNetworkInterceptor atomNetworkInterceptor, String channelStr, Request request) {
        // A null request records nothing and returns false, which also stops intercept from asking
        // for a mock.
        if (request == null) {
            return false;
        }
        long timestamp = System.currentTimeMillis();

        String apiName = null;
        // Uses the first "mtop." run of letters, digits, dots and underscores in the path as the
        // API name. For example, path "/gw/mtop.user.get/1.0/" gives "mtop.user.get". apiName
        // stays null when there is no match.
        Matcher matcher = Pattern.compile("(mtop\\.[a-zA-Z0-9._]+)").matcher(request.getUrl().getPath());
        if (matcher.find()) {
            apiName = matcher.group(1);
        }
        String url = request.getUrlString() + "?path=";
        String method = request.getMethod();
        if (request.getUrl() != null) {
            url = new StringBuilder(url).append(request.getUrl().getPath()).toString();
        }
        // The body is decoded with the platform default charset. An absent body becomes an empty
        // string.
        String postData = request.getBodyBytes() != null ? new String(request.getBodyBytes()) : "";
        Map headers = request.getHeaders();
        String type = "other";
        // The type is read back from the prefix that intercept put on the key.
        if (channelStr.startsWith("mtop:")) {
            type = "mtop";
        } else if (channelStr.startsWith("picture:")) {
            type = "picture";
        }

        // 存储请求信息
        RequestInfo requestInfo = new RequestInfo(channelStr, url, apiName, method, headers, postData, timestamp, type);
        // Only mtop entries are kept, so pendingRequests.get returns null for picture and other
        // keys.
        if ("mtop".equals(type)) {
            atomNetworkInterceptor.pendingRequests.put(channelStr, requestInfo);
        }
        Log.d("NetworkPlugin", "记录请求: " + channelStr + ", URL: " + url);
        return true;
    }

    /**
     * 应用网络拦截器
     */
    private void applyInterceptor(boolean enabled) {
        // The anonymous interceptor is built once and reused, so disabling and enabling again
        // removes and re-adds the same object.
        if (enabled) {
            if (interceptor == null) {
                interceptor = new Interceptor() {
                    @Override
                    public Future intercept(Chain chain) {
                        // The kind defaults to "other". mtop is checked first, and picture applies
                        // only when the mtop test fails.
                        String channelStr = "other";
                        Request originalRequest = chain.request();
                        // The time is formatted to the millisecond and becomes part of the key.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss SSS", Locale.CHINA);
                        String dateStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                        // Besides "mtop" appearing anywhere in the URL string, the host must avoid
                        // both excluded prefixes and end with one of the listed suffixes. Any
                        // other host falls through to the picture test.
                        if (originalRequest.getUrlString().contains("mtop") && !originalRequest.getHost().startsWith("h5.") && !originalRequest.getHost().startsWith("market.") && (originalRequest.getHost().endsWith(".m.taobao.com") || originalRequest.getHost().endsWith(".wapa.taobao.com") || originalRequest.getHost().endsWith(".waptest.taobao.com"))) {
                            channelStr = "mtop";
                        } else {
                            // These are substring tests on the whole URL, so ".png" inside a query
                            // parameter also marks a request as picture.
                            if (originalRequest.getUrlString().contains(".jpg") || originalRequest.getUrlString().contains(".jpeg")
                                    || originalRequest.getUrlString().contains(".png") || originalRequest.getUrlString().contains(".gif")) {
                                channelStr = "picture";
                            }
                        }
                        // The key is the kind, ':', the path, then the formatted local time with
                        // no separator, then "#" and a sequence number. It is shared by
                        // pendingRequests, the callback and NetCallback.
                        channelStr = channelStr + ":" + originalRequest.getUrl().getPath() + dateStr + "#" + requestSequence.incrementAndGet();
                        Request newRequest = chain.request();
                        Callback originalCallback = chain.callback();
                        // Only mtop requests are recorded; a mock is looked up only while
                        // capturing is on.
                        if (recordRequest(AtomNetworkInterceptor.this, channelStr, newRequest) && capturing) {
                            Future<Map<String, Object>> resp = null;
                            if (callback != null && channelStr.startsWith("mtop:")) {
                                resp = callback.requestMock(channelStr, pendingRequests.get(channelStr));
                            }
                            try {
                                // Waits at most 500 ms for the mock. A timeout or any other
                                // failure lands in the catch below, and a null or empty map also
                                // means no mock; in every such case the request goes on to the
                                // network.
                                Map<String, Object> mockData = resp.get(500, TimeUnit.MILLISECONDS);
                                if (mockData != null && !mockData.isEmpty()) {
                                    Log.d("NetworkPlugin", "请求 " + channelStr + " 需要mock");
                                    // 构建mock响应
                                    Integer responseCode = (Integer) mockData.get("responseCode");
                                    String mockBody = (String) mockData.get("mockBody");
                                    String responseHeader = (String) mockData.get("responseHeader");
                                    // 设置默认值
                                    if (responseCode == null) {
                                        responseCode = 200;
                                    }
                                    if (mockBody == null) {
                                        mockBody = "{}";
                                    }
                                    // Header JSON such as {"a":["x","y"],"b":3} becomes
                                    // a→["x","y"] and b→["3"]. A JSON string that fails to parse
                                    // leaves the map empty, and the mock is still sent.
                                    Map<String, List<String>> responseHeaders = new HashMap<>();
                                    if (responseHeader != null && !responseHeader.isEmpty()) {
                                        try {
                                            // 解析JSON，转换为 Map<String, List<String>> 格式
                                            @SuppressWarnings("unchecked")
                                            Map<String, Object> rawHeaders = JSON.parseObject(responseHeader, Map.class);
                                            for (Map.Entry<String, Object> entry : rawHeaders.entrySet()) {
                                                String key = entry.getKey();
                                                Object value = entry.getValue();

                                                // 将值转换为 List<String>
                                                List<String> valueList = new ArrayList<>();
                                                if (value instanceof List) {
                                                    // 如果是 List，遍历并转换为 String
                                                    for (Object item : (List<?>) value) {
                                                        valueList.add(String.valueOf(item));
                                                    }
                                                } else if (value instanceof String) {
                                                    // 如果是 String，添加到 List
                                                    valueList.add((String) value);
                                                } else {
                                                    // 其他类型，转换为 String
                                                    valueList.add(String.valueOf(value));
                                                }

                                                responseHeaders.put(key, valueList);
                                            }
                                        } catch (Exception e) {
                                            Log.e("NetworkPlugin", "解析响应头JSON失败: " + responseHeader, e);
                                        }
                                    }

                                    long now = System.currentTimeMillis();
                                    // 转换mockBody为bytes
                                    byte[] mockBytes = mockBody.getBytes();
                                    // 发送mock数据
                                    originalCallback.onResponseCode(responseCode, responseHeaders);
                                    // The whole body is delivered as one chunk from offset 0 with
                                    // its full byte length, after the code and before finish, in
                                    // the order a real response uses. The bytes come from the
                                    // platform default charset.
                                    originalCallback.onDataReceiveSize(0, mockBytes.length, ByteArray.wrap(mockBytes));
                                    originalCallback.onFinish(new DefaultFinishEvent(responseCode));
                                    // No NetCallback exists for a mocked request, so its entry is
                                    // removed here. The chain is never proceeded, so no network
                                    // call is made.
                                    pendingRequests.remove(channelStr);
                                    return null;
                                }
                            } catch (Exception e) {
                                Log.w("NetworkPlugin", new StringBuilder("等待mock结果超时或异常: ").append(e.getMessage()).toString());
                                // 超时或异常，继续正常流程
                            }
                        }
                        // Every request that is not mocked gets a NetCallback wrapping the chain's
                        // own callback, whatever its kind.
                        NetCallback netCallback = new NetCallback(chain, channelStr);
                        return chain.proceed(chain.request(), netCallback);
                    }
                };
            }
            // Runs on every enable, including the first one from loadSwitchPreference.
            InterceptorManager.addInterceptor(interceptor);
        } else {
            // Removal is skipped if the interceptor was never built or is not registered.
            if (interceptor != null && InterceptorManager.contains(interceptor)) {
                InterceptorManager.removeInterceptor(interceptor);
            }
        }
    }

    /**
     * A snapshot of a finished mtop response, built in NetCallback.onFinish from the gathered
     * body, the first-value headers and the request.
     */
    public static class Response implements Serializable {
        /**
         * 响应码
         */
        private int responseCode;
        /**
         * 时间戳
         */
        private long timestamp;
        private Map<String, Object> responseHeaders;
        private Request request;
        private byte[] buffer;

        public Response(byte[] buffer, int responseCode, Map<String, Object> responseHeaders, Request request, long timestamp) {
            this.buffer = buffer;
            this.responseCode = responseCode;
            this.responseHeaders = responseHeaders;
            this.request = request;
            this.timestamp = timestamp;
        }

        /**
         * 获取响应体
         */
        public String getResponseBody() {
            // Decodes with the platform default charset. A null buffer, meaning no data arrived,
            // reads as an empty string.
            return buffer != null ? new String(buffer) : "";
        }

        /**
         * Flattens the response and its request into a map with fixed keys for the Flutter side.
         * If building the body encoding fails, requestBodyBase64 is left as an empty string.
         */
        public Map<String, Object> toFlutter() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("body", getResponseBody());
            map.put("headers", responseHeaders);
            map.put("httpResponseCode", responseCode);
            byte[] bodyBytes = request.getBodyBytes();
            String base64Data = "";
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    base64Data = Base64.getEncoder().encodeToString(bodyBytes);
                } else {
                    // java.util.Base64 exists only from API 26, so older devices instead parse the
                    // body as form data and use its URL-decoded "data" parameter. If that
                    // parameter is missing, the code throws and the catch below handles it.
                    String bodyStr = new String(bodyBytes, StandardCharsets.UTF_8);
                    Map<String, String> params = AtomNetworkInterceptor.parseQuery(bodyStr);
                    String dataParam = params.get("data");
                    if (dataParam == null) {
                        throw new IllegalArgumentException("no 'data' param");
                    }
                    base64Data = URLDecoder.decode(dataParam, StandardCharsets.UTF_8.name());
                    System.out.println(base64Data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("requestBodyBase64", base64Data);
            map.put("requestHeaders", request.getHeaders());
            map.put("requestMethod", request.getMethod());
            map.put("requestURL", request.getUrlString());
            return map;
        }

        /**
         * Same as getResponseBody, but with a named charset. An unknown charset name is logged and
         * gives an empty string.
         */
        public String getResponseBody(String charset) {
            try {
                return buffer != null ? new String(buffer, charset) : "";
            } catch (Exception e) {
                Log.e("Response", "解析响应体失败", e);
                return "";
            }
        }
    }

    /**
     * Request details captured by recordRequest. They are passed to requestMock and
     * onRequestFinished, and requestId holds the channel key.
     */
    public static class RequestInfo implements Serializable {
        private String requestId;
        private String url;
        private String api;
        private String method;
        private Map headers;
        private String postData;
        private long timestamp;
        private String type;

        public RequestInfo(String requestId, String url, String api, String method, Map headers, String postData, long timestamp, String type) {
            this.requestId = requestId;
            this.url = url;
            this.api = api;
            this.method = method;
            this.headers = headers;
            this.postData = postData;
            this.timestamp = timestamp;
            this.type = type;
        }

        /**
         * isUseHttps tests the stored URL, which begins with the full URL string. Both flags are
         * sent as 1 or 0.
         */
        public Map<String, Object> toFlutter() {
            Map<String, Object> map = new HashMap<String, Object>();
            HashMap rawHeaders = new HashMap();
            if (headers != null && !headers.isEmpty()) {
                rawHeaders.put("raw", headers);
            }
            boolean isUseHttps = false;
            try {
                isUseHttps = url != null && url.toLowerCase().startsWith("https");
            } catch (Throwable t) {
            }
            // The comparison ignores case. Any other method, including null, gives 0.
            boolean isUseHttpPost = "POST".equalsIgnoreCase(method);
            map.put("apiName", api);
            map.put("httpHeaders", headers);
            map.put("isUseHttpPost", isUseHttpPost ? 1 : 0);
            map.put("isUseHttps", isUseHttps ? 1 : 0);
            map.put("requestMethod", method);
            map.put("requestBody", postData);
            map.put("requestURL", url);
            return map;
        }
    }

    /**
     * 网络过程中对外接口
     */
    public interface NetworkInterceptorCallback {
        /**
         * intercept waits up to 500 ms on this future. A non-empty map answers the request, and
         * null or empty lets it proceed.
         */
        Future<Map<String, Object>> requestMock(String requestId, AtomNetworkInterceptor.RequestInfo requestInfo);

        /**
         * Called from onFinish for mtop requests whose recorded code is not 200, with the finish
         * event's description.
         */
        void onError(String requestId, String errorMsg);

        /**
         * Called just before onRequestFinished with the same Response, and only when the code is
         * 200.
         */
        void onResponseReady(String requestId, AtomNetworkInterceptor.Response response);

        /**
         * responseTime is the milliseconds from NetCallback creation to finish. requestInfo can be
         * null if the key is no longer pending.
         */
        void onRequestFinished(String requestId, AtomNetworkInterceptor.RequestInfo requestInfo, AtomNetworkInterceptor.Response response, long responseTime);
    }

    /**
     * Each event goes to the chain's original callback first, so the app sees the real response,
     * and mtop data is recorded afterwards. Errors in the recording steps are caught and logged.
     */
    private class NetCallback implements Callback {
        private Interceptor.Chain chain;
        /**
         * Holds the channel key, not a URL. It is the pendingRequests key and the id passed to the
         * callback.
         */
        private String url;
        private int responseCode;
        private Map<String, Object> responseHeaders;
        /**
         * Set just before proceed and used to compute responseTime.
         */
        private long startTime;
        /**
         * Null until the first mtop chunk arrives, then replaced by a larger copy with each chunk.
         */
        private byte[] responseBuffer;

        NetCallback(Interceptor.Chain chain, String channelStr) {
            this.chain = chain;
            this.url = channelStr;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onDataReceiveSize(int i, int i1, ByteArray byteArray) {
            chain.callback().onDataReceiveSize(i,
                    i1, byteArray);
            if (url.startsWith("mtop:")) {
                try {
                    byte[] newBuffer;

                    // 先创建新的buffer，拼接已有数据与本次数据
                    if (responseBuffer == null) {
                        // Copies getDataLength bytes rather than the whole backing buffer.
                        // Example: chunks of 3 and 5 bytes give a 3-byte array, then an 8-byte
                        // array holding both in order.
                        newBuffer = new byte[byteArray.getDataLength()];
                        System.arraycopy(byteArray.getBuffer(), 0, newBuffer, 0, byteArray.getDataLength());
                    } else {
                        newBuffer = new byte[responseBuffer.length + byteArray.getDataLength()];
                        System.arraycopy(responseBuffer, 0, newBuffer, 0, responseBuffer.length);
                        System.arraycopy(byteArray.getBuffer(), 0, newBuffer, responseBuffer.length, byteArray.getDataLength());
                    }

                    // 只有创建成功后才替换responseBuffer
                    responseBuffer = newBuffer;
                } catch (Throwable t) {
                    // 捕获所有异常（包括Error和Exception），避免影响业务流程
                    Log.d("NetworkPlugin", new StringBuilder("NetworkPlugin onDataReceiveSize exception:").append(t.getMessage()).toString());
                    // 不改变responseBuffer，保持原有数据完整性
                }
            }
        }

        @Override
        public void onFinish(DefaultFinishEvent defaultFinishEvent) {
            chain.callback().onFinish(defaultFinishEvent);
            try {
                long currentTime = System.currentTimeMillis();
                long responseTime = currentTime - startTime;
                AtomAPMData.NetworkUseInfo networkUseInfo = new AtomAPMData.NetworkUseInfo();
                networkUseInfo.url = chain.request().getUrlString();
                // Sizes come from the request's rs field. They are recorded for every proceeded
                // request, not just mtop.
                networkUseInfo.uploadSize = chain.request().rs.sendDataSize;
                networkUseInfo.downloadSize = chain.request().rs.recDataSize;
                networkUseInfo.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                useInfos.add(networkUseInfo);
                // Read before the kind check, so it is null for non-mtop keys.
                RequestInfo requestInfo = pendingRequests.get(url);
                if (url.startsWith("mtop:")) {
                    // responseCode keeps its default of 0 if onResponseCode never ran, and that
                    // also takes the error branch.
                    if (responseCode != 200) {
                        if (callback != null) {
                            // 请求错误，清理资源
                            callback.onError(url, defaultFinishEvent.getDesc());
                        }
                    } else {
                        Response response = new Response(responseBuffer,
                                responseCode, responseHeaders, chain.request(), currentTime);
                        if (callback != null) {
                            // 响应就绪
                            callback.onResponseReady(url, response);
                            callback.onRequestFinished(url, requestInfo, response, responseTime);
                        }
                    }
                    // 完成请求，清理资源
                    pendingRequests.remove(url);
                }
            } catch (Throwable t) {
                // 捕获所有异常（包括Error和Exception），避免影响业务流程
                Log.d("NetworkPlugin", new StringBuilder("NetworkPlugin onFinish exception:").append(t.getMessage()).toString());
            }
        }

        @Override
        public void onResponseCode(int responseCode, Map<String, List<String>> headers) {
            chain.callback().onResponseCode(responseCode, headers);
            if (url.startsWith("mtop:")) {
                try {
                    this.responseCode = responseCode; // 应用新值
                    // Each header name keeps only its first value, and names whose list is null or
                    // empty are left out. Example: Set-Cookie with two values keeps only the
                    // first.
                    this.responseHeaders = new HashMap<>();
                    for (String key : headers.keySet()) {
                        if (headers.get(key) != null && headers.get(key).size() > 0)
                            responseHeaders.put(key, headers.get(key).get(0));
                    }
                } catch (Throwable t) {
                    // 捕获所有异常（包括Error和Exception），避免影响业务流程
                    Log.d("NetworkPlugin", new StringBuilder("NetworkPlugin onResponseCode exception:").append(t.getMessage()).toString());
                }
            }
        }
    }

    /**
     * 初始化网络拦截器
     */
    public void init(Application application) {
        // Sets the Application first, because loadSwitchPreference needs it.
        this.application = application;
        // 从SharedPreferences中同步数据
        loadSwitchPreference();
    }

    /**
     * 设置数据接口
     */
    public void setCallback(NetworkInterceptorCallback callback) {
        // intercept and onFinish read this for each request, so while it is null, mocking and
        // reporting are skipped.
        this.callback = callback;
    }

    //   ---------------------------
    //   |                         |
    //   |        开/关拦截器       |
    //   |                         |
    //   ---------------------------

    /**
     * 加载开关数据
     */
    public void loadSwitchPreference() {
        // MODE_MULTI_PROCESS lets a value saved by another process be seen when the preferences
        // are loaded again. The switch defaults to on when the key is absent.
        SharedPreferences sharedPreferences = application.getSharedPreferences("atom_shared_preference_name", Context.MODE_MULTI_PROCESS);
        boolean enable = true;
        if (sharedPreferences != null) {
            enable = sharedPreferences.getBoolean("key_preference_atom_net_work_switch", enable);
        }
        applyInterceptor(enable);
    }

    /**
     * Sets a static flag shared across instances. intercept checks it for each request before
     * asking for a mock.
     */
    public void setCapturing(boolean capturing) {
        AtomNetworkInterceptor.capturing = capturing;
    }
}
