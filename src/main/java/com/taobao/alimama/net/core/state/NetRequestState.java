/*
 * Holds the state of one network request task, here just a count of attempts, which starts at zero
 * when the state is created.
 */
package com.taobao.alimama.net.core.state;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求任务状态
 * <p/>
 * 用来存放网络请求任务的状态信息
 */
public class NetRequestState {
    public static transient volatile IpChange $ipChange;

    /**
     * 尝试次数
     */
    public AtomicInteger attemptCount;
    static {
        ReportUtil.a(432997247);
    }

    public NetRequestState() {
        // An AtomicInteger lets several threads update the count without locking.
        this.attemptCount = new AtomicInteger(0);
    }
}
