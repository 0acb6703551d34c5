/*
 * A prefetch policy keyed by mRequestKey and backed by PrefetchManager's memory cache.
 * sendPrefetch attaches a callback that reports the outcome under the key, marks the message as a
 * prefetch, and asks the manager to register the task; the manager's answer becomes the result.
 * getPrefetchValue reads the manager's cached item for the same key and returns it only when force
 * refresh is off and the item is younger than mTimeoutMillis. The Builder sets these fields on one
 * instance.
 */
package com.taobao.trip.common.network.prefetch;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;

public class MemoryPrefetchPolicy implements PrefetchPolicy {
    public static transient volatile IpChange $ipChange;

    public Context mContext;
    /**
     * Links sending and reading: the same key is used to register the task, report its outcome and
     * look up the cached item.
     */
    public String mRequestKey;
    //default is false
    public boolean mForceRefresh;
    /**
     * Milliseconds a cached item stays usable after its timestamp; the default 0 means no item
     * stamped at or before now is returned.
     */
    public long mTimeoutMillis;

    static {
        ReportUtil.a(-1917492940);
        ReportUtil.a(-760656557);
    }

    @Override
    public boolean sendPrefetch(final MTopNetTaskMessage message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("sendPrefetch.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;)Z", new Object[]{this, message})).booleanValue();
        }

        // Checked before the message is changed, so with no key the message gets neither callback
        // nor prefetch flag.
        if (mRequestKey == null || mRequestKey.isEmpty()) {
            return false;
        }

        // The callback reads mRequestKey when it fires, not when it is attached, so a key changed
        // in between reports under the new key.
        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFinish(FusionMessage finishMessage) {
                IpChange ipChange1 = $ipChange;
                if (ipChange1 instanceof IpChange) {
                    ipChange1.ipc$dispatch("onFinish.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, finishMessage});
                    return;
                }

                // Passes the original sent message together with the finished one, so the manager
                // can match the result to the task it registered.
                PrefetchManager.getInstance().onTaskFinish(mRequestKey, message, finishMessage);
            }

            @Override
            public void onFailed(FusionMessage message) {
                IpChange ipChange1 = $ipChange;
                if (ipChange1 instanceof IpChange) {
                    ipChange1.ipc$dispatch("onFailed.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, message});
                    return;
                }

                PrefetchManager.getInstance().onTaskFail(mRequestKey);
            }
        });

        // Callback and flag are set before notifyTaskStart, so the message is fully prepared
        // whenever the manager receives it.
        message.setPrefetchFlag(true);
        return PrefetchManager.getInstance().notifyTaskStart(mRequestKey, message);
    }

    @Override
    public CacheItem getPrefetchValue() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CacheItem) ipChange.ipc$dispatch("getPrefetchValue.()Lcom/taobao/trip/common/network/prefetch/CacheItem;", new Object[]{this});
        }

        // Example with mTimeoutMillis 5000 and an item stamped at 1000: at 4000 the age is 3000,
        // below 5000, so the item is returned; at 7000 the age is 6000, so the result is null.
        // With mForceRefresh set, the cache is not read.
        if (!mForceRefresh) {
            CacheItem value = PrefetchManager.getInstance().getMemCacheValue(mRequestKey);
            if (value != null) {
                long marker = value.getTimestamp();
                long now = System.currentTimeMillis();
                if (now - marker < mTimeoutMillis) {
                    return value;
                }
            }
        }
        return null;
    }

    @Override
    public String getPrefetchKey() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPrefetchKey.()Ljava/lang/String;", new Object[]{this});
        }

        return mRequestKey;
    }

    /**
     * Each setter writes into the one policy made in the constructor and returns this; build
     * returns that same object, so later setter calls still change it.
     */
    public static class Builder {
        public static transient volatile IpChange $ipChange;
        public MemoryPrefetchPolicy memoryPrefetchPolicy;

        static {
            ReportUtil.a(559006731);
        }

        public Builder() {
            memoryPrefetchPolicy = new MemoryPrefetchPolicy();
        }

        /**
         * True makes getPrefetchValue return null without reading the cache.
         */
        public Builder setForceRefresh(boolean isForceRefresh) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("setForceRefresh.(Z)Lcom/taobao/trip/common/network/prefetch/MemoryPrefetchPolicy$Builder;", new Object[]{this, new Boolean(isForceRefresh)});
            }

            memoryPrefetchPolicy.mForceRefresh = isForceRefresh;
            return this;
        }

        public Builder setTimeoutMillis(long timeout) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("setTimeoutMillis.(J)Lcom/taobao/trip/common/network/prefetch/MemoryPrefetchPolicy$Builder;", new Object[]{this, new Long(timeout)});
            }

            memoryPrefetchPolicy.mTimeoutMillis = timeout;
            return this;
        }

        public Builder setRequestKey(String requestKey) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("setRequestKey.(Ljava/lang/String;)Lcom/taobao/trip/common/network/prefetch/MemoryPrefetchPolicy$Builder;", new Object[]{this, requestKey});
            }

            memoryPrefetchPolicy.mRequestKey = requestKey;
            return this;
        }

        public PrefetchPolicy build() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (PrefetchPolicy) ipChange.ipc$dispatch("build.()Lcom/taobao/trip/common/network/prefetch/PrefetchPolicy;", new Object[]{this});
            }

            return memoryPrefetchPolicy;
        }
    }
}
