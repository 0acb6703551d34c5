// Stand-in for the business-error reporter of the crash/APM upload service: reports are written to the Android log, nothing is uploaded.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class BizErrorReporter {
    private static final String TAG = "BizErrorReporter";

    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    private BizErrorReporter() {
    }

    public static BizErrorReporter a() {
        return INSTANCE;
    }

    /**
     * Reports one business error.
     */
    public void a(Context context, BizErrorModule module) {
        if (module == null) {
            return;
        }
        Log.w(TAG, "business error " + module.a + " [" + module.c + "]: " + module.d
                + (module.j != null ? "\n" + module.j : ""));
    }
}
