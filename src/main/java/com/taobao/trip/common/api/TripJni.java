/*
 * Singleton that passes an image url and the wanted size to ImageUtils.getBestCdnUrl and returns
 * that url, logging both the input and the result.
 */
package com.taobao.trip.common.api;

import android.content.Context;

import mivevan.android.uniapi.UniApi;

import app.bridge.ConcatDebugLogger;

public class TripJni {
    /**
     * The holder class creates the single instance lazily and thread-safely on the first
     * getInstance call.
     */
    private static class TripJniHolder {
        public static final TripJni instance = new TripJni();
    }

    public static TripJni getInstance() {
        return TripJniHolder.instance;
    }

    private TripJni() {

    }

    public String getImageUrl(Context context, String originalUrl, int width, int height) {
        ConcatDebugLogger.logMessage("originalUrl", originalUrl, UniApi.c(), "getImageUrl");

        String bestCdnUrl = ImageUtils.getBestCdnUrl(originalUrl, width, height);
        ConcatDebugLogger.logMessage("bestCdnUrl", bestCdnUrl, UniApi.c(), "getImageUrl");

        return bestCdnUrl;
    }
}
