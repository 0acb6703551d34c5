/*
 * Task type whose package-private priority field the executor overwrites with a submission
 * sequence number.
 */
package com.taobao.trip.splash.splashmama.base;

public class SplashPriorityRunnable implements Runnable {
    long priority;

    @Override
    public final void run() {
        throw null;
    }
}
