package com.zenvelix.android.jscontext.tracker;

import androidx.annotation.NonNull;

import com.zenvelix.android.jscontext.TripJSIException;

/**
 * Receives the failures a TripJSIContext reports instead of throwing.
 */
public interface JSContextMonitorTracker {
    void jsContextFailCommit(@NonNull TripJSIException tripJSIExp);
}
