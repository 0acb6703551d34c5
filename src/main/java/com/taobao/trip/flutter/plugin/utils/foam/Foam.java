/*
 * with makes a fresh instance per use and quality tunes the output, while compress reads the
 * source twice: once for its bounds only, to pick the sample size, then again for the scaled
 * bitmap it writes under a new timestamped name. Errors arrive as IOException to the caller.
 */
package com.taobao.trip.flutter.plugin.utils.foam;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Compresses an image file, or a content:// address such as the camera page hands on, to a JPEG
 * in "foam_disk_cache" under the cache directory, on the caller's thread. The image is scaled down
 * by powers of two until its longer side is at most 1920 px.
 */
public class Foam {
    private static final String DEFAULT_DISK_CACHE_DIR = "foam_disk_cache";
    private static final int MAX_SIDE = 1920;

    private final Context context;
    private int quality = 60;

    private Foam(Context context) {
        this.context = context;
    }

    public static Foam with(Context context) {
        return new Foam(context);
    }

    /**
     * JPEG quality, 0 to 100.
     */
    public Foam quality(int quality) {
        this.quality = quality;
        return this;
    }

    public File compress(String filePath) throws IOException {
        // An empty or null path stops here, before any stream is opened.
        if (TextUtils.isEmpty(filePath)) {
            throw new IOException("no image at " + filePath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(filePath, options);
        int sampleSize = 1;
        // Integer division halves the longer side until it fits; a 4000x3000 image gives 4000 >
        // 1920, then 2000 > 1920, then 1000, so sampleSize ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options clear inJustDecodeBounds, so this decode returns real pixels, scaled by
        // the chosen power of two.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(filePath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + filePath);
        }
        // External cache is preferred; the app's internal cache is used when there is none.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, DEFAULT_DISK_CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name joins the current milliseconds with a random number from 0 to 999, so 1000 and
        // 42 give "100042.jpg".
        File output = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream outputStream = new FileOutputStream(output);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
            bitmap.recycle();
        }
        return output;
    }

    private Bitmap decode(String filePath, BitmapFactory.Options options) throws IOException {
        // A "content:" prefix is opened through the ContentResolver and anything else as a file
        // path; try-with-resources closes the stream after each decode.
        try (InputStream in = filePath.startsWith(ContentResolver.SCHEME_CONTENT + ":")
                ? context.getContentResolver().openInputStream(Uri.parse(filePath)) : new FileInputStream(filePath)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
