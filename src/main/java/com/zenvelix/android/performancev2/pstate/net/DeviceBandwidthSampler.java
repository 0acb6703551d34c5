/*
 * Measures the device's received bytes on a background HandlerThread and feeds each interval's
 * difference to ConnectionClassManager. startSampling and stopSampling keep a nesting count under
 * the object's lock. The first start takes a baseline reading and queues the sample message, which
 * reschedules itself every SAMPLE_TIME ms until the last stop removes it. That last stop also
 * posts one closing sample.
 */
package com.zenvelix.android.performancev2.pstate.net;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

/**
 * While sampling, reads the device's received byte count once a second and hands the difference to
 * ConnectionClassManager. Nested start calls are counted, so sampling stops with the last stop.
 */
public class DeviceBandwidthSampler {

    private static final long SAMPLE_TIME = 1000;
    private static final int MSG_SAMPLE = 1;

    private static final DeviceBandwidthSampler instance = new DeviceBandwidthSampler(ConnectionClassManager.getInstance());

    private final ConnectionClassManager connectionClassManager;
    private final Handler handler;
    private int samplingCounter;
    private long previousRxBytes = -1;
    private long lastTimeReading;

    private DeviceBandwidthSampler(ConnectionClassManager connectionClassManager) {
        this.connectionClassManager = connectionClassManager;
        // The sample loop and the closing sample both run on this single thread, so addSample
        // never runs alongside itself.
        HandlerThread thread = new HandlerThread("ParseThread");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SAMPLE) {
                    addSample();
                    sendEmptyMessageDelayed(MSG_SAMPLE, SAMPLE_TIME);
                }
            }
        };
    }

    public static DeviceBandwidthSampler getInstance() {
        return instance;
    }

    public synchronized void startSampling() {
        // Only the step from 0 to 1 starts the loop; two starts and one stop leave it running.
        if (samplingCounter++ == 0) {
            previousRxBytes = TrafficStats.getTotalRxBytes();
            lastTimeReading = SystemClock.elapsedRealtime();
            handler.sendEmptyMessage(MSG_SAMPLE);
        }
    }

    public synchronized void stopSampling() {
        // Extra stops are ignored, so the count never goes below zero.
        if (samplingCounter > 0 && --samplingCounter == 0) {
            handler.removeMessages(MSG_SAMPLE);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addSample();
                    previousRxBytes = -1;
                }
            });
        }
    }

    public synchronized boolean isSampling() {
        return samplingCounter != 0;
    }

    private void addSample() {
        long newBytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        // No delta is reported when TrafficStats cannot count bytes or before a baseline exists;
        // the reading still becomes the next baseline.
        if (newBytes != TrafficStats.UNSUPPORTED && previousRxBytes >= 0) {
            connectionClassManager.addBandwidth(newBytes - previousRxBytes, now - lastTimeReading);
        }
        previousRxBytes = newBytes;
        lastTimeReading = now;
    }
}
