/*
 * Thin logging wrapper. The four level methods pass the tag and message to TLog unchanged, and
 * getStatckString renders a throwable's stack trace as text. PRETAG is the prefix
 * SyncAbstractCallback puts in front of its class name to build its tag.
 */
package com.taobao.trip.commonservice.evolved.sync;

import android.util.Log;

import com.taobao.trip.common.util.TLog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SyncLogUtil {
    public static final String PRETAG="sync_alitrip_";
    public static void d(String tag, String message) {
        TLog.d(tag, message);
    }

    public static void i(String tag, String message) {
        TLog.i(tag,message);
    }

    public static void w(String tag, String message) {
        TLog.w(tag,message);
    }

    public static void e(String tag, String message) {
        TLog.e(tag,message);
    }

    public static String getStatckString(Throwable throwable){
        StringWriter writer = new StringWriter(512);

        // Also writes the throwable to the Android log under the tag StackTrace, as a side effect,
        // even when it is null.
        Log.w("StackTrace", throwable);
        // When the throwable is null, nothing is written and an empty string is returned.
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(writer));
        }

        return writer.toString();
    }
}
