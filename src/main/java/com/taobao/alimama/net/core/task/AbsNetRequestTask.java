/*
 * Base state for one network request task, shared by the concrete task types. It holds a tag, a
 * retry policy and a request state object, plus an optional callback and looper that are set after
 * construction. Subclasses decide which return codes mean success or failure.
 */
package com.taobao.alimama.net.core.task;

import android.os.Handler;
import android.os.Looper;

import com.taobao.alimama.net.NetRequestCallback;
import com.taobao.alimama.net.core.state.NetRequestRetryPolicy;
import com.taobao.alimama.net.core.state.NetRequestState;

import java.util.UUID;

/**
 * 负责管理网路请求模块的内部状态
 */
public abstract class AbsNetRequestTask {

    //Looper
    private Looper looper;

    //Tag
    private final String tag;

    //重试策略
    private final NetRequestRetryPolicy retryPolicy;

    //请求状态
    private final NetRequestState state;

    //请求回调
    private NetRequestCallback callback;

    AbsNetRequestTask(String tag, NetRequestRetryPolicy retryPolicy) {
        this.tag = tag;
        // A null policy falls back to NO_RETRY, so getRetryPolicy never returns null.
        this.retryPolicy = retryPolicy != null ? retryPolicy : NetRequestRetryPolicy.NO_RETRY;
        this.state = new NetRequestState();
        UUID.randomUUID().toString().replace("-", "").toLowerCase();
    }

    public NetRequestCallback getCallback() {
        return this.callback;
    }

    public Handler getHandler() {
        Looper looper = this.looper;
        // Returns a new Handler on every call when a looper is set and its thread is still alive,
        // and null otherwise; hasLooper only checks that a looper was set.
        return looper != null && looper.getThread().isAlive() ? new Handler(this.looper) : null;
    }

    public NetRequestRetryPolicy getRetryPolicy() {
        return this.retryPolicy;
    }

    public NetRequestState getState() {
        return this.state;
    }

    public String getTag() {
        return this.tag;
    }

    public boolean hasLooper() {
        return this.looper != null;
    }

    public void setCallback(NetRequestCallback callback) {
        this.callback = callback;
    }

    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    public abstract boolean isSuccessCode(String retCode);
    public abstract boolean isFailureCode(String retCode);

}
