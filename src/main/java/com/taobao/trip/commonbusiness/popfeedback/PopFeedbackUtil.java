/*
 * Small static helpers for the feedback feature: reading the user id, reading the screen width,
 * trimming an spm to its first two segments, and scaling design pixels to the device width.
 */
package com.taobao.trip.commonbusiness.popfeedback;

import android.content.Context;
import android.text.TextUtils;

import mivevan.android.uniapi.UniApi;

public class PopFeedbackUtil {
    private static final int WIDTH_REFER = 750;

    private static final String TAG = "FeedbackUtil";

    /**
     * Returns an empty string if the check fails or anything throws; the exception message is
     * logged.
     */
    public static String doGetUserId() {
        String userId = "";
        try {
            if (UniApi.d().f()) {
                userId = UniApi.d().getUserId();
            }
        } catch (Exception e) {
            UniApi.c().d(TAG, e.getLocalizedMessage());
        }
        return userId;
    }

    public static int getScreenWidth(Context context) {
        if (context != null && context.getResources() != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return -1;
    }

    /**
     * Keeps the first two dot-separated segments: "a.b.c.d" gives "a.b", while "a" is returned
     * unchanged.
     */
    public static String getSpmAB(String spm) {
        if(TextUtils.isEmpty(spm)) {
            return "";
        }
        String[] parts = spm.split("\\.");
        if(parts.length > 1) {
            return parts[0] + "." + parts[1];
        } else {
            return spm;
        }
    }

    /**
     * Scales a size drawn for a 750-wide design to the screen. For example, px 75 on a 1080-wide
     * screen gives 1080 * 0.1 = 108.
     */
    public static int px2adapterPx(Context context, int px) {
        float scale = getScreenWidth(context);
        return (int) (scale * (px / (float) WIDTH_REFER));
    }
}
