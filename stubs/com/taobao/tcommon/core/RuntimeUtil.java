// Replacement for the common runtime helper: tells whether a drawable resource is a bitmap file (png, jpg, webp, nine-patch included).
package com.taobao.tcommon.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class RuntimeUtil {

    public static boolean c(Context context, int resId) {
        if (context == null || resId == 0) {
            return false;
        }
        try {
            TypedValue value = new TypedValue();
            context.getResources().getValue(resId, value, true);
            if (value.string == null) {
                return false;
            }
            String file = value.string.toString().toLowerCase();
            return file.endsWith(".png") || file.endsWith(".jpg") || file.endsWith(".jpeg") || file.endsWith(".webp");
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
