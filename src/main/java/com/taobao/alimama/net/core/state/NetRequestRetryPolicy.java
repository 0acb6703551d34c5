/*
 * Immutable cap on retries for a request; NO_RETRY allows zero retries and DEFAULT allows five.
 */
package com.taobao.alimama.net.core.state;

/**
 * 网络请求的重试机制
 */
public class NetRequestRetryPolicy {

    public static final NetRequestRetryPolicy NO_RETRY = new NetRequestRetryPolicy(0);
    public static final NetRequestRetryPolicy DEFAULT = new NetRequestRetryPolicy(5);

    //最大重试次数
    public final int maxRetryTimes;

    public NetRequestRetryPolicy(int maxReTryTimes) {
        this.maxRetryTimes = maxReTryTimes;
    }
}
