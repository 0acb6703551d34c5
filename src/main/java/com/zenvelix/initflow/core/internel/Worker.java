/*
 * Wraps one InitWork as a Runnable that times it and catches anything it throws, so a failing work
 * is logged and never breaks the executor running it.
 */
package com.zenvelix.initflow.core.internel;

import android.os.SystemClock;
import android.util.Log;

import com.zenvelix.initflow.api.InitWork;

public class Worker implements Runnable {

    private InitWork work;

    public void add(InitWork work) {
        this.work = work;
    }

    @Override
    public void run() {
        long timeStamp = SystemClock.elapsedRealtime();
        // Any Throwable, including the NullPointerException raised when add() was never called, is
        // logged with Log.w even without DEBUG.
        try {
            work.excute();
        } catch (Throwable t) {
            Log.w("Worker", t);
        }
        long costTime = SystemClock.elapsedRealtime() - timeStamp;
        try {
            String workName = "";
            if (work != null) {
                workName = work.getClass().getSimpleName();
            }
            Thread.currentThread().getName();
            if (InitLogger.DEBUG) {
                InitLogger.d(InitLogger.TAG, String.format("%s    excute:  %dms;  InitThread:%s", workName, costTime, Thread.currentThread().getName()));
            }
        } catch (Throwable throwable) {
            Log.w("Worker", throwable);
        }

    }
}
