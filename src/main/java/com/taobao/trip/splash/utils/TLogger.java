/*
 * Sends debug text to Android's Log.d only while the static debugEnabled flag is true, which
 * starts false.
 */
package com.taobao.trip.splash.utils;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TLogger {
    public static transient volatile IpChange $ipChange;
    public static boolean debugEnabled = false;

    static {
        ReportUtil.a(-1775770923);
    }

    public static void debug(String tag , String content){
        IpChange ipChange = $ipChange;
        // instanceof is false for null, so only a set hook diverts the call and skips logging.
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{tag, content});
            return;
        }
        if(debugEnabled)
            Log.d(tag,content);
    }

}
