/*
 * Answers MTOP requests, and one fixed shop page path, from a stored mock config instead of the
 * network. When a config is found for the URL, body and path, it reports the configured status and
 * headers, then sends a single data chunk and a finish event, and returns null. The body comes
 * from fuzz data when fuzzing is on for the path, otherwise from realtime mock data, and the
 * config's mockBody is the fallback in both cases. Requests without a config proceed normally.
 */
package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.util.FileUtil;
import com.tmall.wireless.disguiser.util.TMDisguiserMockUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class MockInterceptor extends BaseInterceptor {

    static {
        ReportUtil.a(864590898);
    }

    public MockInterceptor(Context context) {
        super(context);
    }

    @Override
    public Future intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();
        String requestURI = request.getUrlString();
        String path = request.getUrl().getPath();

        if(!isMtopRequest(request) && !path.equals("/pagedata/shop/index")){
            return chain.proceed(request, callback);
        }

        // A non-POST or empty body is passed to the lookup as an empty string rather than null.
        String requestBody = "";
        // 如果请求方式是POST，直接添加Json参数
        if (request.getMethod().equals("POST") && request.getBodyBytes() != null && request.getBodyBytes().length > 0) {
            // The body is decoded with the platform default charset.
            requestBody = new String(request.getBodyBytes());
        }

        // 查找Mock配置，找到则开始Mock，找不到则跳过
        String mockConfig = TMDisguiserMockUtil.getMockConfig(context, requestURI, requestBody, path);
        boolean isMock = !TextUtils.isEmpty(mockConfig);
        boolean isFuzz = TMDisguiserMockUtil.isFuzzApi(context, path);

        if(isMock) {
            Log.d(logTag, "The request should be mocked: " + path);
            // Status is 200 and there are no headers unless the config supplies them.
            int statusCode = 200;
            Map<String, List<String>> headers = new HashMap<>();
            String mockData = TMDisguiserMockUtil.getJsonValue(mockConfig, "mockBody");
            String responseStatus = TMDisguiserMockUtil.getJsonValue(mockConfig, "responseStatus");
            String responseHeader = TMDisguiserMockUtil.getJsonValue(mockConfig, "responseHeader");
            String mockId = TMDisguiserMockUtil.getJsonValue(mockConfig, "id");
            String api = TMDisguiserMockUtil.getJsonValue(mockConfig, "api");

            if(!TextUtils.isEmpty(responseStatus)) {
                // A non-numeric responseStatus throws NumberFormatException out of intercept.
                statusCode = Integer.parseInt(responseStatus);
                Log.d(logTag, "Mock status code has been set: " + path);
            }

            if(!TextUtils.isEmpty(responseHeader)) {
                headers.clear();
                // Each header value becomes a one-element list through toString, so {"a":[1,2]}
                // gives a mapped to the single string [1,2].
                JSONObject headerData = JSON.parseObject(responseHeader);
                for (Map.Entry<String, Object> entry : headerData.entrySet()) {
                    headers.put(entry.getKey(), Arrays.asList(entry.getValue().toString()));
                }
                Log.d(logTag, "Mock headers have been set: " + path);
            }

            // The code and headers go out before the body is chosen, so they are reported even
            // when the fuzz branch ends the fuzz run.
            callback.onResponseCode(statusCode, headers);

            byte[] mockDataByte = null;
            if(isFuzz) {
                Log.d(logTag, "The request should be fuzzed: " + path);
                // The stored index picks which fuzz sample to serve, and it is advanced by one
                // after each sample served, so successive matching requests get index n, then n+1,
                // and so on.
                int fuzzCount = TMDisguiserMockUtil.getFuzzIndex(context, mockId);
                String fuzzData = DGDataManager.getFuzzData(mockId, fuzzCount);
                Log.d(logTag, "fuzzData is: " + path + ": " + fuzzData);

                // An empty result, or one containing -20, ends fuzzing for this mock id and api
                // and serves the plain mockBody, without advancing the index.
                if (TextUtils.isEmpty(fuzzData) || fuzzData.contains("-20")) {
                    mockDataByte = mockData.getBytes(Charset.forName("utf-8"));
                    TMDisguiserMockUtil.stopFuzz(context, mockId, api);
                } else {
                    // Each served fuzz sample is also saved through FileUtil before it is sent.
                    FileUtil.saveToFile(fuzzData);
                    mockDataByte = fuzzData.getBytes(Charset.forName("utf-8"));
                    TMDisguiserMockUtil.setFuzzIndex(context, mockId, fuzzCount + 1);
                }
            } else {
                Log.d(logTag, "getRealtimeMockdata: " + mockId);
                String realtimeMockdata = DGDataManager.getRealtimeMockData(mockId);
                Log.d(logTag, "realtimeMockdata: " + realtimeMockdata);
                // Non-empty realtime data from DGDataManager takes precedence over the stored
                // mockBody.
                if(TextUtils.isEmpty(realtimeMockdata)) {
                    mockDataByte = mockData.getBytes(Charset.forName("utf-8"));
                } else {
                    mockDataByte = realtimeMockdata.getBytes(Charset.forName("utf-8"));
                }
            }

            Log.d(logTag, "Mock data has been set: " + path);
            Log.d(logTag, "Mock data is: " + new String(mockDataByte));
            // The whole body goes out as one chunk at offset 0, and finish carries the same status
            // code as onResponseCode.
            callback.onDataReceiveSize(0, mockDataByte.length, ByteArray.wrap(mockDataByte));
            callback.onFinish(new DefaultFinishEvent(statusCode));
            // Returns null instead of a Future, because the answer was already delivered through
            // the callback and the request was never sent on.
            return null;
        }

        return chain.proceed(request, callback);
    }
}
