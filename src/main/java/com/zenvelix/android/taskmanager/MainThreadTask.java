/*
 * A Task base whose work runs on the Android main thread. doWork calls doWorkMainThread directly
 * when already on that thread; otherwise it posts the call to the main Looper and blocks the
 * caller for up to five seconds.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class MainThreadTask extends ChainTask {
    public MainThreadTask(String taskname) {
        super(taskname);
    }

    @Override
    public Bundle doWork(final Map<String, Bundle> data) {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // This branch returns the result directly and does not store it in mOutput.
                return doWorkMainThread(data);
            } else {
                // 切到主线程执行，最多等待 5 秒
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mOutput = doWorkMainThread(data);
                        } catch (Throwable throwable) {
                            UniApi.getLogger().e("InitFlow MainThreadTask", throwable.getMessage(), throwable);
                        }
                        // The count-down comes after the catch, so a throwing doWorkMainThread
                        // still releases the waiting thread.
                        countDownLatch.countDown();
                    }
                });
                // The false that await returns on timeout is ignored, so doWork returns whatever
                // mOutput holds at that moment, possibly null or an earlier value.
                countDownLatch.await(5, TimeUnit.SECONDS);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("InitFlow MainThreadTask", e.getMessage(), e);
        }
        return mOutput;
    }

    public abstract Bundle doWorkMainThread(Map<String, Bundle> data);
}
