package com.taobao.trip.common.app.realtimedata.behaviorTrack;

import com.taobao.trip.common.app.realtimedata.DataProvider;

import java.util.Map;

/**
 * Records page enters, page leaves and exposures as the device's last user actions, which
 * DataProvider hands out.
 */
public class BehaviorUserTrack {

    private BehaviorUserTrack() {
    }

    public static void commitPageEnter(String scene, String spm, Object page, Map params) {
        DataProvider.recordAction("pv", spm, params);
    }

    public static void commitPageLeave(String scene, String spm, Object page, Map params) {
        DataProvider.recordAction("leave", spm, params);
    }

    public static void commitDMLExpose(String eventId, Map argMap, String spm) {
        DataProvider.recordAction("expose", spm, argMap);
    }
}
