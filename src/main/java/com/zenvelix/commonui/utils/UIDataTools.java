/*
 * Converts dp to pixels and reads the screen size in pixels, all from the given context's display
 * metrics.
 */
package com.zenvelix.commonui.utils;

import android.content.Context;

public class UIDataTools {

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
     * plus 0.5, so 28.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
