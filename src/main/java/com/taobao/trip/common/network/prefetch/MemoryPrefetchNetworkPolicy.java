/*
 * A memory prefetch policy that adds a gate before sending: a prefetch goes out only when
 * mNetFilter is greater than 1, and otherwise sendPrefetch returns false without touching the
 * message. Reading a cached value works the same as in the parent. The Builder fills one instance
 * field by field, and build returns that instance.
 */
package com.taobao.trip.common.network.prefetch;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;

public class MemoryPrefetchNetworkPolicy extends MemoryPrefetchPolicy {
    public static transient volatile IpChange $ipChange;

    /**
     * Defaults to 0, so a policy built without setNetFilter never sends a prefetch; 0 and 1 block,
     * 2 and above pass.
     */
    public int mNetFilter;

    static {
        ReportUtil.a(-1732890946);
    }

    @Override
    public boolean sendPrefetch(MTopNetTaskMessage message) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("sendPrefetch.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;)Z", new Object[]{this, message})).booleanValue();
        }

        // For example, with netFilter 2 the parent attaches its callback, sets the prefetch flag
        // and registers the task. With 1, no callback or flag is set and false is returned.
        if (mNetFilter > 1) {
            return super.sendPrefetch(message);
        }
        return false;
    }

    @Override
    public CacheItem getPrefetchValue() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (CacheItem) ipChange.ipc$dispatch("getPrefetchValue.()Lcom/taobao/trip/common/network/prefetch/CacheItem;", new Object[]{this});
        }

        // Freshness and force-refresh handling come unchanged from the parent.
        return super.getPrefetchValue();
    }


    /**
     * Each setter writes straight into the one policy made in the constructor and returns this for
     * chaining. build hands back that same object, so setters called after build still change the
     * built policy, and repeated build calls return the same instance.
     */
    public static class Builder {
        public static transient volatile IpChange $ipChange;
        public MemoryPrefetchNetworkPolicy memoryPrefetchNetworkPolicy;

        static {
            ReportUtil.a(-434542699);
        }

        public Builder() {
            memoryPrefetchNetworkPolicy = new MemoryPrefetchNetworkPolicy();
        }

        public Builder setForceRefresh(boolean isForceRefresh) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("setForceRefresh.(Z)Lcom/taobao/trip/common/network/prefetch/MemoryPrefetchNetworkPolicy$Builder;", new Object[]{this, new Boolean(isForceRefresh)});
            }

            // Writes the parent's field; with true, getPrefetchValue skips the cache and returns
            // null.
            memoryPrefetchNetworkPolicy.mForceRefresh = isForceRefresh;
            return this;
        }

        public Builder setTimeoutMillis(long timeout) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("setTimeoutMillis.(J)Lcom/taobao/trip/common/network/prefetch/MemoryPrefetchNetworkPolicy$Builder;", new Object[]{this, new Long(timeout)});
            }

            // Freshness window in milliseconds; left at 0, a cached item stamped at or before now
            // is never returned.
            memoryPrefetchNetworkPolicy.mTimeoutMillis = timeout;
            return this;
        }

        public Builder setRequestKey(String requestKey) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("setRequestKey.(Ljava/lang/String;)Lcom/taobao/trip/common/network/prefetch/MemoryPrefetchNetworkPolicy$Builder;", new Object[]{this, requestKey});
            }

            // A null or empty key makes sendPrefetch return false.
            memoryPrefetchNetworkPolicy.mRequestKey = requestKey;
            return this;
        }

        public Builder setNetFilter(int netFilter) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (Builder) ipChange.ipc$dispatch("setNetFilter.(I)Lcom/taobao/trip/common/network/prefetch/MemoryPrefetchNetworkPolicy$Builder;", new Object[]{this, new Integer(netFilter)});
            }

            memoryPrefetchNetworkPolicy.mNetFilter = netFilter;
            return this;
        }

        public PrefetchPolicy build() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (PrefetchPolicy) ipChange.ipc$dispatch("build.()Lcom/taobao/trip/common/network/prefetch/PrefetchPolicy;", new Object[]{this});
            }

            return memoryPrefetchNetworkPolicy;
        }
    }
}
