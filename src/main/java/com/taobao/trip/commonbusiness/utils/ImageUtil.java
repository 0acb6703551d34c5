package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片信息读取
 */
public class ImageUtil {

    /**
     * Latitude and longitude stored in the picture's EXIF data, as {lat, lng}; null when the
     * picture has none or cannot be read. The path may be a file path or a content:// URI.
     */
    public static float[] getLatLong(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            if (path.startsWith("content://")) {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(path));
            } else {
                inputStream = new FileInputStream(path);
            }
            if (inputStream == null) {
                return null;
            }
            ExifInterface exif = new ExifInterface(inputStream);
            float[] latLong = new float[2];
            return exif.getLatLong(latLong) ? latLong : null;
        } catch (Throwable e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Readable name of a device rotation in degrees, for logs.
     */
    public static String getOrientationName(int orientation) {
        switch (orientation) {
            case 0:
                return "竖屏";
            case 90:
                return "横屏(右转)";
            case 180:
                return "倒置竖屏";
            case 270:
                return "横屏(左转)";
            default:
                return "未知";
        }
    }

    /**
     * The URL of the picture at its base (original) size. Picture URLs here carry no size suffix
     * to strip, so the URL is returned as it is.
     */
    public static String getBaseSizePath(Context context, String url) {
        return url;
    }
}
