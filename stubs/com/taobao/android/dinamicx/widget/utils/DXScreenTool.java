// DinamicX rendering engine stand-in: converts template units to pixels with the screen's density.
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;

public class DXScreenTool {

    /**
     * Template units ("ap") are taken as 375 per screen width.
     */
    public static int ap2px(Context context, float value) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return Math.round(value * width / 375f);
    }

    public static int dip2px(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sizes are read from the display on every call, so there is nothing cached to reset.
     */
    public static void forceResetScreenSize(boolean force) {
    }
}
