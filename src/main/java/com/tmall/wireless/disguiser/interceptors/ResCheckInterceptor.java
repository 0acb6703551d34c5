/*
 * Records each request and its response, and uploads the record when the response finishes, while
 * passing every event on to the original callback. intercept fills a JSON record with the URL,
 * type, request headers, formatted time, method, and the utdid and task id from GlobalFlags, then
 * proceeds with a wrapping callback. The wrapper adds the response headers and code, buffers body
 * bytes, and on finish attaches the body text for Mtop records before calling
 * DGDataManager.uploadRequestInfo. Non-Mtop requests skip all of this when the upload flag is
 * "false".
 */
package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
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
import com.tmall.wireless.disguiser.main.GlobalFlags;
import com.tmall.wireless.disguiser.util.TMDisguiserUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * ResCheck interceptor.
 */
public class ResCheckInterceptor implements Interceptor {

    private Context context;

    static {
        ReportUtil.a(-1805689036);
        ReportUtil.a(-1880375123);
    }

    /**
     * Instancec a ResCheckInterceptor.
     *
     * @param context Context object.
     */
    public ResCheckInterceptor(final Context context) {
        this.context = context;
    }

    /**
     * Intercept request.
     *
     * @param chain Chain object which simulates protocol stack.
     * @return FutureTask Future task.
     */
    @Override
    public Future intercept(final Chain chain) {
        Log.e("requsetInfo", "request Upload: " + chain.request().getUrlString());
        final Request request = chain.request();
        final Callback callback = chain.callback();
        final JSONObject requestInfo = new JSONObject();
        requestInfo.put("url", request.getUrlString());

        final boolean isMtopReq = isMtopRequest(request); //是否是Mtop的请求

        final boolean isEnableUploadResCheck = !GlobalFlags.getResCheckUploadFlag().equals("false");

        // Mtop requests are always recorded; other requests are recorded only while the flag is
        // anything other than "false".
        if (!isMtopReq && !isEnableUploadResCheck) {
            return chain.proceed(request, callback);
        }

        if (!isMtopReq) {
            // The query is dropped before typing, so a.png?w=100 still ends in png.
            String url = request.getUrlString().split("\\?")[0];
            requestInfo.put("requestType", getRequestType(url));
        } else {
            requestInfo.put("requestType", "mtop");
        }

        requestInfo.put("requestHeader", JSON.toJSONString(request.getHeaders()));
        requestInfo.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Long(new Date().getTime())));
        requestInfo.put("method", request.getMethod());
        requestInfo.put("deviceId", GlobalFlags.getUtdid());
        requestInfo.put("taskId", GlobalFlags.getTaskId());

        Callback responseCallback = new Callback() {
            // These buffers live inside a wrapper created on each intercept call, so bytes from
            // one response never mix with another.
            private StringBuilder body = new StringBuilder();
            private ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();

            @Override
            public void onResponseCode(int code, Map<String, List<String>> map) {
                try {
                    // If header conversion fails, the error is logged and the code is still
                    // forwarded, so the downstream callback always receives the event.
                    requestInfo.put("responseHeader", TMDisguiserUtil.headersToJson(map));
                    requestInfo.put("responseCode", code);
                } catch (Exception e) {
                    Log.e("requsetInfo error", requestInfo.getString("url"));
                    Log.e("requsetInfo error", e.getMessage());
                }
                chain.callback().onResponseCode(code, map);
            }

            @Override
            public void onDataReceiveSize(int index, int total, ByteArray data) {
                if (data != null && data.getDataLength() > 0) {
                    // Exactly getDataLength bytes are copied out of the buffer, and the same
                    // ByteArray is then passed downstream unchanged.
                    byte[] bs = new byte[data.getDataLength()];
                    System.arraycopy(data.getBuffer(), 0, bs, 0, bs.length);
                    bodyBytes.write(bs, 0, bs.length);
                }
                chain.callback().onDataReceiveSize(index, total, data);
            }

            @Override
            public void onFinish(DefaultFinishEvent defaultFinishEvent) {
                // Body bytes are decoded as UTF-8 and kept only for Mtop records; other types get
                // an empty string even though their bytes were buffered.
                if (requestInfo.get("requestType").equals("mtop")) {
                    body.append(new String(bodyBytes.toByteArray(), Charset.forName("utf-8")));
                    requestInfo.put("responseBody", body.toString());
                } else {
                    requestInfo.put("responseBody", "");
                }

                // The finish event's code overwrites the one stored by onResponseCode.
                requestInfo.put("responseCode", defaultFinishEvent.getHttpCode());
                long startTime = requestInfo.getLongValue("time");
                requestInfo.put("responseTime", (System.currentTimeMillis() - startTime) + "ms");
                Log.e("disguiserRequestInfo", "response Upload: " + request.getUrlString());
                // The upload is started before the downstream onFinish call.
                DGDataManager.uploadRequestInfo(requestInfo.toJSONString());
                chain.callback().onFinish(defaultFinishEvent);

            }
        };

        // Only the callback is replaced; the request goes on unchanged.
        return chain.proceed(chain.request(), responseCallback);
    }

    public boolean isMtopRequest(final Request req) {
        // The header lookup uses the exact lowercase key user-agent; a path containing "mtop"
        // anywhere also counts as Mtop.
        boolean isMtopReq = req.getHeaders().containsKey("user-agent") && req.getHeaders().get("user-agent").contains("MTOPSDK");
        return isMtopReq || req.getUrl().getPath().contains("mtop");
    }

    /**
     * Classifies by the text after the last dot, case-sensitively: x.heic gives image, page.HTML
     * gives others, and a URL with no dot is compared as a whole, so it almost always gives
     * others.
     */
    public String getRequestType(final String url) {
        String urlType = "others";
        String[] elements = url.split("\\.");
        if (elements.length > 0) {
            if (elements[elements.length - 1].equals("jpg") || elements[elements.length - 1].equals("png") || elements[elements.length - 1].equals("heic")) {
                urlType = "image";
            } else if (elements[elements.length - 1].equals("json")) {
                urlType = "json";
            } else if (elements[elements.length - 1].equals("xml")) {
                urlType = "xml";
            } else if (elements[elements.length - 1].equals("zip")) {
                urlType = "zip";
            } else if (elements[elements.length - 1].equals("mp4")) {
                urlType = "mp4";
            } else if (elements[elements.length - 1].equals("html") || elements[elements.length - 1].equals("htm")) {
                urlType = "html";
            } else if (elements[elements.length - 1].equals("js")) {
                urlType = "js";
            }
        }
        return urlType;
    }
}
