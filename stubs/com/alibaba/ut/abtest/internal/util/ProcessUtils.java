// Replacement for the A/B test SDK's process check: true in the app's main process (the process
// named after the package), as the device id library's AppInfoUtils names the process.
package com.alibaba.ut.abtest.internal.util;

import android.content.Context;

import com.ta.audid.utils.AppInfoUtils;

public class ProcessUtils {

    private ProcessUtils() {
    }

    public static boolean a(Context context) {
        return context != null && context.getPackageName().equals(AppInfoUtils.getProcessName(context));
    }
}
