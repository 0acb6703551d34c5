/*
 * Runnable that makes the assigned watcher stop its timer when run.
 */
package com.taobao.trip.watchmen.internal;

public class StopTimerTask implements Runnable {
    /**
     * Must be set before run executes, or run throws NullPointerException.
     */
    public AppStartupWatcher watcher;

    @Override
    public void run() {
        watcher.stopTimer();
    }
}
