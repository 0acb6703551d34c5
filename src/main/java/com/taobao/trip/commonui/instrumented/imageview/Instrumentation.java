package com.taobao.trip.commonui.instrumented.imageview;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

/**
 * Times the image loads of one view: from onStart to the first success or failure, logged with
 * the URL and the view's size.
 */
public class Instrumentation {

    private static final String TAG = "Instrumentation";

    private final View view;
    private String url;
    private long startTime;
    private boolean running;

    public Instrumentation(View view) {
        this.view = view;
    }

    public void init(String url) {
        this.url = url;
        running = false;
    }

    public void onStart() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public void onSuccess() {
        finish("success");
    }

    public void onFailure() {
        finish("failure");
    }

    private void finish(String result) {
        if (!running) {
            return;
        }
        running = false;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        Log.d(TAG, result + " in " + elapsed + "ms " + view.getWidth() + "x" + view.getHeight() + " " + url);
    }
}
