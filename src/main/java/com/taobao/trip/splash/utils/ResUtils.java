package com.taobao.trip.splash.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;

/**
 * Loads the cached splash resources.
 */
public class ResUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1888904608);
    }

    /**
     * The bitmap in the file at path, or null when there is no such file or it does not decode.
     */
    public static Bitmap loadBitmap(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return null;
            }
            try {
                return BitmapFactory.decodeFile(path);
            } catch (Throwable e) {
                TLogger.debug("SplashTrip", "loadBitmap:" + e);
                return null;
            }
        }
        return (Bitmap) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Landroid/graphics/Bitmap;", new Object[]{path});
    }
}
