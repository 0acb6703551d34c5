/*
 * Base for periodic samplers driven by the block monitor's timer thread. start posts a
 * self-rescheduling runnable, and each run calls doSample and re-posts itself while shouldSample
 * is set. stop clears the flag, removes any pending run and calls clear so the subclass can drop
 * what it gathered.
 */
package com.zenvelix.android.performancev2.blockcanary;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Calls doSample every sample interval on the timer thread between start and stop.
 */
public abstract class AbstractSampler {

    protected AtomicBoolean shouldSample = new AtomicBoolean(false);
    protected long sampleInterval;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            doSample();
            // Checked after the sample, so a stop during doSample ends the chain here while the
            // current sample still finishes.
            if (shouldSample.get()) {
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(runnable, sampleInterval);
            }
        }
    };

    public AbstractSampler(long sampleInterval) {
        // A non-positive interval falls back to 300 ms, so 0 becomes 300 and the loop never
        // re-posts with zero delay.
        this.sampleInterval = sampleInterval <= 0 ? 300 : sampleInterval;
    }

    public void start() {
        if (shouldSample.get()) {
            return;
        }
        shouldSample.set(true);
        // Removing first drops any run still queued from before, so only one chain of runs is
        // active.
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(runnable);
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(runnable, sampleInterval);
    }

    public void stop() {
        if (!shouldSample.get()) {
            return;
        }
        shouldSample.set(false);
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(runnable);
        clear();
    }

    public abstract void clear();

    public abstract void doSample();
}
