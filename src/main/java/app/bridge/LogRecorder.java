/*
 * Records prefix plus value at the given level; a null value appears as "null".
 */
package app.bridge;

import com.alipay.android.msp.utils.LogUtil;

public final class LogRecorder {

    public static void recordLog(String value, String prefix, int level, String tag) {
        LogUtil.record(level, tag, prefix.concat(String.valueOf(value)));
    }
}
