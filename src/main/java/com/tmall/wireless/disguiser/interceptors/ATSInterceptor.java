/*
 * Wraps the callback of MTOP requests in an ATSCallback that carries the request URL, method,
 * serialized headers and device id, while every other request passes through untouched. The
 * interceptor never answers a request itself: each path ends in chain.proceed, and only the
 * callback handed on differs.
 */
package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
import android.util.Log;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.callback.ATSCallback;

import java.util.concurrent.Future;

public class ATSInterceptor extends BaseInterceptor {

    private String deviceId;
    private boolean replayEnabled;

    static {
        ReportUtil.a(-140274034);
    }

    public ATSInterceptor(Context context, String deviceId){
        super(context);
        this.deviceId = deviceId;
        // replayEnabled starts true and nothing in this class sets it false, so every MTOP request
        // gets the ATSCallback.
        this.replayEnabled = true;
        Log.e(logTag, "ats mock init success! ");
    }

    @Override
    public Future intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();
        String path = request.getUrl().getPath();

        if(!isMtopRequest(request)){
            return chain.proceed(request, callback);
        }

        JSONObject jsonData = new JSONObject();
        if(replayEnabled){
            Log.e(logTag, "ATS replay switch is open");
            jsonData.put("url", request.getUrlString());
            jsonData.put("method", request.getMethod());
            // Headers are stored as one JSON string rather than as a nested object.
            jsonData.put("request_header", JSON.toJSONString(request.getHeaders()));
            jsonData.put("device_id", deviceId);
            // The new callback receives the chain and the context, not the chain's own callback,
            // which stays reachable only through the chain.
            callback = new ATSCallback(chain, jsonData, context);
            Log.d(logTag, "ATS callback has been created: " + path);
        }

        return chain.proceed(request, callback);
    }
}
