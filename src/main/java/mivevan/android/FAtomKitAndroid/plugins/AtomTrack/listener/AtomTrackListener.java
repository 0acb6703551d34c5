/*
 * Tracker listener that hooks page appearance and event sending. Each sent event's arguments go to
 * TrackVerifyManager for verification, are logged at debug level, then reach the base listener,
 * while page appearance first updates the manager's page info.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack.listener;

import android.util.Log;

import com.ut.mini.UTTracker;
import com.ut.mini.module.trackerlistener.UTTrackerListener;

import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage.TrackVerifyManager;

import java.util.Map;

public class AtomTrackListener extends UTTrackerListener {

    private final String TAG = AtomTrackListener.class.getSimpleName();


    @Override
    public void pageAppear(UTTracker uTTracker, Object o, String s, boolean b) {
        // The manager records the page before the base class handles the appearance.
        TrackVerifyManager.getInstance().updatePageInfo(uTTracker,o);
        super.pageAppear(uTTracker, o, s, b);
    }

    @Override
    public void pageDisAppearEnd(UTTracker uTTracker, Object o, Map<String, String> map) {
        TrackVerifyManager.getInstance();
        super.pageDisAppearEnd(uTTracker, o, map);
    }

    @Override
    public void send(UTTracker tracker, Map<String, String> args) {

        // Verification sees the arguments before they are logged and before the base class sends
        // them.
        TrackVerifyManager.getInstance().verifyTrack(tracker, args);

        logSend(args);

        super.send(tracker, args);
    }

    /**
     * 打印采集
     */
    private void logSend(Map<String, String> args) {
        Log.d(TAG, "trackListener-send: -----------------------------------");
        Log.d(TAG, "trackListener-send:" + args + "\n");
        Log.d(TAG, "trackExposure: -----------------------------------");
    }

    @Override
    public String trackerListenerName() {
        // Fixed name this listener reports to the tracker.
        return "12663307@android";
    }
}
