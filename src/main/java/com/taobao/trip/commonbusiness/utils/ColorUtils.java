package com.taobao.trip.commonbusiness.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 颜色解析
 */
public class ColorUtils {

    /**
     * Parses "#RRGGBB" or "#AARRGGBB" (and the other forms Color.parseColor takes). An empty or
     * malformed value gives 0, which callers read as "no colour".
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
