/*
 * Logs a string followed directly by a number at info level through HMSLog.
 */
package app.bridge;

import com.huawei.hms.support.log.HMSLog;

public final class HmsLogger {
    public static void logInfo(String s, int n, String tag) {
        HMSLog.i(tag, s + n);
    }
}
