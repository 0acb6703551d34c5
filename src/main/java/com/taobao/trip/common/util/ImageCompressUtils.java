package com.taobao.trip.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Compresses pictures to JPEG for upload, scaling them down first so they are no larger than a
 * given box.
 */
public class ImageCompressUtils {

    /**
     * The box of the default compression: the longer side at most 1280, the shorter 960.
     */
    private static final int DEFAULT_LONG_SIDE = 1280;
    private static final int DEFAULT_SHORT_SIDE = 960;

    private static final int JPEG_QUALITY = 80;

    private static final class Holder {
        static final ImageCompressUtils INSTANCE = new ImageCompressUtils();
    }

    private ImageCompressUtils() {
    }

    public static ImageCompressUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The picture as JPEG, scaled down to fit 1280 x 960 (turned to the picture's orientation).
     */
    public byte[] CompressImageBitmapDefault(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        boolean landscape = bitmap.getWidth() >= bitmap.getHeight();
        return CompressImageBitmapWithSize(bitmap, landscape ? DEFAULT_LONG_SIDE : DEFAULT_SHORT_SIDE,
                landscape ? DEFAULT_SHORT_SIDE : DEFAULT_LONG_SIDE);
    }

    /**
     * The picture as JPEG, scaled down, keeping its shape, to fit width x height; a picture
     * already inside the box keeps its size.
     */
    public byte[] CompressImageBitmapWithSize(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return ok ? out.toByteArray() : null;
    }
}
