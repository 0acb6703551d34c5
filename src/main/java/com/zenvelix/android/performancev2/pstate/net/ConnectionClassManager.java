/*
 * Turns byte-count samples into a smoothed download rate and a ConnectionQuality class, held in
 * one shared instance. addBandwidth converts each sample to kbps, folds it into an exponential
 * moving average under the object's lock, and reclassifies the average. Only when the class
 * changes does it notify a snapshot of the registered listeners, outside the lock. reset returns
 * to the unmeasured state, so the next sample starts the average afresh.
 */
package com.zenvelix.android.performancev2.pstate.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a moving average of the measured download bandwidth and tells listeners when its class
 * changes.
 */
public class ConnectionClassManager {

    public interface ConnectionClassStateChangeListener {
        void onBandwidthStateChange(ConnectionQuality bandwidthState);
    }

    private static final double POOR_BANDWIDTH = 150;
    private static final double MODERATE_BANDWIDTH = 550;
    private static final double GOOD_BANDWIDTH = 2000;
    /**
     * Samples smaller than this many bytes say little about bandwidth and are dropped.
     */
    private static final long MIN_BYTES = 20;
    /**
     * Weight of the newest sample in the moving average: an average of 1000 kbps and a sample of
     * 3000 give 1000*0.95 + 3000*0.05 = 1100.
     */
    private static final double DECAY = 0.05;

    private static final ConnectionClassManager instance = new ConnectionClassManager();

    private final List<ConnectionClassStateChangeListener> listeners = new ArrayList<>();
    private double averageKbps = -1;
    private ConnectionQuality current = ConnectionQuality.UNKNOWN;

    public static ConnectionClassManager getInstance() {
        return instance;
    }

    /**
     * Adds one sample: bytes received over timeInMs milliseconds.
     */
    public void addBandwidth(long bytes, long timeInMs) {
        if (timeInMs <= 0 || bytes < MIN_BYTES) {
            return;
        }
        // Bits per millisecond equal kilobits per second, so 125000 bytes in 1000 ms gives 1000
        // kbps.
        double kbps = bytes * 8.0 / timeInMs;
        ConnectionQuality changed = null;
        List<ConnectionClassStateChangeListener> toNotify = null;
        synchronized (this) {
            // The first sample after creation or reset becomes the average as it stands, because
            // -1 marks no average yet.
            averageKbps = averageKbps < 0 ? kbps : averageKbps * (1 - DECAY) + kbps * DECAY;
            ConnectionQuality quality = classify(averageKbps);
            if (quality != current) {
                current = quality;
                changed = quality;
                // The copy lets callbacks run after the lock is released, so a listener can
                // register or remove without disturbing this loop.
                toNotify = new ArrayList<>(listeners);
            }
        }
        if (changed != null) {
            for (ConnectionClassStateChangeListener listener : toNotify) {
                listener.onBandwidthStateChange(changed);
            }
        }
    }

    private static ConnectionQuality classify(double kbps) {
        if (kbps < 0) {
            return ConnectionQuality.UNKNOWN;
        } else if (kbps < POOR_BANDWIDTH) {
            return ConnectionQuality.POOR;
        } else if (kbps < MODERATE_BANDWIDTH) {
            return ConnectionQuality.MODERATE;
        } else if (kbps < GOOD_BANDWIDTH) {
            return ConnectionQuality.GOOD;
        }
        return ConnectionQuality.EXCELLENT;
    }

    public synchronized ConnectionQuality getCurrentBandwidthQuality() {
        return current;
    }

    public synchronized double getDownloadKBitsPerSecond() {
        return averageKbps;
    }

    public synchronized void reset() {
        averageKbps = -1;
        current = ConnectionQuality.UNKNOWN;
    }

    /**
     * Returns the current class so a new listener knows the state before any change; a null
     * listener is ignored.
     */
    public synchronized ConnectionQuality register(ConnectionClassStateChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return current;
    }

    public synchronized void remove(ConnectionClassStateChangeListener listener) {
        listeners.remove(listener);
    }
}
