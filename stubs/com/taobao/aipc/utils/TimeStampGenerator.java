// Replacement for the cross-process call library's object ids: process id, time and a counter.
package com.taobao.aipc.utils;

import java.util.concurrent.atomic.AtomicLong;

public class TimeStampGenerator {
    private static final AtomicLong COUNTER = new AtomicLong();

    public static String getTimeStamp() {
        return android.os.Process.myPid() + "_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet();
    }
}
