/*
 * Buffers the whole response body while forwarding the response code at once. At finish, the body
 * goes to DGDataManager.fuzzResponse with the argument "10", and the returned text is saved
 * through FileUtil and logged with the request path. The fuzzed text, not the original body, is
 * then sent downstream as a single UTF-8 chunk at index 0, followed by the original finish event.
 */
package com.tmall.wireless.disguiser.callback;

import android.util.Log;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.util.ByteUtil;
import com.tmall.wireless.disguiser.util.FileUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FuzzCallback implements Callback {

    private Interceptor.Chain chain;
    String tag = "TMDisguiser_" + getClass().getSimpleName();
    //已经接收到的数据
    byte[] responseBytes = new byte[]{};

    static {
        ReportUtil.a(-1369027802);
        ReportUtil.a(-489377091);
    }

    public FuzzCallback(Interceptor.Chain chain) {
        this.chain = chain;
    }

    @Override
    public void onResponseCode(int code, Map<String, List<String>> headers) {
        Log.d(tag, "onResponseCode is invoked");
        chain.callback().onResponseCode(code, headers);
    }

    @Override
    public void onDataReceiveSize(int index, int total, ByteArray data) {
        Log.d(tag, "onDataReceiveSize is invoked index: " + index + " total: " + total + " buffer: " + data.getBuffer().length);
        // The buffer is trimmed to its valid length before being appended to the accumulated
        // bytes.
        responseBytes = ByteUtil.concat(responseBytes, Arrays.copyOf(data.getBuffer(), data.getDataLength()));
    }

    @Override
    public void onFinish(DefaultFinishEvent defaultFinishEvent) {
        Log.d(tag, "onFinish is invoked");
        // The original bytes are decoded with the platform default charset before fuzzing.
        String fuzzData = DGDataManager.fuzzResponse("10", new String(responseBytes));
        Log.d(tag, "fuzzData is: " + chain.request().getUrl().getPath() + ": " + fuzzData);
        FileUtil.saveToFile(fuzzData);
        byte[] fuzzDataBytes = fuzzData.getBytes(Charset.forName("utf-8"));
        // Only the fuzzed data reaches the downstream callback; the original chunks were never
        // forwarded.
        chain.callback().onDataReceiveSize(0, fuzzDataBytes.length, ByteArray.wrap(fuzzDataBytes));
        chain.callback().onFinish(defaultFinishEvent);
    }
}
