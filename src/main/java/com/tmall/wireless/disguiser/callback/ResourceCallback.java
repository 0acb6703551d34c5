/*
 * Passes every callback event on to the delegate unchanged, while collecting headers, status,
 * size, timing and body into requestInfo. The requestType is taken from the content-type header,
 * looked up under both lowercase and capitalized keys. Body bytes are gathered across chunks and
 * turned into text only at finish, when requestInfo may be uploaded through
 * DGDataManager.uploadCapture. The buffers are then cleared before the delegate sees onFinish.
 */
package com.tmall.wireless.disguiser.callback;

import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.util.StringUtils;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.main.GlobalFlags;
import com.tmall.wireless.disguiser.util.TMDisguiserUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 监测资源的加载情况，请求链路，详细信息
 */

public class ResourceCallback implements Callback {
    private Callback delegate;
    private StringBuilder bodyBuilder;
    private ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
    private JSONObject requestInfo;
    private long startTime;

    static {
        ReportUtil.a(-242240795);
        ReportUtil.a(-489377091);
    }

    public ResourceCallback(Callback delegate, JSONObject requestInfo, long startTime) {
        this.bodyBuilder = new StringBuilder();
        this.delegate = delegate;
        this.requestInfo = requestInfo;
        this.startTime = startTime;
    }

    @Override
    public void onResponseCode(int code, Map<String, List<String>> headers) {
        requestInfo.put("responseHeader", TMDisguiserUtil.headersToJson(headers));
        // The three checks run in order json, html, js, and a later match overwrites an earlier
        // one, so a header containing both application/json and text/plain ends up as "html".
        if ((headers != null
                && headers.get("content-type") != null
                && headers.get("content-type").get(0).contains("application/json")) ||
                (headers.get("Content-Type") != null &&
                        headers.get("Content-Type").get(0).contains("application/json"))) {
            requestInfo.put("requestType", "json");
        }
        if ((headers != null
                && headers.get("content-type") != null
                && (headers.get("content-type").get(0).contains("text/html") || headers.get("content-type").get(0).contains("text/plain"))) ||
                (headers.get("Content-Type") != null &&
                        (headers.get("Content-Type").get(0).contains("text/html") || headers.get("Content-Type").get(0).contains("text/plain")))) {
            requestInfo.put("requestType", "html");
        }

        // 如果是js的话
        if ((headers != null
                && headers.get("content-type") != null
                && headers.get("content-type").get(0).contains("application/javascript"))
                || (headers.get("Content-Type") != null &&
                headers.get("Content-Type").get(0).contains("application/javascript"))) {
            requestInfo.put("requestType", "js");
        }
        requestInfo.put("responseCode", code);
        delegate.onResponseCode(code, headers);
    }

    @Override
    public void onDataReceiveSize(int index, int total, ByteArray data) {
        if (data != null && data.getDataLength() > 0) {
            // Decoded with the platform default charset in onFinish, once all chunks are in.
            bodyBytes.write(data.getBuffer(), 0, data.getDataLength());
        }
        delegate.onDataReceiveSize(index, total, data);
    }

    @Override
    public void onFinish(DefaultFinishEvent defaultFinishEvent) {
        bodyBuilder.append(new String(bodyBytes.toByteArray()));
        // 求responseSize
        requestInfo.put("responseSize", bodyBytes.size() + "B");
        requestInfo.put("responseTime", System.currentTimeMillis() - startTime + "ms");
        // The limit counts decoded characters. Example: a 120000-character ASCII body is recorded
        // as an empty body, while responseSize still reads "120000B".
        if (bodyBuilder.length() < 112000) {
            requestInfo.put("responseBody", bodyBuilder.toString());
        } else {
            requestInfo.put("responseBody", "");
        }
        // 有上传标记时清空body后上传，否则只上传识别出类型的资源
        if (StringUtils.isNotBlank(GlobalFlags.getResourceUploadKey())) {
            Log.d("disguiserRequsetInfo", "resource response Upload: " + requestInfo.getString("url"));
            requestInfo.put("responseBody", "");
            DGDataManager.uploadCapture(requestInfo.toJSONString());
        } else if (requestInfo.getString("requestType") != null && !requestInfo.getString("requestType").equals("null")) {
            DGDataManager.uploadCapture(requestInfo.toJSONString());
        }
        // 清空
        bodyBuilder.setLength(0);
        bodyBytes.reset();
        delegate.onFinish(defaultFinishEvent);
    }
}
