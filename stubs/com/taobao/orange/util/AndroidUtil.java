// Replacement for the config center's process check: true in the app's main process (the process
// named after the package), as the device id library's AppInfoUtils names the process.
package com.taobao.orange.util;

import android.content.Context;

import com.ta.audid.utils.AppInfoUtils;

public class AndroidUtil {

    private AndroidUtil() {
    }

    public static boolean a(Context context) {
        return isMainProcess(context);
    }

    public static boolean b(Context context) {
        return isMainProcess(context);
    }

    private static boolean isMainProcess(Context context) {
        return context != null && context.getPackageName().equals(AppInfoUtils.getProcessName(context));
    }
}
