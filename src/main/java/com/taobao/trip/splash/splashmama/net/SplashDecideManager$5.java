/*
 * Runs a patch download through a DownloadPatchTask constructed with 5000. When that task
 * finishes, it logs the elapsed time, tracks a SilentSafeModePatchFinish event and counts down
 * syncFinishCounter, so a thread waiting on that latch can continue.
 */
package com.taobao.trip.splash.splashmama.net;

import android.content.Context;

import app.bridge.PrefixedBuilderFactory;
import mivevan.android.safemode.task.DownloadPatchTask;
import mivevan.android.safemode.task.SafeModeMonitor;
import mivevan.android.safemode.task.TaskCallback;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.CountDownLatch;

class SplashDecideManager$5 implements java.lang.Runnable {
    /**
     * context, startTime and syncFinishCounter are set by no constructor and must be assigned
     * before run; startTime must be a System.currentTimeMillis value, since onFinish subtracts it
     * from the current wall time.
     */
    Context context;
    long startTime;
    CountDownLatch syncFinishCounter;

    @Override
    public void run() {
        new DownloadPatchTask(5000).execute(context, new TaskCallback() {
            @Override
            public void onFinish() {
                UniApi.getLogger().e("SplashManager",
                        PrefixedBuilderFactory.create("patch\u4fee\u590d\u5b8c\u6210,\u9000\u51fapatch\u540c\u6b65\u4fee\u590d\u903b\u8f91,\u8017\u65f6:")
                                .append(System.currentTimeMillis() - SplashDecideManager$5.this.startTime).toString());
                SafeModeMonitor.trackEvent(SplashDecideManager$5.this.context, "SilentSafeModePatchFinish");
                SplashDecideManager$5.this.syncFinishCounter.countDown();
            }
        });
    }
}
