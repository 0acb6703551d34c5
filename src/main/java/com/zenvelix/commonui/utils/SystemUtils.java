/*
 * Gives the screen width and height in pixels from the given context's display metrics, read
 * afresh on each call.
 */
package com.zenvelix.commonui.utils;

import android.content.Context;

public class SystemUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
