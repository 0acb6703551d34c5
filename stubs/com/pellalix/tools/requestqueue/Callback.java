// Replacement for the pellalix request queue's callback: where it runs, when it expires, and how long past expiry a timeout result is still delivered to it.
package com.pellalix.tools.requestqueue;

import com.pellalix.tools.requestqueue.strategy.ThreadStrategy;

public abstract class Callback<T extends Response> {
    private final ThreadStrategy threadStrategy;
    private final long threshold;
    private long expiredTime;

    public Callback(ThreadStrategy threadStrategy, long threshold) {
        this.threadStrategy = threadStrategy;
        this.threshold = threshold;
    }

    public abstract void onResult(T result);

    public ThreadStrategy getThreadStrategy() {
        return threadStrategy;
    }

    public long getThreshold() {
        return threshold;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
