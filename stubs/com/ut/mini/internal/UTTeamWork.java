// Stand-in for user tracking's team tools: real-time debugging sends events to a remote debug server
// and exposure scanning is not done here; the calls keep their switches and log them.
package com.ut.mini.internal;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UTTeamWork {

    private static final UTTeamWork INSTANCE = new UTTeamWork();

    private Map<String, String> realTimeDebug;

    private UTTeamWork() {
    }

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public synchronized void turnOnRealTimeDebug(Map<String, String> params) {
        realTimeDebug = params == null ? new HashMap<>() : new HashMap<>(params);
        Log.i("UT", "real-time debug on (no debug server here): " + realTimeDebug);
    }

    public synchronized void turnOffRealTimeDebug() {
        realTimeDebug = null;
        Log.i("UT", "real-time debug off");
    }

    public void startExpoTrack(Activity activity) {
        Log.d("UT", "exposure tracking requested for " + (activity == null ? null : activity.getClass().getName()));
    }
}
