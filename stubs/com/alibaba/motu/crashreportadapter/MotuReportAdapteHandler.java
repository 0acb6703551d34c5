// Stand-in for the crash reporter's custom-error upload (a remote service): each report is written
// to android.util.Log (tag "MotuReport") and not sent.
package com.alibaba.motu.crashreportadapter;

import android.content.Context;
import android.util.Log;

public class MotuReportAdapteHandler {

    public MotuReportAdapteHandler() {
    }

    public void a(Context context, AdapterExceptionModule module) {
        if (module == null) {
            return;
        }
        Log.e("MotuReport", "error " + module.a + " (" + module.b + "): " + module.c
                + (module.h == null ? "" : " " + module.h)
                + (module.d == null ? "" : " event=" + module.d)
                + (module.f == null ? "" : " " + module.f), module.i);
    }
}
