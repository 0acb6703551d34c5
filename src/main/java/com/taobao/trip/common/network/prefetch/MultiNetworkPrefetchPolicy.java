/*
 * Decides whether a network request may be prefetched on the current connection type, and serves
 * the prefetched result from the in-memory cache while it is fresh. A policy is assembled through
 * the nested Builder, which writes straight into one instance and returns that same instance from
 * build. sendPrefetch checks the key and the connection, then attaches a callback that reports
 * completion or failure to PrefetchManager under mRequestKey, and marks the message as a prefetch.
 * getPrefetchValue later looks up that same key in PrefetchManager's memory cache. Whenever the
 * static $ipChange is set, each method instead forwards its arguments to ipc$dispatch and returns
 * that result.
 */
package com.taobao.trip.common.network.prefetch;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.media.urlpolicy.NetworkType;
import com.taobao.trip.common.media.urlpolicy.SmartUrlPolicy;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;

/**
 * 三种网络均可处理的预加载的策略
 */
public class MultiNetworkPrefetchPolicy implements PrefetchPolicy {
    /**
     * When non-null, every method here hands its call to this object's ipc$dispatch, keyed by a
     * method name and JVM descriptor string, and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    public long mTimeoutMillis; // max age of a cached result
    public String mRequestKey;
    public boolean mForceRefresh;//force refresh cache if it is true
    /**
     * Read only by isNetworkAllowed. It defaults to 1, so a policy built without
     * setPrefetchNetwrokType prefetches on any connection, while values outside 1 to 3 block
     * prefetching.
     */
    public int mPrefetchNetWorkType = 1;

    static {
        ReportUtil.a(-839740312);
        ReportUtil.a(-760656557);
    }

    @Override
    public boolean sendPrefetch(MTopNetTaskMessage msg) {
        // Stays false when the key is null or empty or the connection type is refused, so no
        // callback is attached and nothing is registered.
        boolean sendSuc = false;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            sendSuc = (boolean) $ipChange.ipc$dispatch("sendPrefetch.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;)Z", new Object[]{this, msg});
        } else if (mRequestKey != null && !mRequestKey.isEmpty() && isNetworkAllowed()) {
            // The callback captures msg and mRequestKey, so the manager files the response under
            // the same key that getPrefetchValue later reads.
            msg.setFusionCallBack(new FusionCallBack() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onFinish.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, fusionMessage});
                    } else {
                        PrefetchManager.getInstance().onTaskFinish(mRequestKey, msg, fusionMessage);
                    }
                }

                @Override
                public void onFailed(FusionMessage fusionMessage) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onFailed.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, fusionMessage});
                    } else {
                        PrefetchManager.getInstance().onTaskFail(mRequestKey);
                    }
                }
            });
            // The callback and the prefetch flag are set before notifyTaskStart, so the message
            // already carries them when PrefetchManager receives it; the manager's boolean becomes
            // this method's result.
            msg.setPrefetchFlag(true);
            sendSuc = PrefetchManager.getInstance().notifyTaskStart(mRequestKey, msg);
        }
        return sendSuc;
    }

    private boolean isNetworkAllowed() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (boolean) $ipChange.ipc$dispatch("a.()Z", new Object[]{this});
        } else {
            boolean isAllowed = true;
            if (mPrefetchNetWorkType == 1) {
                isAllowed = true;
            } else if (mPrefetchNetWorkType == 2) {
                // Type 2 treats any result other than Wi-Fi as a refusal, including an unknown or
                // disconnected state.
                if (SmartUrlPolicy.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI) {
                    isAllowed = false;
                }
            } else if (mPrefetchNetWorkType == 3) {
                // Type 3 queries the network type up to three times and accepts only 4G, 3G or 2G,
                // so Wi-Fi is refused here.
                isAllowed = SmartUrlPolicy.getNetworkType() == NetworkType.NETWORK_TYPE_4G
                        || SmartUrlPolicy.getNetworkType() == NetworkType.NETWORK_TYPE_3G
                        || SmartUrlPolicy.getNetworkType() == NetworkType.NETWORK_TYPE_2G;
            } else {
                isAllowed = false;
            }
            return isAllowed;
        }
    }

    @Override
    public CacheItem getPrefetchValue() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (CacheItem) $ipChange.ipc$dispatch("getPrefetchValue.()Lcom/taobao/trip/common/network/prefetch/CacheItem;", new Object[]{this});
        } else if (mForceRefresh) {
            return null;
        } else {
            CacheItem cacheItem = PrefetchManager.getInstance().getMemCacheValue(mRequestKey);
            if (cacheItem != null) {
                long timeStamp = cacheItem.getTimestamp();
                // The freshness check is strict. With a timestamp of 10,000 ms and a timeout of
                // 3,000 ms, a read at 12,500 ms (age 2,500) returns the item, while a read at
                // 13,000 ms (age 3,000) falls through to null.
                if ((System.currentTimeMillis() - timeStamp) < mTimeoutMillis) {
                    return cacheItem;
                }
            }
        }
        return null;
    }

    @Override
    public String getPrefetchKey() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getPrefetchKey.()Ljava/lang/String;", new Object[]{this});
        } else {
            // Returns the key exactly as given to the Builder, with no hashing, unlike the offline
            // policy.
            return mRequestKey;
        }
    }

    /**
     * Every setter writes into the single policy created with this Builder and returns the Builder
     * for chaining. Because build hands out that same object, setter calls made after build still
     * change the policy already returned.
     */
    public static class Builder {
        public static transient volatile IpChange $ipChange;
        public MultiNetworkPrefetchPolicy memoryPrefetchPolicy = new MultiNetworkPrefetchPolicy();

        static {
            ReportUtil.a(-1802337473);
        }

        public Builder setRequestKey(String requestKey) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder) $ipChange.ipc$dispatch("setRequestKey.(Ljava/lang/String;)Lcom/taobao/trip/common/network/prefetch/MultiNetworkPrefetchPolicy$Builder;", new Object[]{this, requestKey});
            } else {
                memoryPrefetchPolicy.mRequestKey = requestKey;
                return this;
            }
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder) $ipChange.ipc$dispatch("setTimeoutMillis.(J)Lcom/taobao/trip/common/network/prefetch/MultiNetworkPrefetchPolicy$Builder;", new Object[]{this, timeoutMillis});
            } else {
                memoryPrefetchPolicy.mTimeoutMillis = timeoutMillis;
                return this;
            }
        }

        public Builder setForceRefresh(boolean forceRefresh) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder) $ipChange.ipc$dispatch("setForceRefresh.(Z)Lcom/taobao/trip/common/network/prefetch/MultiNetworkPrefetchPolicy$Builder;", new Object[]{this, forceRefresh});
            } else {
                memoryPrefetchPolicy.mForceRefresh = forceRefresh;
                return this;
            }
        }

        /**
         * @param netWorkType 1: any network, 2: wifi only, 3: 2G/3G/4G only
         */
        public Builder setPrefetchNetwrokType(int netWorkType) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder) $ipChange.ipc$dispatch("setPrefetchNetwrokType.(I)Lcom/taobao/trip/common/network/prefetch/MultiNetworkPrefetchPolicy$Builder;", new Object[]{this, netWorkType});
            } else {
                memoryPrefetchPolicy.mPrefetchNetWorkType = netWorkType;
                return this;
            }
        }

        public PrefetchPolicy build() {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (PrefetchPolicy) $ipChange.ipc$dispatch("build.()Lcom/taobao/trip/common/network/prefetch/PrefetchPolicy;", new Object[]{this});
            } else {
                return memoryPrefetchPolicy;
            }
        }
    }

}
