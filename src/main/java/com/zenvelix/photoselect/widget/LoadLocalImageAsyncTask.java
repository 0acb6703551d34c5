/*
 * Decodes a local image off the main thread, downsampled to about the activity's pixel size, and
 * puts it into an ImageView while toggling a progress bar. The activity, image view and progress
 * bar are held only through weak references, so views gone before the work ends are skipped. When
 * APILevelUtil.isAtLeastQ() is false, the path is read as a file path; otherwise it is parsed as a
 * content URI and read twice through the content resolver, once for bounds and once for pixels.
 */
package com.zenvelix.photoselect.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvelix.photoselect.util.PixelUtil;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.uniapi.UniApi;

import java.io.InputStream;
import java.lang.ref.WeakReference;

class LoadLocalImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {
    private final WeakReference<Activity> activityRef;
    private final WeakReference<ImageView> imageViewRef;
    private final WeakReference<ProgressBar> progressBarRef;

    public LoadLocalImageAsyncTask(Activity activity, ImageView imageView, ProgressBar progressBar) {
        activityRef = new WeakReference<Activity>(activity);
        imageViewRef = new WeakReference<ImageView>(imageView);
        progressBarRef = new WeakReference<ProgressBar>(progressBar);
    }

    /**
     * Picks a power-of-two factor: first the largest that keeps both halved dimensions above the
     * request, then it doubles until the pixel count divided by the factor is at most twice
     * reqWidth*reqHeight. E.g. 4000x3000 for 1080x1920: 1500 is not above 1920, so the first loop
     * leaves 1; then 12,000,000 against 4,147,200 gives 2 (6,000,000), then 4 (3,000,000), result
     * 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images within the requested size in both directions keep factor 1.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
            long requestSize = width * height / inSampleSize;
            long maxSize = reqWidth * reqHeight * 2;
            while (requestSize > maxSize) {
                inSampleSize *= 2;
                requestSize /= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    protected void onPreExecute() {
        if (progressBarRef.get() != null) {
            progressBarRef.get().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try {
            if (params != null && params.length > 0) {
                String imagePath = params[0];


                if (activityRef.get() == null || TextUtils.isEmpty(imagePath)) {
                    return null;
                }

                int screenWidth = PixelUtil.getWidthPixels(activityRef.get());
                int screenHeight = PixelUtil.getHeightPixels(activityRef.get());

                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the bounds into options, so the sample size is known
                // before any pixels are decoded.
                options.inJustDecodeBounds = true;

                if (!APILevelUtil.isAtLeastQ()) {
                    BitmapFactory.decodeFile(imagePath, options);
                    options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
                    // Clearing the flag makes the second decode return a real Bitmap at the
                    // computed inSampleSize.
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(imagePath, options);
                } else {
                    if (null != activityRef.get().getContentResolver()) {
                        // The bounds pass consumes its stream, so a second stream is opened for
                        // the pixel decode; both are closed in finally.
                        InputStream boundsInput = activityRef.get().getContentResolver().openInputStream(Uri.parse(imagePath));
                        InputStream input = null;
                        try {
                            BitmapFactory.decodeStream(boundsInput, null,  options);
                            options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
                            options.inJustDecodeBounds = false;
                            input = activityRef.get().getContentResolver().openInputStream(Uri.parse(imagePath));
                            return BitmapFactory.decodeStream(input,null,options);
                        } finally {
                            if (boundsInput != null) {
                                boundsInput.close();
                            }
                            if (input != null) {
                                input.close();
                            }
                        }
                    } else {
                        return null;
                    }

                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing file or URI, ends in returning null, which
            // onPostExecute treats as nothing to show.
            UniApi.c().e("LoadLocalImageAsyncTask",e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // The spinner is hidden whether or not decoding worked; the image is set only when a
        // bitmap came back and the view is still reachable.
        if (progressBarRef.get() != null) {
            progressBarRef.get().setVisibility(View.GONE);
        }
        if (result != null && imageViewRef.get() != null) {
            imageViewRef.get().setImageBitmap(result);
        }
    }
}
