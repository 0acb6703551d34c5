/*
 * Converts a size such as "10dp", "12px" or a plain number into whole pixels, using the display
 * density read once and cached for all later calls.
 */
package com.taobao.alimama.component.view.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * 尺寸单位换算工具类
 */
public class ScreenTool {

    private static float density = -1;

    public static int getPx(Context context, Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // Any object is accepted and converted with String.valueOf, then lower-cased so that "DP"
        // and "PX" also match.
        String input = String.valueOf(value).toLowerCase();

        if (TextUtils.isEmpty(input)) {
            Log.e("ScreenTool", "get px error, as input is null");
            return defaultValue;
        }

        try {
            // Density is cached in a static field after the first call, so later calls do not read
            // the given context.
            if (ScreenTool.density < 0) {
                ScreenTool.density = context.getResources().getDisplayMetrics().density;
            }
            float currentDensity = ScreenTool.density;
            if (input.contains("dp")) {
                // Multiplied by density and truncated, e.g. "10dp" at density 2.75 gives 27.
                return (int) (Float.valueOf(Float.parseFloat(input.replace("dp", ""))) * currentDensity);
            } else if (input.contains("px")) {
                return (int) (Float.parseFloat(input.replace("px", "")));
            } else {
                // Any other input keeps only its digits, e.g. "12sp" gives 12. With no digits, or
                // more digits than an int holds, the result is 0, not defaultValue.
                String num = Pattern.compile("[^0-9]").matcher(input).replaceAll("");
                if (!TextUtils.isEmpty(num)) {
                    try {
                        return Integer.parseInt(num);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                return 0;
            }
        } catch (NumberFormatException e) {
            Log.e("ScreenTool", "get px error, e=" + e.getMessage());
            return defaultValue;
        }
    }
}
