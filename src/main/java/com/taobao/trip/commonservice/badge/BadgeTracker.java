package com.taobao.trip.commonservice.badge;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

public class BadgeTracker {

    /**
     * Sends a commit event, passing null as the page name and trackInfo as the event arguments.
     */
    public static void track(final String eventId, final Map<String, String> trackInfo) {
        UniApi.getUserTracker().trackCommitEvent(eventId,null,trackInfo);
    }
}
