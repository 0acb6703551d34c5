/*
 * Throttles location requests. tick() asks LocationManager for a fix only once enough time has
 * passed since the last result. This ticker is also the listener, so it records each success or
 * failure and its time. A local broadcast for the foreground action calls tick() as well, so
 * coming back to the foreground can start a request.
 */
package com.taobao.trip.commonservice.evolved.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.trip.common.util.StaticContext;

public class LocationTicker implements LocationChangeListener {

    private static final String TAG = LocationTicker.class.getSimpleName();

    /**
     * Wall-clock milliseconds of the last result, starting at the constructor argument; passing 0
     * makes the first tick request at once, because the elapsed time is then huge.
     */
    private long lastLocationTime;
    /**
     * Stays false until the first success and again after any failure; it chooses the polling
     * interval.
     */
    private boolean locationSucceeded;

    public LocationTicker(long lastLocationTime) {
        this.lastLocationTime = lastLocationTime;
        locationSucceeded = false;
        registerReceivers();
    }

    public void tick() {
        // poll less often once the last attempt succeeded
        long interval = locationSucceeded ? 180_000L : 60_000L;

        // Example: a failure 45 seconds ago gives elapse 45000, below 60000, so nothing is
        // requested; after a success 45 seconds ago the wait is 180000.
        long elapse = System.currentTimeMillis() - lastLocationTime;
        if (elapse >= interval) {
            requestLocation();
        }
    }

    private void requestLocation() {

        // Without permission nothing is requested and lastLocationTime is unchanged, so every
        // later tick checks again.
        if (LocationManager.getInstance().checkLocationPermission()) {
            LocationLog.log(TAG, "request");
            LocationManager.getInstance().request(this);
        }
    }

    private void registerReceivers() {
        IntentFilter intentFilter;

        intentFilter = new IntentFilter("com.taobao.trip.background");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);


        intentFilter = new IntentFilter("com.taobao.trip.foreground");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the foreground filter is registered here, on the application context's
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(StaticContext.context()).registerReceiver(
                new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onExitBackground();
                    }
                }, intentFilter);
    }

    private void onExitBackground() {
        LocationLog.log(TAG, "exit background");
        tick();
    }

    @Override
    public void onLocationChange(LocationVO location) {
        LocationLog.log(TAG, "location success");
        recordResult(true);
    }

    @Override
    public void onLocationFailed(int errorCode, String errorMsg) {
        LocationLog.log(TAG, "location fail");
        recordResult(false);
    }

    /**
     * The time is stamped when the answer arrives, not when the request is sent, so the next
     * interval counts from the result.
     */
    private void recordResult(boolean success) {
        locationSucceeded = success;
        lastLocationTime = System.currentTimeMillis();
    }
}
