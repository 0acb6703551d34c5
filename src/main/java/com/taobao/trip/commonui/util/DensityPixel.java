package com.taobao.trip.commonui.util;

import android.content.Context;

/**
 * Converts between dp and pixels at the screen's density.
 */
public class DensityPixel {

    /**
     * Rounded to the nearest pixel: 44dp at density 2.75 gives 121.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
