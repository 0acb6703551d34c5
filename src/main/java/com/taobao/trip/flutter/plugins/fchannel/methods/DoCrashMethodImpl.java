/*
 * Returns null at once and starts a background thread. That thread waits about one second, then
 * posts ExitOrCrashTask.crash to the main looper, so the Runnable runs on the UI thread and not on
 * the worker.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.google.auto.service.AutoService;

@Keep
@AutoService(DoCrashMethod.Api.class)
public class DoCrashMethodImpl implements DoCrashMethod.Api {

    public String call(String param) {
        // 异步线程，sleep一秒
        Thread thread = new Thread() {

            public static final int zero = 0;

            @Override
            public void run() {
                try {
                    // An interrupted sleep is ignored and the post still happens, just sooner.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // ignore
                }
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(ExitOrCrashTask.crash);
            }

        };
        thread.start();
        return null;
    }
}
