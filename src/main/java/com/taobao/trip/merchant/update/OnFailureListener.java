package com.taobao.trip.merchant.update;

/**
 * Receives the UpdateError when a check or download fails.
 */
public interface OnFailureListener {
    /**
     * The callback function when error occur.
     *
     * @param error
     */
    void onFailure(UpdateError error);
}
