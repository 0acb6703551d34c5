/*
 * Static utilities that turn a millisecond timestamp into a Chinese "time ago" label, read the
 * screen size in pixels from the context's display metrics, and add two dimension resources into
 * the AR scan height, which the scan-rect height reuses.
 */
package com.taobao.trip.scancode.helper;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.trip.scancode.R;

import java.util.Date;

public class CommonHelper {

    public static String formatRecordTime(long time) {
        Date dt = new Date(time);
        long now = new Date().getTime();
        long del = now - dt.getTime();

        // Uses a 372-day year and a 31-day month, so 400 days ago gives 1年前 and 60 days ago gives
        // 1个月前.
        long oneYear = 372L * 24 * 60 * 60 * 1000;
        long oneMonth = 31L * 24 * 60 * 60 * 1000;
        long oneDay = 24 * 60 * 60 * 1000;
        long oneHour = 60 * 60 * 1000;
        long oneMinute = 60 * 1000;

        // The comparisons are strict, so exactly 24 hours falls through to the hour branch as
        // 24个小时前, and a future time gives a negative gap that ends at 刚刚.
        if (del > oneYear) {
            return (del / oneYear) + "年前";
        } else if (del > oneMonth) {
            return (del / oneMonth) + "个月前";
        } else if (del > oneDay) {
            return (del / oneDay) + "天前";
        } else if (del > oneHour) {
            return (del / oneHour) + "个小时前";
        } else if (del > oneMinute) {
            return (del / oneMinute) + "分钟前";
        } else {
            return "刚刚";
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * The scan area of the AR mode: the QR box together with the mask below it, which the AR
     * mode takes over.
     */
    public static int getArScanHeight(Context context) {
        // getDimension already returns pixels, and the sum is truncated to int.
        return (int) (context.getResources().getDimension(R.dimen.scan_box_size)
                + context.getResources().getDimension(R.dimen.scan_bottom_mask_height));
    }

    /**
     * Height of the rect the AR decoder reads, the whole AR scan area.
     */
    public static int getScanRectHeight(Context context) {
        return getArScanHeight(context);
    }

}
