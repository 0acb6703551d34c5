package com.zenvelix.map.api.event;

/**
 * Told when a camera move ends, or is cut short by another one.
 */
public interface TripCancelableCallback {
    void onFinish();

    void onCancel();
}
