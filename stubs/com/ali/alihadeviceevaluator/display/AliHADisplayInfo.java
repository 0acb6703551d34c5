// Replacement for the device evaluator's display info: reads the display metrics of the context.
package com.ali.alihadeviceevaluator.display;

import android.content.Context;
import android.util.DisplayMetrics;

public class AliHADisplayInfo {

    public float density;
    public int widthPixels;
    public int heightPixels;

    public static AliHADisplayInfo obtain(Context context) {
        AliHADisplayInfo info = new AliHADisplayInfo();
        if (context == null) {
            return info;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.density = metrics.density;
        info.widthPixels = metrics.widthPixels;
        info.heightPixels = metrics.heightPixels;
        return info;
    }
}
