package com.taobao.trip.common.network.prefetch;

import com.taobao.trip.common.network.impl.MTopNetTaskMessage;

/**
 * How a request is prefetched and how long its prefetched response may be used.
 */
public interface PrefetchPolicy {

    /**
     * Sends message as the prefetch of getPrefetchKey(); false when nothing was sent.
     */
    boolean sendPrefetch(MTopNetTaskMessage message);

    /**
     * The prefetched item still usable, or null.
     */
    CacheItem getPrefetchValue();

    String getPrefetchKey();
}
