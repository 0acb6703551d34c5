/*
 * Forwards custom commit events unchanged to UserTrackUtils.sendOriginalCustomHit. As a
 * CustomTracker service it keeps no state and ignores the track context it is given.
 */
package mivevan.android.tracker.impl;

import com.google.auto.service.AutoService;

import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.CustomTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.Map;

@AutoService(CustomTracker.class)
public class UTCustomTracker implements CustomTracker {

    @Override
    public void setTrackContext(TrackContext mTrackContext) {

    }

    @Override
    public void trackOriginalCommitEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        UserTrackUtils.sendOriginalCustomHit(pageName, eventId, arg1, arg2, arg3, args);
    }
}
