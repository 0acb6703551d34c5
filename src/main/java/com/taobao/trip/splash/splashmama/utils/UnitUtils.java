/*
 * Converts dp and design-width units to pixels. Density and screen width are read once and then
 * kept in static fields, so later calls reuse them whatever context is passed in. A value of -1
 * marks a field as not yet read.
 */
package com.taobao.trip.splash.splashmama.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

/**
 * @Desc 单位工具
 */
public class UnitUtils {

    private static int screenWidth = -1;
    private static float density = -1.0F;


    /**
     * Adding 0.5 before the int cast rounds half up. For example, f = 10 with density 2.75 gives
     * 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public static int dpToPx(Context context, float f) {
        if (density < 0.0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) ((f * density) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth < 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Without a WindowManager, the width comes from the resources' display metrics
            // instead.
            if (windowManager == null) {
                Log.e("DXScreenTool", "WindowManager获取为空，使用真实屏幕宽度");
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                screenWidth = displayMetrics.widthPixels;
            }
        }
        return screenWidth;
    }

    /**
     * Scales from a 750-unit design width, and the float divisor avoids integer division. For
     * example, i = 375 on a 1080-pixel screen gives 0.5 × 1080 = 540.
     */
    public static int designWidthToPx(Context context, int i) {
        return (int) ((i / 750f) * getScreenWidth(context));
    }

}
