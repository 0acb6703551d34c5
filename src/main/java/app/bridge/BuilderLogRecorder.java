/*
 * Appends a message to the caller's builder, then records the builder's whole text through LogUtil
 * with the given level and tag.
 */
package app.bridge;

import com.alipay.android.msp.utils.LogUtil;

public final class BuilderLogRecorder {
    public static void recordLog(StringBuilder sb, String s, int level, String tag) {
        sb.append(s);
        LogUtil.record(level, tag, sb.toString());
    }
}
