/*
 * Static image and file helpers for the upload path. decodeSampledBitmapFromFile reads only the
 * bounds first, then picks a power-of-two sample size from the aspect ratio and the EXIF rotation
 * given by calc_rotate. It decodes the image and turns it upright with rotateBitmap.
 * getFullFileName picks a writable directory for the compressed files, preferring external cache
 * storage. The screen-size helpers and calculateInSampleSize are not used by the other methods
 * here.
 */
package com.taobao.trip.commonbusiness.upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;

import app.bridge.LogHelper;

public class Utilz {
    private static final String TAG = "Utilz";
    private static final int maxHeight = 10000;

    static void Debug(String msg) {
    }

    public static int getWidthPixels(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getHeightPixels(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Returns 1 when the image fits the requested size. Otherwise it returns the power of two reached
     * by doubling while both halved sides, divided by it, still exceed the requested bounds.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        Debug("(" + width + "," + height + ") require:(" + reqWidth + "," + reqHeight + ")" + inSampleSize);
        if (height > reqHeight || width > reqWidth) {
            int inSampleSize2 = 1;
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: 4000 by 3000 with a 1280 by 1280 request halves to 2000 and 1500. Both
            // exceed 1280 at 1, so the size doubles to 2, where 1000 no longer does, and 2 is
            // returned.
            while (halfHeight / inSampleSize2 > reqHeight && halfWidth / inSampleSize2 > reqWidth) {
                inSampleSize2 *= 2;
            }
            inSampleSize = inSampleSize2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        int sampleSize;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int degree = calc_rotate(new File(path));
        LogHelper.log("degree is ", degree, UniApi.c(), TAG);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        float reqRa = ((float) reqWidth) / ((float) reqHeight);
        float ra = ((float) srcWidth) / ((float) srcHeight);
        // 1: the stored image is very tall/wide, 2: it becomes so after a 90/270 rotation
        int tallMode;
        // The ratio limits are checked on the stored size, so after a 90 or 270 rotation a wide
        // file (ra above 2) counts as tall and a tall one counts as wide.
        int wideMode;
        if (degree != 0 && degree != 180) {
            tallMode = 0;
            wideMode = 0;
        } else {
            tallMode = ra < 0.5f ? 1 : 0;
            wideMode = ra > 2.0f ? 1 : 0;
        }
        if (degree == 90 || degree == 270) {
            if (ra > 2.0f) {
                tallMode = 2;
            }
            if (ra < 0.5f) {
                wideMode = 2;
            }
        }
        // Extreme strips are sampled by their short side, so that side stays near the request
        // instead of the long side being shrunk to fit. Example: a stored 12000 by 3000 image with
        // a 1280 request halves once to 6000 by 1500, then stops because 750 is below 1280 and the
        // width is under 10000, giving sample size 2.
        if (tallMode > 0 || wideMode > 0) {
            sampleSize = 1;
            if (tallMode != 1 && wideMode != 2) {
                // stored image is wide: scale down by its height
                while (srcHeight / 2 >= reqHeight || srcWidth >= 10000) {
                    srcWidth /= 2;
                    sampleSize *= 2;
                    srcHeight /= 2;
                }
                if (sampleSize != 1 && srcHeight < reqHeight) {
                    sampleSize /= 2;
                }
            } else {
                // stored image is tall: scale down by its width
                while (srcWidth / 2 >= reqWidth || srcHeight >= 10000) {
                    srcHeight /= 2;
                    sampleSize *= 2;
                    srcWidth /= 2;
                }
                if (sampleSize != 1 && srcWidth < reqWidth) {
                    sampleSize /= 2;
                }
            }
        } else if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            int inWidth2;
            // An image taller than the box is limited by height, so its width is scaled by
            // reqHeight over srcHeight.
            if (ra < reqRa) {
                inWidth2 = (int) ((((float) reqHeight) / ((float) srcHeight)) * ((float) srcWidth));
            } else {
                inWidth2 = reqWidth;
            }
            sampleSize = 1;
            int inWidth3 = srcWidth;
            while (inWidth3 / 2 >= inWidth2) {
                sampleSize *= 2;
                inWidth3 /= 2;
            }
            if (sampleSize != 1 && inWidth3 < inWidth2) {
                sampleSize /= 2;
            }
        } else {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        Debug("sampleSize " + options.inSampleSize);
        options.inJustDecodeBounds = false;
        // The real decode uses the chosen sample size. A null result is passed through unchanged
        // by rotateBitmap.
        Bitmap bitmap2 = BitmapFactory.decodeFile(path, options);
        if (degree != 0) {
            return rotateBitmap(bitmap2, degree);
        }
        return bitmap2;
    }

    /**
     * Maps the EXIF orientation values 3, 6 and 8 to 180, 90 and 270 degrees. Any other value, a
     * missing tag or a read error gives 0, so mirrored orientations are treated as unrotated.
     */
    public static int calc_rotate(File f) {
        if (f == null) {
            return 0;
        }
        try {
            switch (new ExifInterface(f.getAbsolutePath()).getAttributeInt("Orientation", 0)) {
                case 3:
                    return 180;
                case 6:
                    return 90;
                case 8:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.w("StackTrace", e);
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bmp, int rotate) {
        // A null bitmap or a zero angle returns the same object untouched.
        if (rotate == 0 || bmp == null) {
            return bmp;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate((float) rotate, (float) (bmp.getWidth() / 2), (float) (bmp.getHeight() / 2));
        Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // The source is recycled, so callers must use only the returned bitmap afterwards.
        bmp.recycle();
        return newBitmap;
    }

    public static Boolean isExistsSD() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            return true;
        }
        return false;
    }

    /**
     * Example: dirName upload and file tmp_a.jpg give the external cache path plus
     * upload/tmp_a.jpg when external storage is mounted. If the subdirectory cannot be created,
     * the file goes directly in the root directory.
     */
    public static String getFullFileName(Context context, String dirName, String filaName) {
        String rootDir;
        if (isExistsSD().booleanValue()) {
            rootDir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            rootDir = context.getFilesDir().getAbsolutePath();
        }
        if (!TextUtils.isEmpty(dirName)) {
            File dirFile = new File(rootDir, dirName);
            if (!dirFile.isDirectory()) {
                if (dirFile.mkdirs()) {
                    rootDir = dirFile.getAbsolutePath();
                }
            } else {
                rootDir = dirFile.getAbsolutePath();
            }
        }
        return rootDir + File.separator + filaName;
    }
}
