package com.taobao.trip.common.api;

import com.taobao.trip.common.api.utlegacy.MiveVanTripUserTracker;

/**
 * The process-wide legacy tracker; its calls go on to the UserTracker service.
 */
public class TripUserTrack {

    private TripUserTrack() {
    }

    private static class Holder {
        private static final ITripUserTrack instance = new MiveVanTripUserTracker();
    }

    public static ITripUserTrack getInstance() {
        return Holder.instance;
    }
}
