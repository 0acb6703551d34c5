// Replacement for the ffperformance plugin's reply wrapper: answers a Flutter method call at most once, always on
// the main thread, and never lets a reply failure reach the caller.
package com.alibaba.alitrip.ffperformance;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel.Result;

import java.util.concurrent.atomic.AtomicBoolean;

public class SafeResult implements Result {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static int c;

    private final Result result;
    private final AtomicBoolean replied = new AtomicBoolean(false);

    public SafeResult(Result result) {
        this.result = result;
    }

    private void reply(Runnable r) {
        if (result == null || !replied.compareAndSet(false, true)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run(r);
        } else {
            MAIN.post(() -> run(r));
        }
    }

    private static void run(Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            Log.e("SafeResult", "reply failed", t);
        }
    }

    @Override
    public void success(Object value) {
        reply(() -> result.success(value));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        reply(() -> result.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        reply(result::notImplemented);
    }
}
