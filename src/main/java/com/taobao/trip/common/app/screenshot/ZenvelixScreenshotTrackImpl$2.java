package com.taobao.trip.common.app.screenshot;

import com.taobao.trip.common.util.CiaUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the event arguments and commits them under eventId to the zenvelix_anti_cheat tracker.
 */
class ZenvelixScreenshotTrackImpl$2 implements Runnable {
    
    final ZenvelixScreenshotTrackImpl trackImpl; 
    final String userName;
    final String trackTime;
    final  String goodId;
    final String orderId;
    final String spm;
    final boolean isSuspect;
    final String eventId;
    
    ZenvelixScreenshotTrackImpl$2(ZenvelixScreenshotTrackImpl trackImpl, String userName, String trackTime, String goodId, String orderId, String spm, boolean isSuspect, String eventId) {
        this.trackImpl = trackImpl;
        this.userName = userName;
        this.trackTime = trackTime;
        this.goodId = goodId;
        this.orderId = orderId; 
        this.spm = spm; 
        this.isSuspect = isSuspect;
        this.eventId = eventId;
    }
    @Override
    public void run() {
        Map<String, String> ciaArgs = new HashMap<>();
        ciaArgs.put("userName", userName);
        ciaArgs.put("trackTime", trackTime);
        // Null ids are stored as null values when no page view data was found.
        ciaArgs.put("goodId", goodId);
        ciaArgs.put("orderId", orderId);
        ciaArgs.put("spm", spm);
        ciaArgs.put("isSuspect", String.valueOf(isSuspect));
        // Added last, so its keys replace any field above with the same name.
        ciaArgs.putAll(CiaUtils.getCiaArgs("screen_shot_record"));

        UniApi.getUserTracker().trackCommitEvent(eventId, "zenvelix_anti_cheat", ciaArgs);
        UniApi.getLogger().d("ZenvelixScreenshotTrack", eventId + " | " + ciaArgs.toString());
    }
}
