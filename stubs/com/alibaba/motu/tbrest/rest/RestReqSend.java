// Stand-in for the report sender's request (to a remote server): the report is written to
// android.util.Log (tag "RestReqSend") and not sent; the result is false.
package com.alibaba.motu.tbrest.rest;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class RestReqSend {

    private RestReqSend() {
    }

    public static boolean d(Context context, String host, long time, String page, int eventId,
                            Object arg1, Object arg2, Object arg3, Map<String, String> extra) {
        Log.i("RestReqSend", "not sent: page=" + page + " eventId=" + eventId + " arg1=" + arg1
                + " arg2=" + arg2 + " arg3=" + arg3 + " extra=" + extra);
        return false;
    }
}
