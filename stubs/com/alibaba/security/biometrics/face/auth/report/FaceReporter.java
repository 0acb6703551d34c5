// Stand-in for the face SDK's event and error reporter: no report server here, events and errors go to logcat.
package com.alibaba.security.biometrics.face.auth.report;

import android.os.Bundle;
import android.util.Log;

public class FaceReporter {

    private static final String TAG = "FaceReporter";
    private static final FaceReporter instance = new FaceReporter();

    public static FaceReporter getInstance() {
        return instance;
    }

    public void reportEvent(String eventId, Bundle args) {
        Log.i(TAG, "event " + eventId + " " + args);
    }

    public void reportError(Throwable e) {
        Log.w(TAG, "error", e);
    }
}
