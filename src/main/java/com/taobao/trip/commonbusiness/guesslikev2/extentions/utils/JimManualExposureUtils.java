package com.taobao.trip.commonbusiness.guesslikev2.extentions.utils;

import android.os.Handler;
import android.os.Looper;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposure of views that are not tracked automatically (such as overlays), reported after a delay
 * so a view dismissed at once is not counted.
 */
public class JimManualExposureUtils {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void manualExposureView(final String spm, final String pageName, long delayMillis, final Map<String, String> args) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    UniApi.getUserTracker().trackExposure(spm, pageName, "manual", args == null ? new HashMap<String, String>() : args);
                } catch (Throwable e) {
                    UniApi.getLogger().w("JimManualExposureUtils", e);
                }
            }
        }, delayMillis);
    }
}
