// Replacement for the network layer's client: sends real HTTP requests with java.net.HttpURLConnection, through the InterceptorManager's interceptors.
package anetwork.channel.aidl.adapter;

import android.content.Context;
import android.os.Handler;

import anet.channel.bytes.ByteArray;
import anet.channel.monitor.BandWidthSampler;
import anet.channel.request.BodyEntry;
import anet.channel.util.HttpSslUtil;

import anetwork.channel.Header;
import anetwork.channel.IBodyHandler;
import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.cookie.CookieManager;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;
import anetwork.channel.statist.StatisticData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends requests in this process through HttpURLConnection, after InterceptorManager's
 * interceptors; the library's proxy instead forwards them to a network delegate obtained from its
 * remote network service.
 */
public class NetworkProxy implements Network {
    static final int ERROR_EXCEPTION = -101;
    static final int ERROR_SOCKET_TIME_OUT = -400;
    static final int ERROR_IO_EXCEPTION = -404;
    static final int ERROR_UNKNOWN_HOST = -405;
    static final int ERROR_CONNECT_EXCEPTION = -406;
    static final int ERROR_NO_RESPONSE = -202;

    private static final int DEFAULT_CONNECT_TIMEOUT = 15000;
    private static final int DEFAULT_READ_TIMEOUT = 20000;
    private static final int CHUNK = 8192;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "anet-async-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    protected final Context context;
    protected final int type;

