/*
 * Wraps a request's callback for ATS replay. It copies the response headers into requestJson,
 * holds back every body chunk, and at finish sends the request and response JSON to
 * DGDataManager.requestAtsReply. The downstream callback gets the response code immediately, but
 * the body only once, as a single chunk at index 0, followed by onFinish. The reply code also
 * drives the replay switch: 505 turns it off in both preferences and GlobalFlags, while 500 turns
 * it off only in GlobalFlags.
 */
package com.tmall.wireless.disguiser.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.main.GlobalFlags;
import com.tmall.wireless.disguiser.main.bean.ATSReply;
import com.tmall.wireless.disguiser.util.ByteUtil;
import com.tmall.wireless.disguiser.util.TMDisguiserMockUtil;
import com.tmall.wireless.disguiser.util.TMDisguiserUtil;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ATSCallback implements Callback {

    private Interceptor.Chain chain;
    private JSONObject requestJson;
    String tag = "TMDisguiser_" + getClass().getSimpleName();
    //已经接收到的数据
    byte[] responseBytes = new byte[]{};
    private Context context;

    static {
        ReportUtil.a(-594082989);
        ReportUtil.a(-489377091);
    }

    public ATSCallback(Interceptor.Chain chain, JSONObject requestJson, Context context) {
        this.chain = chain;
        this.requestJson = requestJson;
        this.context = context;
    }

    @Override
    public void onResponseCode(int code, Map<String, List<String>> headers) {
        Log.d(tag, "onResponseCode is invoked");
        requestJson.put("response_header", TMDisguiserUtil.headersToJson(headers));
        // The code and headers pass through unchanged; only the body is held back.
        chain.callback().onResponseCode(code, headers);
    }

    @Override
    public void onDataReceiveSize(int index, int total, ByteArray data) {
        Log.d(tag, "onDataReceiveSize is invoked index: " + index + " total: " + total + " buffer: " + data.getBuffer().length);
        // The buffer can be longer than the valid data, so it is trimmed to getDataLength first.
        // Example: an 8192-byte buffer holding 300 bytes appends 300 bytes.
        responseBytes = ByteUtil.concat(responseBytes, Arrays.copyOf(data.getBuffer(), data.getDataLength()));
    }

    @Override
    public void onFinish(DefaultFinishEvent defaultFinishEvent) {
        Log.d(tag, "onFinish is invoked");
        Log.e(tag, "responseBody: " + responseBytes.length + ":" + new String(responseBytes));
        // Decoded with the platform default charset. The reply's replacement body, by contrast, is
        // re-encoded as UTF-8.
        requestJson.put("response_body", new String(responseBytes));
        ATSReply atsReply = DGDataManager.requestAtsReply(requestJson.toJSONString());
        switch (atsReply.getCode()) {
            case HttpURLConnection.HTTP_OK:
                //200时用回放的body替换原始数据
                if (atsReply.getData() != null && !TextUtils.isEmpty(atsReply.getData().getString("response_body"))) {
                    // 还原转义的引号
                    byte[] response_body = atsReply.getData().getString("response_body")
                            .replaceAll("&quot;", "\"")
                            .getBytes(Charset.forName("utf-8"));
                    // With code 200 and a response_body in the reply, the replayed body is
                    // sent downstream as one chunk before onFinish.
                    chain.callback().onDataReceiveSize(0, response_body.length, ByteArray.wrap(response_body));
                } else {
                    // When the reply is 200 but has no response_body, the original bytes go
                    // downstream.
                    chain.callback().onDataReceiveSize(0, responseBytes.length, ByteArray.wrap(responseBytes));
                }
                break;
            // Turns replay off in the stored preference and in GlobalFlags, then forwards the
            // original body.
            case 505:
                //关闭ATS回放开关
                TMDisguiserMockUtil.setAtsReplaySwitch(context, false);
                GlobalFlags.setAtsReplayEnabled(false);
                Log.d(tag, "ATS replay switch is closed");
                chain.callback().onDataReceiveSize(0, responseBytes.length, ByteArray.wrap(responseBytes));
                break;
            // Only the runtime flag is cleared; the stored preference is left as it is.
            case 500:
                //关闭ATS回放开关
                GlobalFlags.setAtsReplayEnabled(false);
                Log.d(tag, "ATS replay switch is closed");
                chain.callback().onDataReceiveSize(0, responseBytes.length, ByteArray.wrap(responseBytes));
                break;
            default:
                chain.callback().onDataReceiveSize(0, responseBytes.length, ByteArray.wrap(responseBytes));
                break;

        }
        // Runs after every branch, so the downstream callback always sees exactly one data chunk
        // before finish.
        chain.callback().onFinish(defaultFinishEvent);
    }
}
