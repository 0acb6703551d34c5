package com.zenvelix.android.performance.v2.net;

/**
 * Result of a preload request registered with PagePerformanceKit.
 */
public interface RequestListener {

    void onSuccess(Object data, String extra);

    void onFailure(Object error);
}