    public NetworkProxy(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public Response syncSend(Request request, Object context) {
        return send(request, context, null, null);
    }

    @Override
    public Future<Response> asyncSend(final Request request, final Object context, final Handler handler,
                                      final NetworkListener listener) {
        return EXECUTOR.submit(() -> send(request, context, handler, listener));
    }

    private Response send(Request request, Object userContext, Handler handler, NetworkListener listener) {
        final long start = System.currentTimeMillis();
        final Collector collector = new Collector(userContext, handler, listener);
        anet.channel.request.Request wireRequest;
        try {
            wireRequest = toWireRequest(request);
        } catch (Exception e) {
            collector.error = e;
            collector.onFinish(new DefaultFinishEvent(ERROR_EXCEPTION, String.valueOf(e), null));
            return collector.toResponse();
        }
        int retries = Math.max(0, Math.min(request.getRetryTime(), 3));
        new RealChain(0, wireRequest, collector, retries, request.isCookieEnabled()).proceed(wireRequest, collector);
        long wait = (long) wireRequest.getConnectTimeout() + wireRequest.getReadTimeout();
        try {
            if (!collector.done.await(Math.max(wait * (retries + 1), 1000) + 5000, TimeUnit.MILLISECONDS)) {
                collector.error = new SocketTimeoutException("no finish from the interceptors");
                collector.onFinish(new DefaultFinishEvent(ERROR_SOCKET_TIME_OUT, "timeout", wireRequest));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            collector.error = e;
            collector.onFinish(new DefaultFinishEvent(ERROR_EXCEPTION, "interrupted", wireRequest));
        }
        long end = System.currentTimeMillis();
        BandWidthSampler.getInstance().onDataReceived(start, end, wireRequest.rs.recDataSize);
        StatisticData stat = collector.statisticData;
        stat.host = wireRequest.getHost();
        stat.isSSL = wireRequest.getUrlString().startsWith("https:");
        stat.connectionType = stat.isSSL ? "https" : "http";
        stat.oneWayTime = end - start;
        stat.totalSize = wireRequest.rs.recDataSize;
        return collector.toResponse();
    }

    private static anet.channel.request.Request toWireRequest(Request request) throws IOException {
        String charset = request.getCharset() == null ? "UTF-8" : request.getCharset();
        String method = request.getMethod() == null ? "GET" : request.getMethod().toUpperCase();
        String url = request.getUrlString();
        if (url == null) {
            throw new IOException("request without url");
        }
        Map<String, String> headers = new LinkedHashMap<>();
        if (request.getHeaders() != null) {
            for (Header header : request.getHeaders()) {
                if (header != null && header.getName() != null && header.getValue() != null) {
                    headers.put(header.getName(), header.getValue());
                }
            }
        }
        byte[] body = null;
        BodyEntry entry = request.getBodyEntry();
        IBodyHandler bodyHandler = request.getBodyHandler();
        if (entry != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entry.writeTo(out);
            body = out.toByteArray();
            if (entry.getContentType() != null && !containsKey(headers, "Content-Type")) {
                headers.put("Content-Type", entry.getContentType());
            }
        } else if (bodyHandler != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            while (!bodyHandler.isCompleted()) {
                int n = bodyHandler.read(buffer);
                if (n > 0) {
                    out.write(buffer, 0, n);
                }
            }
            body = out.toByteArray();
        }
        String query = encodeParams(request.getParams(), charset);
        if (query.length() > 0) {
            if (body == null && ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method))) {
                body = query.getBytes(charset);
                if (!containsKey(headers, "Content-Type")) {
                    headers.put("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                }
            } else {
                int hash = url.indexOf('#');
                String fragment = hash >= 0 ? url.substring(hash) : "";
                String base = hash >= 0 ? url.substring(0, hash) : url;
                url = base + (base.indexOf('?') >= 0 ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?") + query + fragment;
            }
        }
        int connectTimeout = request.getConnectTimeout() > 0 ? request.getConnectTimeout() : DEFAULT_CONNECT_TIMEOUT;
        int readTimeout = request.getReadTimeout() > 0 ? request.getReadTimeout() : DEFAULT_READ_TIMEOUT;
        return new anet.channel.request.Request(url, method, headers, body, charset, connectTimeout, readTimeout,
                request.getFollowRedirects());
    }

    private static boolean containsKey(Map<String, String> headers, String name) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static String encodeParams(List<Param> params, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Param param : params) {
                if (param == null || param.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), charset)).append('=');
                if (param.getValue() != null) {
                    sb.append(URLEncoder.encode(param.getValue(), charset));
                }
            }
        }
        return sb.toString();
    }

    /** Runs the interceptors in order; the last step sends the request over HTTP. */
    private static final class RealChain implements Interceptor.Chain {
        private final int index;
        private final anet.channel.request.Request request;
        private final Callback callback;
        private final int retries;
        private final boolean cookieEnabled;
        private final List<Interceptor> interceptors;

        RealChain(int index, anet.channel.request.Request request, Callback callback, int retries, boolean cookieEnabled) {
            this(index, request, callback, retries, cookieEnabled, snapshot());
        }

        private RealChain(int index, anet.channel.request.Request request, Callback callback, int retries,
                          boolean cookieEnabled, List<Interceptor> interceptors) {
            this.index = index;
            this.request = request;
            this.callback = callback;
            this.retries = retries;
            this.cookieEnabled = cookieEnabled;
            this.interceptors = interceptors;
        }

        private static List<Interceptor> snapshot() {
            List<Interceptor> list = new ArrayList<>();
            for (int i = 0; i < InterceptorManager.getSize(); i++) {
                try {
                    list.add(InterceptorManager.getInterceptor(i));
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
            }
            return list;
        }

        @Override
        public anet.channel.request.Request request() {
            return request;
        }

        @Override
        public Callback callback() {
            return callback;
        }

        @Override
        public Future proceed(anet.channel.request.Request req, Callback cb) {
            if (index < interceptors.size()) {
                RealChain next = new RealChain(index + 1, req, cb, retries, cookieEnabled, interceptors);
                try {
                    Future future = interceptors.get(index).intercept(next);
                    return future != null ? future : CompletableFuture.completedFuture(null);
                } catch (Throwable t) {
                    // A failing interceptor is skipped, the request goes on.
                    return next.proceed(req, cb);
                }
            }
            execute(req, cb, retries, cookieEnabled);
            return CompletableFuture.completedFuture(null);
        }
    }

    private static void execute(anet.channel.request.Request request, Callback callback, int retries, boolean cookieEnabled) {
        Throwable last = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                executeOnce(request, callback, cookieEnabled);
                return;
            } catch (IOException e) {
                last = e;
            } catch (Throwable t) {
                last = t;
                break;
            }
        }
        callback.onFinish(new FailedFinishEvent(errorCode(last), String.valueOf(last), request, last));
    }

    private static int errorCode(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return ERROR_SOCKET_TIME_OUT;
        } else if (t instanceof UnknownHostException) {
            return ERROR_UNKNOWN_HOST;
        } else if (t instanceof ConnectException) {
            return ERROR_CONNECT_EXCEPTION;
        } else if (t instanceof IOException) {
            return ERROR_IO_EXCEPTION;
        }
        return ERROR_EXCEPTION;
    }

    private static void executeOnce(anet.channel.request.Request request, Callback callback, boolean cookieEnabled)
            throws IOException {
        URL url = new URL(request.getUrlString());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                if (HttpSslUtil.getSSLSocketFactory() != null) {
                    https.setSSLSocketFactory(HttpSslUtil.getSSLSocketFactory());
                }
                if (HttpSslUtil.getHostnameVerifier() != null) {
                    https.setHostnameVerifier(HttpSslUtil.getHostnameVerifier());
                }
            }
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setInstanceFollowRedirects(request.isRedirectEnable());
            conn.setUseCaches(false);
            String method = request.getMethod();
            if ("PATCH".equals(method)) {
                // HttpURLConnection has no PATCH: send it as POST with the usual override header.
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                conn.setRequestMethod(method);
            }
            boolean hasCookieHeader = false;
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
                hasCookieHeader |= "cookie".equalsIgnoreCase(header.getKey());
            }
            if (cookieEnabled && !hasCookieHeader) {
                String cookie = CookieManager.getCookie(request.getUrlString());
                if (cookie != null && !cookie.isEmpty()) {
                    conn.setRequestProperty("Cookie", cookie);
                }
            }
            byte[] body = request.getBodyBytes();
            if (body != null && !"GET".equals(method) && !"HEAD".equals(method)) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                request.rs.sendDataSize = body.length;
            }
            long sent = System.currentTimeMillis();
            int code = conn.getResponseCode();
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
            if (cookieEnabled) {
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    if ("set-cookie".equalsIgnoreCase(entry.getKey()) && entry.getValue() != null) {
                        for (String value : entry.getValue()) {
                            CookieManager.setCookie(request.getUrlString(), value);
                        }
                    }
                }
            }
            int total = conn.getContentLength();
            request.rs.contentLength = Math.max(total, 0);
            callback.onResponseCode(code, headers);
            InputStream in;
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                in = conn.getErrorStream();
            }
            int index = 0;
            long received = 0;
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[CHUNK];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        if (n == 0) {
                            continue;
                        }
                        byte[] chunk = new byte[n];
                        System.arraycopy(buffer, 0, chunk, 0, n);
                        received += n;
                        callback.onDataReceiveSize(index++, total, ByteArray.wrap(chunk));
                    }
                }
            }
            request.rs.recDataSize = received;
            request.rs.oneWayTime = System.currentTimeMillis() - sent;
            if (total < 0) {
                request.rs.contentLength = received;
            }
            callback.onFinish(new DefaultFinishEvent(code, conn.getResponseMessage(), request));
        } finally {
            conn.disconnect();
        }
    }

    private static final class FailedFinishEvent extends DefaultFinishEvent {
        final Throwable error;

        FailedFinishEvent(int code, String desc, anet.channel.request.Request request, Throwable error) {
            super(code, desc, request);
            this.error = error;
        }
    }

    /** Gathers the result of one request and hands each step to the caller's listener. */
    private static final class Collector implements Callback {
        final CountDownLatch done = new CountDownLatch(1);
        final Object userContext;
        final Handler handler;
        final NetworkListener listener;
        volatile int code = ERROR_NO_RESPONSE;
        volatile String desc;
        volatile Map<String, List<String>> headers;
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        volatile Throwable error;
        volatile boolean finished;
        final StatisticData statisticData = new StatisticData();

        Collector(Object userContext, Handler handler, NetworkListener listener) {
            this.userContext = userContext;
            this.handler = handler;
            this.listener = listener;
        }

        private void post(Runnable r) {
            if (handler != null) {
                handler.post(r);
            } else {
                r.run();
            }
        }

        @Override
        public void onResponseCode(final int code, final Map<String, List<String>> headers) {
            if (finished) {
                return;
            }
            this.code = code;
            this.headers = headers;
            if (listener instanceof NetworkCallBack.ResponseCodeListener) {
                post(() -> ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(code, headers, userContext));
            }
        }

        @Override
        public void onDataReceiveSize(final int index, final int total, ByteArray data) {
            if (finished || data == null) {
                return;
            }
            final byte[] bytes = new byte[data.getDataLength()];
            System.arraycopy(data.getBuffer(), 0, bytes, 0, bytes.length);
            synchronized (body) {
                body.write(bytes, 0, bytes.length);
            }
            if (listener instanceof NetworkCallBack.ProgressListener) {
                final NetworkEvent.ProgressEvent event = new Progress(index, bytes, total);
                post(() -> ((NetworkCallBack.ProgressListener) listener).onDataReceived(event, userContext));
            }
        }

        @Override
        public void onFinish(final DefaultFinishEvent finishEvent) {
            synchronized (this) {
                if (finished) {
                    return;
                }
                finished = true;
            }
            if (finishEvent != null) {
                code = finishEvent.getHttpCode();
                desc = finishEvent.getDesc();
                if (finishEvent instanceof FailedFinishEvent) {
                    error = ((FailedFinishEvent) finishEvent).error;
                }
                if (finishEvent.rs != null) {
                    finishEvent.getStatisticData().totalSize = finishEvent.rs.recDataSize;
                }
            }
            if (code < 0 && error == null) {
                error = new IOException(desc);
            }
            if (listener instanceof NetworkCallBack.FinishListener) {
                final NetworkEvent.FinishEvent event = finishEvent != null ? finishEvent : new DefaultFinishEvent(code);
                post(() -> {
                    ((NetworkCallBack.FinishListener) listener).onFinished(event, userContext);
                    done.countDown();
                });
                if (handler != null) {
                    // The handler's thread may be the one waiting; do not block on it.
                    done.countDown();
                }
            } else {
                done.countDown();
            }
        }

        Response toResponse() {
            byte[] bytes;
            synchronized (body) {
                bytes = body.toByteArray();
            }
            return new NetworkResponse(code, desc, headers, code < 0 && bytes.length == 0 ? null : bytes, error,
                    statisticData);
        }
    }

    private static final class Progress implements NetworkEvent.ProgressEvent {
        private final int index;
        private final byte[] data;
        private final int total;

        Progress(int index, byte[] data, int total) {
            this.index = index;
            this.data = data;
            this.total = total;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public int getSize() {
            return data.length;
        }

        @Override
        public int getTotal() {
            return total;
        }

        @Override
        public byte[] getBytedata() {
            return data;
        }

        @Override
        public String getDesc() {
            return "";
        }

        @Override
        public String toString() {
            return "ProgressEvent [index=" + index + ", size=" + data.length + ", total=" + total + "]";
        }
    }

    private static final class NetworkResponse implements Response {
        private final int statusCode;
        private final String desc;
        private final Map<String, List<String>> headers;
        private final byte[] bytedata;
        private final Throwable error;
        private final StatisticData statisticData;

        NetworkResponse(int statusCode, String desc, Map<String, List<String>> headers, byte[] bytedata,
                        Throwable error, StatisticData statisticData) {
            this.statusCode = statusCode;
            this.desc = desc;
            this.headers = headers != null ? headers : new LinkedHashMap<String, List<String>>();
            this.bytedata = bytedata;
            this.error = error;
            this.statisticData = statisticData;
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }

        @Override
        public byte[] getBytedata() {
            return bytedata;
        }

        @Override
        public Throwable getError() {
            return error;
        }

        @Override
        public StatisticData getStatisticData() {
            return statisticData;
        }
    }
}
