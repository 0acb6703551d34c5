/*
 * Abstract sender for network requests. Each subclass fixes the task type I, which must extend
 * AbsNetRequestTask, and implements send. send takes that task and a NetResponseListener, whose
 * onResponse method accepts a NetResponse.
 */
package com.taobao.alimama.net.core.request;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.net.core.response.NetResponseListener;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;
import com.taobao.codetrack.sdk.util.ReportUtil;

// 用来承接具体的网络请求
public abstract class AbsNetRequest<I extends AbsNetRequestTask> {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1413325890);
    }

    public abstract void send(I i, NetResponseListener netResponseListener);
}
