/*
 * Converts lengths from a 750-px-wide design to device pixels by scaling them with the screen
 * width; the other three methods are aliases of designToScreenPx.
 */
package mivevan.android.navbar.util;

import android.content.Context;

import mivevan.android.context.StaticContext;

public class ZenvelixScreenCalculate {

    private static float scale = 1F;
    /**
     * The scale is computed once, on the first call, from the static context and then reused for
     * the life of the process.
     */
    private static boolean scaleReady = false;

    public static int designToScreenPx(int designPx) {
        Context context = StaticContext.getContext();
        if (!scaleReady) {
            // Example: a 1080-px-wide screen gives a scale of 1.44, so designToScreenPx(100)
            // returns 144.
            scale = context.getResources().getDisplayMetrics().widthPixels / 750F;
            scaleReady = true;
        }
        return Math.round(designPx * scale);
    }

    public static int calculateActualPixels(int designPx) {
        return designToScreenPx(designPx);
    }

    public static int toScreenPixels(int designPx) {
        return designToScreenPx(designPx);
    }

    public static int dip2px(int designPx) {
        return designToScreenPx(designPx);
    }
}
