/*
 * Logs each reported JSI failure at error level under the tag "TripJSIContext". It joins the code,
 * the error name, the method and the details with spaces, and also passes the exception itself.
 */
package com.zenvelix.android.jscontext.tracker;

import androidx.annotation.NonNull;

import com.zenvelix.android.jscontext.TripJSIException;

import mivevan.android.uniapi.UniApi;

/**
 * Writes each failure to the app log.
 */
public class DefaultMonitorTracker implements JSContextMonitorTracker {
    @Override
    public void jsContextFailCommit(@NonNull TripJSIException tripJSIExp) {
        UniApi.getLogger().e("TripJSIContext", tripJSIExp.errorCode + " " + tripJSIExp.errorMsg + " " + tripJSIExp.callMethod + " " + tripJSIExp.argExt, tripJSIExp);
    }
}
