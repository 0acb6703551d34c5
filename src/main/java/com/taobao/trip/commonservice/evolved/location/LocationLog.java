/*
 * Writes location-module messages to Android's log at error level under one fixed tag, prefixing
 * each with the caller's tag. For example, tag LocationCache and msg write cache give
 * "tag:LocationCache|msg:write cache".
 */
package com.taobao.trip.commonservice.evolved.location;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class LocationLog {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1212382855);
    }

    public static void log(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("t.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{tag, msg});
        } else {
            // Error level is used for every message, including routine ones such as cache reads
            // and writes.
            Log.e("ZenvelixLocation", formatMessage(tag, msg));
        }
    }

    private static String formatMessage(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{tag, msg});
        }
        return "tag:" + tag + "|msg:" + msg;
    }
}
