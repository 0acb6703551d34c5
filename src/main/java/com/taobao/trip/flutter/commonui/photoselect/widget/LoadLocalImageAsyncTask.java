/*
 * Loads one local image off the UI thread and shows it in an ImageView, with a ProgressBar visible
 * while it works. AsyncTask runs onPreExecute on the UI thread to show the bar, then
 * doInBackground on a worker thread. There decodeBitmap reads the image bounds, asks
 * calculateInSampleSize for a downscale factor based on the screen size, and decodes the image.
 * onPostExecute then returns to the UI thread and hands the result to showBitmap, which hides the
 * bar and sets the image. The Activity and both views are held weakly, so each step rechecks them
 * and skips any that are gone. When $ipChange holds an IpChange, each method forwards its name and
 * arguments to ipc$dispatch instead of running its own body.
 */
package com.taobao.trip.flutter.commonui.photoselect.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.util.PixelUtil;

import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class LoadLocalImageAsyncTask extends AsyncTask {
    public static transient volatile IpChange $ipChange;
    /**
     * Weak references let a running task not keep a closed screen's Activity or views in memory,
     * so get() may return null at any step and is rechecked before each use.
     */
    private final WeakReference<Activity> activityRef;
    private final WeakReference<ImageView> imageViewRef;
    private final WeakReference<ProgressBar> progressBarRef;
    private static final String TAG = LoadLocalImageAsyncTask.class.getSimpleName();

    static {
        ReportUtil.a(-1926016697);
    }

    public LoadLocalImageAsyncTask(Activity activity, ImageView imageView, ProgressBar progressBar) {
        this.activityRef = new WeakReference(activity);
        this.imageViewRef = new WeakReference(imageView);
        this.progressBarRef = new WeakReference(progressBar);
    }

    @Override
    public void onPreExecute() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onPreExecute.()V", new Object[]{this});
        } else if (this.progressBarRef.get() != null) {
            this.progressBarRef.get().setVisibility(View.VISIBLE);
        }

    }

    @Override
    public Object doInBackground(Object[] objects) {
        IpChange ipChange = $ipChange;
        // The argument array must itself be a String[], not an Object[] holding strings, because
        // this cast runs outside decodeBitmap's catch and would throw ClassCastException.
        return ipChange instanceof IpChange ? ipChange.ipc$dispatch("doInBackground.([Ljava/lang/Object;)Ljava/lang/Object;", new Object[]{this, objects}) : this.decodeBitmap((String[]) objects);
    }

    @Override
    public void onPostExecute(Object o) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onPostExecute.(Ljava/lang/Object;)V", new Object[]{this, o});
        } else {
            // A null result from a failed or skipped decode still reaches showBitmap, so the
            // progress bar is hidden either way.
            this.showBitmap((Bitmap) o);
        }
    }

    public Bitmap decodeBitmap(String... params) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Bitmap) ipChange.ipc$dispatch("a.([Ljava/lang/String;)Landroid/graphics/Bitmap;", new Object[]{this, params});
        } else {
            try {
                // Only params[0] is used, and any further paths are ignored.
                if (params == null || params.length <= 0) {
                    return null;
                }
                String path = params[0];
                if (this.activityRef.get() == null || TextUtils.isEmpty(path)) {
                    return null;
                }
                // The screen's width and height are the target size that the sample factor is
                // computed against.
                int reqWidth = PixelUtil.getScreenWidth(this.activityRef.get());
                int reqHeight = PixelUtil.getScreenHeight(this.activityRef.get());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds true, the first decode fills only outWidth and outHeight
                // and allocates no pixels. It must be set back to false before the second decode,
                // or no bitmap comes back.
                options.inJustDecodeBounds = true;
                // Below Android 10 the string is read as a plain file path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    BitmapFactory.decodeFile(path, options);
                    options.inSampleSize = this.calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(path, options);
                } else if (this.activityRef.get().getContentResolver() == null) {
                    return null;
                } else {
                    // On Android 10+ the path is a content URI, so read it twice: once for bounds, once for pixels
                    InputStream boundsStream = this.activityRef.get().getContentResolver().openInputStream(Uri.parse(path));
                    InputStream bitmapStream = null;
                    try {
                        BitmapFactory.decodeStream(boundsStream, null, options);
                        options.inSampleSize = this.calculateInSampleSize(options, reqWidth, reqHeight);
                        options.inJustDecodeBounds = false;
                        // A fresh stream is opened because the bounds pass has already consumed
                        // the first one.
                        bitmapStream = this.activityRef.get().getContentResolver().openInputStream(Uri.parse(path));
                        Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream, null, options);
                        return bitmap;
                    } finally {
                        // Both streams are closed whether the decodes return normally or throw.
                        if (boundsStream != null) {
                            boundsStream.close();
                        }

                        if (bitmapStream != null) {
                            bitmapStream.close();
                        }
                    }
                }
            } catch (Throwable e) {
                // Any failure is logged and turned into null, including an unopenable URI, an
                // unreadable file or an OutOfMemoryError.
                UniApi.getLogger().e(TAG, e.toString());
                return null;
            }
        }
    }

    public void showBitmap(Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/graphics/Bitmap;)V", new Object[]{this, bitmap});
        } else {
            if (this.progressBarRef.get() != null) {
                // The bar is hidden even when no bitmap arrived, so a failed load leaves the image
                // view unchanged rather than a spinner showing.
                this.progressBarRef.get().setVisibility(View.GONE);
            }

            if (bitmap != null && this.imageViewRef.get() != null) {
                this.imageViewRef.get().setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Returns a power-of-two downscale factor. Example: a 4000x3000 image on a 1080x1920 screen
     * gives 4, traced through the two loops below.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        IpChange ipChange = $ipChange;
        int inSampleSize = 1;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.(Landroid/graphics/BitmapFactory$Options;II)I", new Object[]{this, options, new Integer(reqWidth), new Integer(reqHeight)})).intValue();
        } else {
            int height = options.outHeight;
            int width = options.outWidth;
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                // The first pass doubles the factor while both half-dimensions stay above the
                // target. In the example, halfHeight 1500 is not above 1920, so the factor stays
                // 1.
                for (inSampleSize = 1; halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth; inSampleSize <<= 1) {
                }

                // Keep halving until the pixel count fits within twice the requested size
                long totalPixels = width * height / inSampleSize;
                // Continuing the example, totalPixels is 12,000,000 and maxPixels is 1080*1920*2 =
                // 4,147,200. The loop goes to factor 2 (6,000,000) and then factor 4 (3,000,000),
                // and stops there.
                long maxPixels = reqWidth * reqHeight << 1;

                for (; totalPixels > maxPixels; totalPixels /= 2L) {
                    inSampleSize <<= 1;
                }
            }

            return inSampleSize;
        }
    }

    /**
     * Fallback for method names it does not know. It always throws an InstantReloadException
     * carrying the name and its hash code, and the catch only passes that exception on through
     * rethrow$.
     */
    public static Object ipc$super(LoadLocalImageAsyncTask task, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "com/taobao/trip/flutter/commonui/photoselect/widget/LoadLocalImageAsyncTask"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws any Throwable without declaring it. The cast to T is unchecked and erased, so the
     * compiler lets even a checked exception escape.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
