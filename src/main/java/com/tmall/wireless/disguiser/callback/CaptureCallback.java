/*
 * Records a request and response pair and can substitute a mock for it. In onResponseCode, the
 * mock config is reloaded. If the request's api has a mock entry whose values all appear in the
 * query string (for GET) or in the request body, a mock is fetched from DGDataManager.requestMock;
 * it may replace the status code and headers before they are forwarded. Body chunks are always
 * buffered, and they go downstream unchanged unless the mock supplies a mockBody. In that case
 * onFinish sends the mock body as one chunk with a finish event carrying the mock status, and
 * nothing is uploaded. Otherwise the capture is uploaded through uploadCapture.
 */
package com.tmall.wireless.disguiser.callback;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.util.StringUtils;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.main.GlobalFlags;
import com.tmall.wireless.disguiser.util.TMDisguiserUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class CaptureCallback implements Callback {
    private Interceptor.Chain chain;
    private JSONObject requestJson;
    String tag = "TMDisguiser_" + getClass().getSimpleName();
    /**
     * When set, onFinish estimates responseSize from the gzip-compressed body instead of the
     * header.
     */
    private boolean contentLengthMissing = false;
    private StringBuilder bodyBuilder = new StringBuilder();
    private ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
    String mockResult = "";
    /**
     * Stays null unless a mock was fetched; onDataReceiveSize and onFinish branch on it.
     */
    private JSONObject mockResponse;
    /**
     * Replaced by the mock's status. It is used only for the finish event sent with a mock body.
     */
    private int statusCode = 200; // 默认值200
    /**
     * Delay in seconds, taken from a mockDelayTime pair in the matching entry.
     */
    private int mockDelay = 0;
    private long startTime;
    private boolean saveBody;

    static {
        ReportUtil.a(1523349241);
        ReportUtil.a(-489377091);
    }

    public CaptureCallback(Interceptor.Chain chain, JSONObject rj, boolean saveBody, long startTime) {
        this.chain = chain;
        this.requestJson = rj;
        this.startTime = startTime;
        this.saveBody = saveBody;
    }

    /**
     * Decodes mockVal, splits it on '&', re-encodes each piece with Uri.encode, and requires every
     * piece to be a substring of urldecode. A blank urldecode always matches. Example: val "123"
     * against "data=%7B%22id%22%3A123%7D" matches; val "x y" becomes "x%20y" before the search.
     */
    public boolean matchesParams(String urldecode, String mockVal) {
        if (StringUtils.isNotBlank(urldecode)) {
            //mock配置的Map
            String mockValDecode = Uri.decode(mockVal);
            String[] mockParams = mockValDecode.split("&");
            for (String param : mockParams) {
                String encoded = Uri.encode(param);
                //有一个匹配不上则返回false
                if (!urldecode.contains(encoded)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void onResponseCode(int code, Map<String, List<String>> headers) {
        Log.d(tag, "onResponseCode is invoked");
        // Case-sensitive key lookup, so a lowercase content-length header counts as missing.
        if (headers.containsKey("Content-Length")) {
            contentLengthMissing = false;
            requestJson.put("responseSize", headers.get("Content-Length").get(0) + "B");
        } else {
            contentLengthMissing = true;
        }
        GlobalFlags.loadMockConfig();
        Map<String, List<String>> mockingMap = GlobalFlags.getMockingMap();
        boolean mockCompleteMatch = true;
        // Only requests whose api is a key in the mock map go through matching; all others are
        // forwarded untouched.
        if (mockingMap != null && mockingMap.containsKey(requestJson.getString("api"))) {
            JSONObject mtop_api_status = new JSONObject();
            // 匹配url里传递的参数是否在mockingMap里面
            // 默认参数匹配成功，如果没有参数，直接返回true
            mockCompleteMatch = true;
            try {
                String urlParam = requestJson.getString("url");
                String api = requestJson.getString("api");
                String urldecode = "";
                // For GET, the text after the first '?' is searched. A GET url without '?' throws
                // here, and the catch below skips mocking for this request.
                urldecode = "GET".equals(requestJson.getString("method")) ? urlParam.split("\\?")[1]:requestJson.getString("requestBody");
                for (String mockVal : mockingMap.get(requestJson.getString("api"))) {
                    // Reset per entry, so only the last entry visited decides. Entries ["id=5",
                    // ""] fail on the first entry and then succeed on the empty one, so the mock
                    // is requested with the api unchanged. Entries ["", "id=5"] end unmatched when
                    // 5 is absent.
                    mockCompleteMatch = true;
                    mockDelay = 0;
                    //如果参数为空则表示逃逸，使用api来匹配
                    if (TextUtils.isEmpty(mockVal)) {
                        continue;
                    }
                    //再匹配参数是否一致
                    String[] mockParams = mockVal.split("&");
                    for (String p : mockParams) {
                        // A pair without '=' throws when its value is read, which ends matching
                        // through the catch.
                        String key = p.split("=")[0];
                        String val = p.split("=")[1];
                        // The mockDelayTime pair is still checked by matchesParams below, like any
                        // other pair, so its value must also appear in the request.
                        if (key.equals("mockDelayTime")) {
                            mockDelay = Integer.valueOf(val);
                        }

                        if (!matchesParams(urldecode, val)) {
                            //有参数不匹配
                            mockCompleteMatch = false;
                            break;
                        }
                    }
                    if (mockCompleteMatch) {
                        if (mockDelay > 0) {
                            requestJson.put("ismock", 2);
                            requestJson.put("mockDelayTime", mockDelay);
                            // Blocks the thread delivering onResponseCode for the delay before the
                            // mock is fetched.
                            Thread.sleep(mockDelay * 1000);
                        }
                        //在api后拼接匹配的参数
                        requestJson.put("api", api + "?" + mockVal);
                        break;
                    }
                }

                if (mockCompleteMatch) {
                    mockResult = DGDataManager.requestMock(requestJson.toJSONString());
                    mockResponse = JSON.parseObject(mockResult);
                    String headerStr = mockResponse.getString("responseHeader");
                    //修改返回码
                    String statusCodeStr = mockResponse.getString("status");
                    if (!TextUtils.isEmpty(statusCodeStr)) {
                        // A non-numeric status throws here; the original code is then forwarded,
                        // and the headers are left untouched.
                        code = Integer.parseInt(statusCodeStr);
                        statusCode = code;
                    }

                    if (!TextUtils.isEmpty(headerStr)) {
                        // 先remove 再put进去
                        headers.clear();
                        JSONObject headerJson = JSON.parseObject(headerStr);
                        for (Map.Entry<String, Object> header : headerJson.entrySet()) {
                            String[] listValue = {header.getValue().toString()};
                            headers.put(header.getKey(), Arrays.asList(listValue));
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Records the code and headers actually forwarded, mocked or real.
        requestJson.put("responseHeader", TMDisguiserUtil.headersToJson(headers));
        requestJson.put("responseCode", code);
        chain.callback().onResponseCode(code, headers);
    }

    @Override
    public void onDataReceiveSize(int index, int total, ByteArray data) {
        Log.d(tag, "onDataReceiveSize is invoked index: " + index + " total: " + total + " buffer: " + data.getBuffer().length);
        if (data != null && data.getDataLength() > 0) {
            bodyBytes.write(data.getBuffer(), 0, data.getDataLength());
        }
        // A mock with a mockBody suppresses the real chunks downstream, although they are still
        // buffered for the capture.
        if (mockResponse == null || TextUtils.isEmpty(mockResponse.getString("mockBody"))) {
            chain.callback().onDataReceiveSize(index, total, data);
        }

    }

    @Override
    public void onFinish(DefaultFinishEvent defaultFinishEvent) {
        Log.d(tag, "onFinish is invoked");
        bodyBuilder.append(new String(bodyBytes.toByteArray(), Charset.forName("utf-8")));
        // 计算response size的大小
        requestJson.put("responseTime", System.currentTimeMillis() - startTime + "ms");
        byte[] response = null;
        if (contentLengthMissing) {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                GZIPOutputStream gzipos = new GZIPOutputStream(os);
                // When Content-Length was absent, the size is the gzip-compressed length. Example:
                // a 10000-byte body that compresses to 1800 bytes is recorded as "1800B".
                gzipos.write(new String(bodyBuilder).getBytes());
                gzipos.close();
                response = os.toByteArray();
                os.flush();
                os.close();
                requestJson.put("responseSize", response.length + "B");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (saveBody) {
            requestJson.put("responseBody", new String(bodyBuilder));
        }
        // Serialized here, so later changes to requestJson are not part of the upload.
        String postData = requestJson.toJSONString();

        // With a mock body, the downstream callback receives it as a single chunk and a new finish
        // event carrying the mock status. No capture is uploaded.
        if (mockResponse != null && StringUtils.isNotBlank(mockResponse.getString("mockBody"))) {
            String response_str = mockResponse.getString("mockBody");
            requestJson.put("responseSize", response_str.getBytes().length + "B");
            chain.callback().onDataReceiveSize(0, response_str.getBytes().length, ByteArray.wrap(response_str.getBytes()));
            chain.callback().onFinish(new DefaultFinishEvent(statusCode));
        } else {
            // Uploads the capture and then passes the original finish event through.
            DGDataManager.uploadCapture(postData);
            chain.callback().onFinish(defaultFinishEvent);
        }
    }
}
