package com.zenvelix.commonui.utils;

import android.content.Context;

public class ScreenSizeUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Converts a size in iOS UI px (a 750 px wide design) to screen pixels.
     */
    public static float pxToIosUipxWidth(Context context, float uiPx) {
        return uiPx * getScreenW(context) / 750f;
    }
}
