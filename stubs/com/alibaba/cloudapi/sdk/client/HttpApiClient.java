// Replacement for the cloud API gateway SDK's HTTP client base: sends each request as a real HTTP request to the
// base URL the subclass gives (form parameters in the query for GET, in a form body otherwise).
package com.alibaba.cloudapi.sdk.client;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HttpApiClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 10000;

    protected abstract String getBaseUrl();

    public ApiResponse sendSyncRequest(ApiRequest request) {
        try {
            return execute(request);
        } catch (IOException e) {
            return new ApiResponse(-1, String.valueOf(e.getMessage()), null, null);
        }
    }

    public void sendAsyncRequest(final ApiRequest request, final ApiCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponse response;
                try {
                    response = execute(request);
                } catch (IOException e) {
                    callback.onFailure(request, e);
                    return;
                }
                callback.onResponse(request, response);
            }
        });
    }

    private ApiResponse execute(ApiRequest request) throws IOException {
        String form = encode(request.getParams());
        boolean isGet = "GET".equalsIgnoreCase(request.getMethod());
        String url = getBaseUrl() + request.getPath() + (isGet && !form.isEmpty() ? "?" + form : "");
        // Requests go out unsigned, with only Accept and Content-Type set; the gateway SDK instead
        // adds the app key, timestamp, nonce and a signature built from the app secret to every
        // request.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(isGet ? "GET" : "POST");
            conn.setRequestProperty("Accept", "application/json");
            if (!isGet) {
                byte[] body = form.getBytes(SdkConstant.CLOUDAPI_ENCODING);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + SdkConstant.CLOUDAPI_ENCODING);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new ApiResponse(code, conn.getResponseMessage(), conn.getHeaderFields(), readAll(in));
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), SdkConstant.CLOUDAPI_ENCODING)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), SdkConstant.CLOUDAPI_ENCODING));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
