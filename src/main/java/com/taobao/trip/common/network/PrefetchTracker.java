/*
 * Records each prefetch outcome as a commit event that carries the API name, its version and a
 * status string such as one of the constants below.
 */
package com.taobao.trip.common.network;

import com.taobao.trip.common.api.TripUserTrack;

import java.util.HashMap;
import java.util.Map;

public class PrefetchTracker {
    public final static String PREFETCH_HIT_PRIMARY = "primary";
    public final static String PREFETCH_ON_THE_FLIGHT = "onflight";
    public final static String PREFETCH_MISS = "miss";


    public static void trackPrefetch(String api, String v, String status) {
        Map<String, String> map = new HashMap<>(3);
        map.put("prefetch_status", status);
        map.put("api", api);
        map.put("v", v);
        TripUserTrack.getInstance().trackCommitEvent("prefetch_event", map);
    }
}
