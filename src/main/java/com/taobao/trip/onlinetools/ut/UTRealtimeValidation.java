package com.taobao.trip.onlinetools.ut;

import com.ut.mini.internal.UTTeamWork;

import java.util.Map;

/**
 * Realtime tracking test, turned on with the parameters of the scanned test page: while it is on,
 * user tracking sends its events to the realtime debug server named in them.
 */
public class UTRealtimeValidation {

    public static void startValidation(Map<String, String> utParams) {
        UTTeamWork.getInstance().turnOnRealTimeDebug(utParams);
    }

    public static void stopValidation() {
        UTTeamWork.getInstance().turnOffRealTimeDebug();
    }
}
