/*
 * Appends the exception message to the builder and logs the result through HMSLog's error method.
 */
package app.bridge;

import com.huawei.hms.support.log.HMSLog;

public final class HmsExceptionLogger {

    public static void logExceptionHms(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        HMSLog.e(tag, builder.toString());
    }
}
