/*
 * Reports the pixel size of an activity's default display, reading fresh DisplayMetrics on each
 * call so the values match the display state at the time of the call.
 */
package com.taobao.trip.flutter.commonui.photoselect.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PixelUtil {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(861835106);
    }

    public static int getScreenWidth(Activity activity) {
        IpChange ipChange = $ipChange;
        // If $ipChange is set, the call is forwarded to its ipc$dispatch and the result is unboxed
        // from a Number.
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(Landroid/app/Activity;)I", new Object[]{activity})).intValue();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills the empty DisplayMetrics in place, and widthPixels is then read from
        // it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("b.(Landroid/app/Activity;)I", new Object[]{activity})).intValue();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Same steps as getScreenWidth, but heightPixels is returned.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
