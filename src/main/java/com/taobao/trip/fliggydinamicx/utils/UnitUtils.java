/*
 * Converts rpx design units into pixels, where 750 rpx span the screen's shorter side. The shorter
 * side is read from display metrics once and kept in a static field. Later rotations or other
 * contexts therefore reuse the first measurement.
 */
package com.taobao.trip.fliggydinamicx.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class UnitUtils {
    public static transient volatile IpChange $ipChange;
    /**
     * -1 means not yet measured; any negative value triggers a fresh read on the next call.
     */
    private static int screenMinSize = -1;

    static {
        ReportUtil.a(-831964682);
    }

    private static int getScreenMinSize(Context context) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("a.(Landroid/content/Context;)I", new Object[]{context})).intValue();
        }
        if (screenMinSize < 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Using the smaller dimension keeps the result the same in portrait and landscape.
            screenMinSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        return screenMinSize;
    }

    public static int rpxToPx(Context context, int r) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("a.(Landroid/content/Context;I)I",
                    new Object[]{context, Integer.valueOf(r)})).intValue();
        }
        // Example: on a 1080x1920 screen, 375 rpx gives 1080 * 0.5 = 540 px; the int cast
        // truncates any fraction toward zero.
        return (int) (getScreenMinSize(context) * (r / 750.0f));
    }

    public static int px2adapterPx(Context context, int px) {
        return rpxToPx(context, px);
    }
}
