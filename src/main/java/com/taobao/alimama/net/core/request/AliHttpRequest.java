/*
 * Sends an AliHttpRequestTask through a DegradableNetwork and reports the outcome to a
 * NetResponseListener. Each send call creates a new network object and request. The request is
 * filled from the task's tag, redirect flag, retry count, timeouts and headers. The send completes
 * asynchronously in a finish callback, which maps the HTTP result into a NetResponse.
 */
package com.taobao.alimama.net.core.request;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.alimama.net.core.response.NetResponse;
import com.taobao.alimama.net.core.response.NetResponseListener;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;
import com.taobao.alimama.net.core.task.AliHttpRequestTask;
import com.taobao.utils.Global;

import java.util.Map;

/**
 * 使用AliNetwork发送请求
 */
public class AliHttpRequest extends AbsNetRequest {

    @Override
    public void send(AbsNetRequestTask task, NetResponseListener listener) {
        // Only AliHttpRequestTask is accepted; any other task type throws ClassCastException here.
        AliHttpRequestTask httpTask = (AliHttpRequestTask) task;
        // 使用带有降级功能的AliNetwork
        Network network = new DegradableNetwork(Global.getApplication());
        Request request = new RequestImpl(httpTask.getTag());
        request.setCharset("UTF-8");
        request.setFollowRedirects(httpTask.isFollowRedirects());
        // The per-request retry count comes from the task's retryTimes, not from its
        // NetRequestRetryPolicy.
        request.setRetryTime(httpTask.getRetryTimes());
        request.setConnectTimeout(httpTask.getConnectTimeout());
        request.setReadTimeout(httpTask.getReadTimeout());
        // 添加请求头
        if (httpTask.getHeaders() != null) {
            for (Map.Entry<String, String> entry : httpTask.getHeaders().entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // 发送请求
        network.asyncSend(request, null, null, new NetworkCallBack.FinishListener() {
            @Override
            public void onFinished(NetworkEvent.FinishEvent finishEvent, Object o) {
                NetResponse response = new NetResponse();
                // With no finish event, all three response fields stay null but the listener is
                // still called.
                if (finishEvent != null) {
                    // The HTTP code becomes a decimal string: 200 gives "200", which
                    // AliHttpRequestTask.isSuccessCode matches, while a negative code gives a "-"
                    // prefix, which isFailureCode matches.
                    response.retCode = String.valueOf(finishEvent.getHttpCode());
                    response.retMsg = finishEvent.getDesc();
                    response.data = o;
                }

                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        });
    }
}
