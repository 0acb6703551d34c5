/*
 * Blends two packed ARGB colors channel by channel by a fraction; getColor and evaluateColor
 * simply delegate to blendColor.
 */
package mivevan.android.navbar.util;

import android.graphics.Color;

/**
 * 颜色操作辅助类
 */
public class ColorUtil {

    /**
     * 两个颜色渐变计算
     */
    public static int blendColor(int startColor, int endColor, float fraction) {
        // Fractions outside the open range 0 to 1 return one input unchanged, keeping its alpha;
        // only blended results are forced opaque.
        if (fraction <= 0) {
            return startColor;
        } else if (fraction >= 1) {
            return endColor;
        }
        final int sr = Color.red(startColor);
        final int sb = Color.blue(startColor);
        final int sg = Color.green(startColor);

        final int er = Color.red(endColor);
        final int eb = Color.blue(endColor);
        final int eg = Color.green(endColor);

        // Adding 0.5 before the int cast rounds the value: red 0 to 255 at fraction 0.5 gives 0 +
        // 127.5 + 0.5 = 128.
        int r = (int) (sr + ((er - sr) * fraction + 0.5));
        int g = (int) (sg + ((eg - sg) * fraction + 0.5));
        int b = (int) (sb + ((eb - sb) * fraction + 0.5));
        return Color.argb(255, r, g, b);
    }

    public static int getColor(int startColor, int endColor, float fraction) {
        return blendColor(startColor, endColor, fraction);
    }

    public static int evaluateColor(int startColor, int endColor, float fraction) {
        return blendColor(startColor, endColor, fraction);
    }
}
