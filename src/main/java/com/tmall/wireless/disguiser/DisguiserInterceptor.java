/*
 * Network interceptor for requests whose user-agent contains the MTOPSDK marker; every other
 * request passes straight through. For a matching request it may answer locally, replay it through
 * a remote ATS service, capture and upload it, fuzz the response or serve a configured mock.
 * intercept reads the switches and mock config once, then picks a path. A detail call carrying
 * mockId is answered from a remote mock endpoint. Otherwise a wrapper may replace the callback,
 * buffering the real response and choosing the downstream body in onFinish. Finally a matching
 * mock can skip the network entirely. Wrappers fill the per-request jsonData with request and
 * response fields before sending it off.
 */
package com.tmall.wireless.disguiser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.main.GlobalFlags;
import com.tmall.wireless.disguiser.main.bean.ATSReply;
import com.tmall.wireless.disguiser.util.ByteUtil;
import com.tmall.wireless.disguiser.util.FileUtil;
import com.tmall.wireless.disguiser.util.TMDisguiserMockUtil;
import com.tmall.wireless.disguiser.util.TMDisguiserUtil;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class DisguiserInterceptor implements Interceptor{
    private Context context;

    String tag;

    static {
        ReportUtil.a(-203676630);
        ReportUtil.a(-1880375123);
    }

    /**
     * The context is used only to read and write the mock and fuzz settings through
     * TMDisguiserMockUtil.
     */
    public DisguiserInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Future intercept(Chain chain) {

        anet.channel.request.Request request = chain.request();
        anetwork.channel.interceptor.Callback callback = chain.callback();
        // All switches and the mock config are read once per request. A change made while a
        // request runs, such as a 505 reply turning the ATS switch off, affects only later
        // requests.
        boolean enableMock = TMDisguiserMockUtil.isAtsReplaySwitchOpen(context);
        //ATS回归功能开关
        boolean atsReplayEnabled = GlobalFlags.i();
        //混沌化回归功能开关
        boolean disguiserEnabled = TMDisguiserMockUtil.isFuzzAll(context);
        // URL holds only the path and is used for the fuzz-API check and logging. FULL_URL
        // includes the query and is also handed to the mock lookup.
        final String URL = request.getUrl().getPath();
        boolean isTstRequest = TMDisguiserMockUtil.isFuzzApi(context, URL);
        final String FULL_URL = request.getUrlString();
        String mockData = TMDisguiserMockUtil.getMockConfig(context, FULL_URL , null, URL);
        boolean hasMock = !TextUtils.isEmpty(mockData);
        // The header is looked up under the exact key "user-agent".
        boolean requestFromTaobao = request.getHeaders().containsKey("user-agent") && request.getHeaders().get("user-agent").contains("MTOPSDK");

        if (requestFromTaobao) {
            Log.d(tag, "It's a mtop request: " + URL);
        } else {
            Log.d(tag, "It's not a mtop request: " + URL);
        }

        // Non-matching requests keep the original callback and get no capture, fuzzing or mocking.
        if (!requestFromTaobao) {
            return chain.proceed(request, callback);
        }

        JSONObject jsonData = new JSONObject();

        //详情接口带mockId时从fastmock拉取数据回放
        boolean isMurDataReply= URL.contains("mtop.taobao.detail.getdetail")&& FULL_URL.contains("mockId");
        // The text after the first '?' is appended to the remote mock endpoint. Returned text is
        // delivered as one UTF-8 chunk at index 0, the request finishes with 200 and null is
        // returned with no network call. An empty reply falls through, and since every later
        // branch requires !isMurDataReply, the request then goes out with the original callback.
        if(isMurDataReply) {
            String data=DGDataManager.fetchContent("http://detailcenter.example/fastmock/api/fastmockAPI/getMockResponse.do?"+request.getUrlString().split("[?]")[1]);
            if(!TextUtils.isEmpty(data)) {
                byte[] body = data.getBytes(Charset.forName("utf-8"));
                callback.onDataReceiveSize(0,body.length, ByteArray.wrap(body));
                callback.onFinish(new DefaultFinishEvent(200));
                return null;
            }
        }

        // ATS replay needs both the persisted switch and the GlobalFlags.i() flag. The fields set
        // here are completed with response_header and response_body by the wrapper before being
        // sent to the replay service.
        if (!isMurDataReply&&enableMock && atsReplayEnabled) {
            Log.d(tag, "ATS replay switch is open");
            jsonData.put("url", request.getUrlString());
            jsonData.put("method", request.getMethod());
            jsonData.put("request_header", JSON.toJSONString(request.getHeaders()));
            String devId = "";
            // The device serial is read reflectively from the ro.serialno system property; any
            // failure leaves device_id as "".
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                devId = (String) get.invoke(c, "ro.serialno");
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonData.put("device_id", devId);

            // The wrapper forwards the response code at once but only buffers body chunks.
            // Downstream gets the body as one chunk at index 0, followed by onFinish, both from
            // this onFinish.
            callback = new anetwork.channel.interceptor.Callback() {
                byte[] responseBody = new byte[0];

                @Override
                public void onResponseCode(int httpCode, Map<String, List<String>> responseHeaders) {
                    Log.d(tag, "onResponseCode is invoked");
                    jsonData.put("response_header", TMDisguiserUtil.a(responseHeaders));
                    chain.callback().onResponseCode(httpCode, responseHeaders);
                }

                @Override
                public void onDataReceiveSize(int index, int total, ByteArray data) {
                    Log.d(tag, "onDataReceiveSize is invoked index: " + index + " total: " + total + " buffer: " + data.getBuffer().length);
                    // Only the first getDataLength bytes are kept because the buffer can be longer
                    // than its valid data.
                    responseBody = ByteUtil.a(responseBody, Arrays.copyOf(data.getBuffer(), data.getDataLength()));
                }

                @Override
                public void onFinish(DefaultFinishEvent defaultFinishEvent) {
                    Log.d(tag, "onFinish is invoked");
                    Log.d(tag, "responseBody: " + responseBody.length + ":" + new String(responseBody));
                    jsonData.put("response_body", new String(responseBody));
                    // The replay request runs inside onFinish, so the downstream finish waits for
                    // it.
                    ATSReply reply = DGDataManager.requestAtsReply(jsonData.toJSONString());
                    switch (reply.getCode()) {
                        case 200:
                            // On 200 the service's response_body replaces the real one after
                            // &quot; entities become double quotes, e.g. {&quot;a&quot;:1} becomes
                            // {"a":1}. Without such a body the captured real body is passed on.
                            if (reply.b() != null && !TextUtils.isEmpty(reply.b().getString("response_body"))) {
                                String response = reply.b().getString("response_body");
                                response = response.replaceAll("&quot;", "\"");
                                byte[] body = response.getBytes(Charset.forName("utf-8"));
                                chain.callback().onDataReceiveSize(0, body.length, ByteArray.wrap(body));
                            } else {
                                chain.callback().onDataReceiveSize( 0, responseBody.length, ByteArray.wrap(responseBody));
                            }
                            break;
                        // 505 also clears the persisted switch read by isAtsReplaySwitchOpen, so
                        // later requests skip this branch; 500 only calls GlobalFlags.b(false).
                        // For these and any other code the real body goes downstream.
                        case 505:
                            TMDisguiserMockUtil.setAtsReplaySwitch(context, false);
                            GlobalFlags.b(false);
                            Log.d(tag, "ATS replay switch is closed");
                            chain.callback().onDataReceiveSize( 0, responseBody.length, ByteArray.wrap(responseBody));
                            break;
                        case 500:
                            GlobalFlags.b(false);
                            Log.d(tag, "ATS replay switch is closed");
                            chain.callback().onDataReceiveSize( 0, responseBody.length, ByteArray.wrap(responseBody));
                            break;
                        default:
                            chain.callback().onDataReceiveSize( 0, responseBody.length, ByteArray.wrap(responseBody));
                    }
                    chain.callback().onFinish(defaultFinishEvent);
                }
            };
        } else if (!isMurDataReply&& (GlobalFlags.a() || disguiserEnabled || (isTstRequest && !hasMock))) {
            // Request fields are collected only in this case; the fuzz-only path needs just the
            // response.
            if (GlobalFlags.a()) {
                Log.d(tag, "The request needs be uploaded: " + URL);
                jsonData.put("url", request.getUrlString());
                jsonData.put("request_header", JSON.toJSONString(request.getHeaders()));
                // request_body is added only for URLs containing this fixed digit string. Any POST
                // with a body also gets requestBody, so such a POST carries its body under both
                // keys.
                if(FULL_URL.contains("535833622198")) {
                    if (request.getBodyBytes() != null&& request.getBodyBytes().length > 0) {
                        jsonData.put("request_body", new String(request.getBodyBytes()));
                    }

                }
                if(request.getMethod().equals("POST")){
                    if (request.getBodyBytes() != null&& request.getBodyBytes().length > 0)
                        jsonData.put("requestBody", new String(request.getBodyBytes()));
                }
                jsonData.put("method", request.getMethod());
                jsonData.put("test_case", GlobalFlags.b());
                Log.d(tag, "jsonData is created: " + URL);
                Log.d(tag, "Current caseId is : " + GlobalFlags.b());
            }

            // Same buffering as the ATS wrapper; which body goes downstream is decided in
            // onFinish.
            callback = new  anetwork.channel.interceptor.Callback() {
                byte[] responseBody = new byte[0];

                @Override
                public void onResponseCode(int httpCode, Map<String, List<String>> responseHeaders) {
                    Log.d(tag, "onResponseCode is invoked");
                    jsonData.put("response_header", TMDisguiserUtil.a(responseHeaders));
                    chain.callback().onResponseCode(httpCode, responseHeaders);
                }

                @Override
                public void onDataReceiveSize(int index, int total, ByteArray data) {
                    Log.d(tag, "onDataReceiveSize is invoked index: " + index + " total: " + total + " buffer: " + data.getBuffer().length);
                    responseBody = ByteUtil.a(responseBody, Arrays.copyOf(data.getBuffer(), data.getDataLength()));
                }

                @Override
                public void onFinish(DefaultFinishEvent defaultFinishEvent) {
                    Log.d(tag, "onFinish is invoked");
                    // The real-body condition below is the exact negation of the fuzz condition
                    // further down. So when GlobalFlags.a() is true, downstream gets exactly one
                    // body, real or fuzzed, while the upload always holds the real one.
                    if (GlobalFlags.a()) {
                        Log.d(tag, "responseBody: " + responseBody.length + ":" + new String(responseBody));
                        jsonData.put("response_body", new String(responseBody));
                        DGDataManager.uploadCapture(jsonData.toJSONString());
                        if (!disguiserEnabled && (!isTstRequest || isTstRequest && hasMock)) {
                            chain.callback().onDataReceiveSize( 0, responseBody.length, ByteArray.wrap(responseBody));
                        }
                    }

                    if (disguiserEnabled || (isTstRequest && !hasMock)) {
                        // The fuzzed text replaces the real body downstream.
                        String fuzzData = DGDataManager.fuzzResponse("10", new String(responseBody));
                        Log.d(tag, "fuzzData is: " + URL + ": " + fuzzData);
                        FileUtil.a(fuzzData);
                        byte[] body = fuzzData.getBytes(Charset.forName("utf-8"));
                        chain.callback().onDataReceiveSize(0, body.length, ByteArray.wrap(body));
                    }
                    chain.callback().onFinish(defaultFinishEvent);

                }
            };
            Log.d(tag, "New callback has been created: " + URL);
        }

        // Mocks apply when ATS replay is not fully on, a mock exists and global fuzzing is off. If
        // the capture wrapper was installed above, the mock response passes through it, so its
        // onFinish uploads the mocked exchange and forwards the mock body.
        if (!isMurDataReply&&(!enableMock || !atsReplayEnabled) && hasMock && !disguiserEnabled) {
            Log.d(tag, "The request should be mocked: " + URL);
            Map<String, List<String>> headers = new HashMap<>();
            String mockBody = TMDisguiserMockUtil.a(mockData, "mock_body");
            String mockStatus = TMDisguiserMockUtil.a(mockData, "response_status");
            String mockHeader = TMDisguiserMockUtil.a(mockData, "response_header");
            String mockId = TMDisguiserMockUtil.a(mockData, "id");
            String mockApi = TMDisguiserMockUtil.a(mockData, "api");

            // Status defaults to 200; "404" gives 404. A non-numeric response_status makes
            // parseInt throw out of intercept.
            int statusCode = 200;
            if (!TextUtils.isEmpty(mockStatus)) {
                statusCode = Integer.parseInt(mockStatus);
                Log.d(tag, "Mock status code has been set: " + URL);
            }
            // Each header value becomes a one-element list of its string form, e.g. {"x-a":1} maps
            // x-a to ["1"]. onResponseCode is called only when the mock defines headers; otherwise
            // the status reaches the callback only through the finish event.
            if (!TextUtils.isEmpty(mockHeader)) {
                headers.clear();
                JSONObject jo = JSON.parseObject(mockHeader);
                for (Map.Entry<String,Object> item : jo.entrySet()) {
                    headers.put(item.getKey(), Arrays.asList(item.getValue().toString()));
                }
                Log.d(tag, "Mock headers have been set: " + URL);
                callback.onResponseCode(statusCode, headers);
            }

            // With no mock_body the block falls through to chain.proceed below.
            if (!TextUtils.isEmpty(mockBody)) {
                byte[] body = new byte[0];
                // A fuzz API with a mock walks through numbered fuzz steps per mock id; e.g.
                // stored step 3 serves step 3's data and saves 4. An empty result or one
                // containing "step is end" serves the plain mock body and calls stopFuzz.
                if (isTstRequest) {
                    Log.d(tag, "The request should be fuzzed: " + URL);
                    int step = TMDisguiserMockUtil.getFuzzIndex(context, mockId);
                    String fuzzData = DGDataManager.getFuzzData(mockId, step);
                    Log.d(tag, "fuzzData is: " + URL + ": " + fuzzData);
                    if (TextUtils.isEmpty(fuzzData) || fuzzData.contains("step is end")) {
                        body = mockBody.getBytes(Charset.forName("utf-8"));
                        TMDisguiserMockUtil.stopFuzz(context, mockId, mockApi);
                    } else {
                        FileUtil.a(fuzzData);
                        body = fuzzData.getBytes(Charset.forName("utf-8"));
                        TMDisguiserMockUtil.setFuzzIndex(context, mockId, step + 1);
                    }
                } else {
                    // Other mocks prefer the realtime value for the mock id and fall back to the
                    // stored mock_body when it is empty.
                    String mockValue = DGDataManager.getRealtimeMockData(mockId);
                    if (TextUtils.isEmpty(mockValue)) {
                        body = mockBody.getBytes(Charset.forName("utf-8"));
                    } else {
                        body = mockValue.getBytes(Charset.forName("utf-8"));
                    }
                }

                // Stored so that a capture wrapper installed above uploads the mock body alongside
                // the response.
                jsonData.put("mock_body", mockBody);
                Log.d(tag, "Mock data has been set: " + URL);
                Log.d(tag, "Mock data is: " + new String(body));
                callback.onDataReceiveSize(0, body.length, ByteArray.wrap(body));
                // Finishing with the mock's status and returning null means no network call is
                // made.
                callback.onFinish(new DefaultFinishEvent(statusCode));
                return null;
            }
        }
        // callback here is either the original one or the wrapper installed above.
        return chain.proceed(request, callback);


    }
}
