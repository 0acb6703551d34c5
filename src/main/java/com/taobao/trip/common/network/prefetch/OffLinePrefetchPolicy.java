/*
 * Prefetches a network request under a hashed key, then serves the result from memory while it is
 * fresh, or from the disk cache when the device has no network. The Builder fills one
 * OffLinePrefetchPolicy, hashing the request key with SignWorker.digestHex, and build returns that
 * instance. sendPrefetch attaches a callback that, on success, calls PrefetchManager.onTaskPersist
 * when mSupportOffLine is set and onTaskFinish otherwise, and it reports failures under the same
 * key. getPrefetchValue then reads PrefetchManager's caches with that key. A non-null static
 * $ipChange reroutes every method to its ipc$dispatch.
 */
package com.taobao.trip.common.network.prefetch;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.SignWorker;
import com.taobao.trip.common.util.Utils;

public class OffLinePrefetchPolicy implements PrefetchPolicy {
    public static transient volatile IpChange $ipChange;

    public long mTimeoutMillis; // max age of a cached result
    public boolean mSupportOffLine; // whether cache to disk or not
    public String mRequestKey;//md5 of the given key
    public boolean mForceRefresh;//force refresh cache if it is true

    static {
        ReportUtil.a(1846203490);
        ReportUtil.a(-760656557);
    }

    @Override
    public boolean sendPrefetch(MTopNetTaskMessage msg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (boolean) $ipChange.ipc$dispatch("sendPrefetch.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;)Z", new Object[]{this, msg});
        } else if (mRequestKey != null && !mRequestKey.isEmpty()) {
            boolean sendSuc = false;
            msg.setFusionCallBack(new FusionCallBack() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onFinish(FusionMessage fusionMessage) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("onFinish.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, fusionMessage});
                    } else {
                        // The choice between persisting and finishing is made when the response
                        // arrives, so the value of mSupportOffLine at that moment decides it.
                        if (mSupportOffLine) {
                            PrefetchManager.getInstance().onTaskPersist(mRequestKey, msg, fusionMessage);
                        } else {
                            PrefetchManager.getInstance().onTaskFinish(mRequestKey, msg, fusionMessage);
                        }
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
            // Both the callback and the prefetch flag are in place before the message reaches
            // notifyTaskStart, whose result is returned as is.
            msg.setPrefetchFlag(true);
            sendSuc = PrefetchManager.getInstance().notifyTaskStart(mRequestKey, msg);
            return sendSuc;
        } else {
            return false;
        }
    }

    @Override
    public CacheItem getPrefetchValue() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (CacheItem) $ipChange.ipc$dispatch("getPrefetchValue.()Lcom/taobao/trip/common/network/prefetch/CacheItem;", new Object[]{this});
        } else if (mForceRefresh) {
            return null;
        } else {
            // Connectivity decides which cache is read. Offline, the disk entry is returned with
            // no age check, even if it is null or older than mTimeoutMillis. Online, only the
            // memory cache is consulted and disk is ignored.
            if (!Utils.isNetworkAvailable(null)) {
                //presently no network,just return cache
                CacheItem cacheItem = PrefetchManager.getInstance().getDiskCacheValue(mRequestKey);
                return cacheItem;
            } else {
                CacheItem cacheItem = PrefetchManager.getInstance().getMemCacheValue(mRequestKey);
                if (cacheItem != null) {
                    long timeStamp = cacheItem.getTimestamp();
                    // This uses the same strict age test as the multi-network policy: an item
                    // stamped at 5,000 ms with a 2,000 ms timeout is returned when read at 6,999
                    // ms (age 1,999), but not at 7,000 ms.
                    if ((System.currentTimeMillis() - timeStamp) < mTimeoutMillis) {
                        return cacheItem;
                    }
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
            // Returns the digest produced by Builder.setRequestKey, which differs from the raw
            // string the caller passed in.
            return mRequestKey;
        }
    }

    /**
     * Setters mutate the one policy held here and return the Builder, and build returns that
     * object, so later setter calls still affect it. The order of setter calls does not matter
     * because each writes a separate field.
     */
    public static class Builder {
        public static transient volatile IpChange $ipChange;
        public OffLinePrefetchPolicy mOffLinePrefetchPolicy = new OffLinePrefetchPolicy();

        static {
            ReportUtil.a(1053829433);
        }

        public Builder setRequestKey(String requestKey) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder) $ipChange.ipc$dispatch("setRequestKey.(Ljava/lang/String;)Lcom/taobao/trip/common/network/prefetch/OffLinePrefetchPolicy$Builder;", new Object[]{this, requestKey});
            } else {
                // The key is hashed at set time, so the policy never stores the raw request key.
                mOffLinePrefetchPolicy.mRequestKey = SignWorker.digestHex(requestKey);
                return this;
            }
        }

        public Builder setOffLineSupport(boolean supportOffLine) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder) $ipChange.ipc$dispatch("setOffLineSupport.(Z)Lcom/taobao/trip/common/network/prefetch/OffLinePrefetchPolicy$Builder;", new Object[]{this, supportOffLine});
            } else {
                mOffLinePrefetchPolicy.mSupportOffLine = supportOffLine;
                return this;
            }
        }

        public Builder setTimeoutMillis(long timeoutMillis) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder) $ipChange.ipc$dispatch("setTimeoutMillis.(J)Lcom/taobao/trip/common/network/prefetch/OffLinePrefetchPolicy$Builder;", new Object[]{this, timeoutMillis});
            } else {
                mOffLinePrefetchPolicy.mTimeoutMillis = timeoutMillis;
                return this;
            }
        }

        public Builder setForceRefresh(boolean forceRefresh) {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (Builder) $ipChange.ipc$dispatch("setForceRefresh.(Z)Lcom/taobao/trip/common/network/prefetch/OffLinePrefetchPolicy$Builder;", new Object[]{this, forceRefresh});
            } else {
                mOffLinePrefetchPolicy.mForceRefresh = forceRefresh;
                return this;
            }
        }

        public PrefetchPolicy build() {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (PrefetchPolicy) $ipChange.ipc$dispatch("build.()Lcom/taobao/trip/common/network/prefetch/PrefetchPolicy;", new Object[]{this});
            } else {
                return mOffLinePrefetchPolicy;
            }
        }
    }
}
