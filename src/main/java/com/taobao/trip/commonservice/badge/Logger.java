/*
 * Forwards debug messages, and warnings that carry a throwable, to the logger supplied by UniApi.
 */
package com.taobao.trip.commonservice.badge;

import mivevan.android.uniapi.UniApi;

public class Logger {
    public static void d(final String tag, final String msg) {
        UniApi.getLogger().d(tag, msg);
    }

    public static void w(final String tag, final Throwable msg) {
        UniApi.getLogger().w(tag, msg);
    }
}
