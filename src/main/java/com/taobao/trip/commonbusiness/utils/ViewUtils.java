package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * View相关工具
 */
public class ViewUtils {

    /**
     * The id of the drawable named name in the app's resources, or 0 when there is none.
     */
    public static int getDrawableFromLocal(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
