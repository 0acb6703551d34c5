// Replacement for the disguiser's mock-server client: plain HTTP calls to the mock server named by the system property "disguiser.server" (this machine by default); uploads run in the background, lookups answer "" or null when the server can't be reached.
package com.tmall.wireless.disguiser.main;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.bean.ATSReply;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DGDataManager {
    private static final String TAG = "TMDisguiser_DGDataManager";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static String server() {
        return System.getProperty("disguiser.server", "http://127.0.0.1:7001") + "/api/easymock/";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String http(String url, String postBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (postBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(postBody.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(TAG, "request failed: " + url, e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void post(final String url, final String body) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                http(url, body);
            }
        });
    }

    public static String fetchContent(String url) {
        return http(url, null);
    }

    public static void requestUrl(String url) {
        post(url, null);
    }

    public static void sendRequest(String url) {
        post(url, null);
    }

    public static void notifyCaptured(String deviceId) {
        post(server() + "notifyCaptured?deviceId=" + deviceId, null);
    }

    public static void uploadCapture(String json) {
        post(server() + "capture", json);
    }

    public static void uploadRequestData(String json) {
        post(server() + "requestData", json);
    }

    public static void uploadRequestInfo(String json) {
        post(server() + "resCheck", json);
    }

    public static String requestMock(String json) {
        return http(server() + "mock", json);
    }

    public static ATSReply requestAtsReply(String json) {
        ATSReply reply = new ATSReply();
        reply.setCode(-1);
        String text = http(server() + "atsReply", json);
        if (!TextUtils.isEmpty(text)) {
            JSONObject result = JSON.parseObject(text);
            if (result != null) {
                reply.setCode(result.getIntValue("code"));
                reply.setData(result.getJSONObject("data"));
            }
        }
        return reply;
    }

    public static String fuzzResponse(String count, String body) {
        return http(server() + "fuzz?count=" + encode(count), body);
    }

    public static String getFuzzData(String mockId, int step) {
        return http(server() + "fuzzData?mockId=" + encode(mockId) + "&step=" + step, null);
    }

    public static String getRealtimeMockData(String mockId) {
        String text = http(server() + "mockData?mockId=" + encode(mockId), null);
        JSONObject data = TextUtils.isEmpty(text) ? null : JSON.parseObject(text);
        return data != null ? data.getString("mockBody") : "";
    }

    public static JSONObject getMockData(String mockId) {
        JSONObject cached = GlobalFlags.getMockCache().get(mockId);
        if (cached != null) {
            return cached;
        }
        String text = http(server() + "mockData?mockId=" + encode(mockId), null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        JSONObject data = JSON.parseObject(text);
        if (data != null) {
            GlobalFlags.getMockCache().put(mockId, data);
        }
        return data;
    }

    public static void loadMockIds(final String mockIds) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (String mockId : mockIds.split(",")) {
                    if (!TextUtils.isEmpty(mockId.trim())) {
                        getMockData(mockId.trim());
                    }
                }
            }
        });
    }
}
