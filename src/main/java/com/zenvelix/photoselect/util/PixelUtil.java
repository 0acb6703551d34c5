/*
 * Reads the default display's metrics through the activity's window manager. Each call fills a new
 * DisplayMetrics, so a rotation between calls is picked up.
 */
package com.zenvelix.photoselect.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's display in pixels, following the current orientation.
 */
public class PixelUtil {

    /**
     * Width and height are separate reads, so a rotation between the two calls can mix
     * orientations.
     */
    public static int getWidthPixels(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getHeightPixels(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
