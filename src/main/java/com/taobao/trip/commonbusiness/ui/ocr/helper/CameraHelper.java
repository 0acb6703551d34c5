/*
 * Static helpers for the scan and camera pages that share no state beyond constants. Screen
 * metrics stand in for the surface size when getBestPreviewSize gets an unmeasured surface, and
 * getHighestSupportedStillShotSize takes a preview size, such as one the preview pickers return,
 * so the photo keeps the preview's shape. Bytes2Bitmap decodes captured bytes and rotaBitmap turns
 * the picture by an angle such as the one from getCameraDisplayOrientation. getBase64Async and
 * getImageUrlAsync both report a result through IGetBase64String.
 */
package com.taobao.trip.commonbusiness.ui.ocr.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.ui.ocr.common.IGetBase64String;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Random;

/**
 * Camera, screen and picture helpers of the scan and camera pages.
 */
public class CameraHelper {
    /**
     * Pictures sent as base64 are scaled down to fit this size on their longer side.
     */
    private static final int MAX_BASE64_SIDE = 1280;
    /**
     * Largest difference between two width/height ratios still treated as the same shape: 1.78
     * (16:9) and 1.75 match, 1.78 and 1.33 (4:3) do not.
     */
    private static final double ASPECT_TOLERANCE = 0.1;

    /**
     * Hides the navigation bar and keeps it hidden until the user swipes it in.
     */
    public static void hideNavigationBar(Activity activity) {
        // Without a window there is no decor view to change, so the call does nothing.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The flags are ORed into the current ones, so flags already set stay in force.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // getRealMetrics gives the full physical display size, including the areas used by
            // system bars.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; where it is absent the
        // identifier is 0 and the height is reported as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The clockwise rotation that makes the camera image upright on the activity's display, as
     * the platform documentation for Camera.setDisplayOrientation computes it.
     */
    public static int getCameraDisplayOrientation(Activity activity, Camera.CameraInfo info) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Display rotation constants become degrees; ROTATION_0 and any other value stay 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: sensor orientation 270 and display rotation 0 give (270+0)%360
            // = 270, then (360-270)%360 = 90; the second step undoes the mirroring of the front
            // preview.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera example: orientation 90 with the display rotated 90 gives
            // (90-90+360)%360 = 0; adding 360 keeps the value non-negative before the modulo.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * The preview size whose aspect ratio matches the surface (in portrait, so the camera's long
     * side against the surface's height) and whose height is closest to it; without such a size,
     * the size closest in height.
     */
    public static Camera.Size getBestPreviewSize(List<Camera.Size> sizes, int surfaceWidth, int surfaceHeight, Context context) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Camera sizes are landscape, so the surface's longer side is compared with width and the
        // shorter with height whatever the surface orientation.
        int targetWidth = Math.max(surfaceWidth, surfaceHeight);
        int targetHeight = Math.min(surfaceWidth, surfaceHeight);
        // An unmeasured surface falls back to the full screen size, so context must be non-null in
        // that case.
        if (targetWidth <= 0 || targetHeight <= 0) {
            targetWidth = Math.max(getScreenWidth(context), getScreenHeight(context));
            targetHeight = Math.min(getScreenWidth(context), getScreenHeight(context));
        }
        double targetRatio = (double) targetWidth / targetHeight;
        Camera.Size best = null;
        double minDiff = Double.MAX_VALUE;
        // Example: surface 1080x1920 gives target 1920x1080, ratio 1.78; 1440x1080 (1.33) is
        // skipped, and 1920x1080 with height difference 0 beats 1280x720 with 360.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // Strict less-than keeps the first of equally close sizes.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                best = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // minDiff is still Double.MAX_VALUE here, so this pass picks the size closest in height
        // whatever its shape.
        if (best == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    best = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return best;
    }

    /**
     * The largest size with the shape of the preview size, so the photo shows what the preview
     * showed; without one, the largest size.
     */
    public static Camera.Size getHighestSupportedStillShotSize(List<Camera.Size> sizes, Camera.Size previewSize, Context context) {
        if (sizes == null || sizes.isEmpty()) {
            return previewSize;
        }
        Camera.Size best = null;
        Camera.Size largest = null;
        // Without a preview size the ratio is 0, no size matches, and the largest size is
        // returned.
        double previewRatio = previewSize == null ? 0 : (double) previewSize.width / previewSize.height;
        for (Camera.Size size : sizes) {
            // Largest is tracked on every size so it is ready as the fallback; ties keep the
            // earlier size.
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            double ratio = (double) size.width / size.height;
            // Example: preview 1280x720 (1.78) among 4000x3000 (1.33) and 3840x2160 (1.78) returns
            // 3840x2160, though 4000x3000 is bigger.
            if (previewSize != null && Math.abs(ratio - previewRatio) <= ASPECT_TOLERANCE
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    /**
     * Like getBestPreviewSize, but among sizes of the surface's shape it takes the smallest one
     * that still covers the surface, falling back to the largest.
     */
    public static Camera.Size getBestPreviewSizeNew(List<Camera.Size> sizes, int surfaceWidth, int surfaceHeight) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int targetWidth = Math.max(surfaceWidth, surfaceHeight);
        int targetHeight = Math.min(surfaceWidth, surfaceHeight);
        // A zero height gives ratio 0, which turns off the shape filter below, so every size is
        // considered.
        double targetRatio = targetHeight == 0 ? 0 : (double) targetWidth / targetHeight;
        Camera.Size bestCovering = null;
        Camera.Size bestRatio = null;
        // Example: surface 720x1280 gives target 1280x720; among 1920x1080, 1280x720 and 960x540,
        // all 1.78, 1280x720 is the smallest that covers and is returned, with 1920x1080 as the
        // largest fallback.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (targetRatio != 0 && Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (bestRatio == null || size.width * size.height > bestRatio.width * bestRatio.height) {
                bestRatio = size;
            }
            // Covering means at least as large on both sides, so the preview can fill the surface
            // without being scaled up.
            if (size.width >= targetWidth && size.height >= targetHeight
                    && (bestCovering == null || size.width * size.height < bestCovering.width * bestCovering.height)) {
                bestCovering = size;
            }
        }
        if (bestCovering != null) {
            return bestCovering;
        }
        // No size of the right shape covers the surface, so the largest of that shape is used
        // although it is smaller than the surface.
        if (bestRatio != null) {
            return bestRatio;
        }
        // No size has the surface's shape, so the largest by area is taken; ties keep the earlier
        // size.
        Camera.Size largest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
        }
        return largest;
    }

    /**
     * Rotates the bitmap clockwise by degree; the source is returned as is for 0 or on failure.
     */
    public static Bitmap rotaBitmap(int degree, Bitmap bitmap) {
        // Any multiple of 360, including 0 and negative multiples, leaves the bitmap unrotated; a
        // negative degree rotates anticlockwise.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // Filtering smooths the rotated pixels; the result is a new bitmap and the source is
            // left as it was.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // Running out of memory for the copy yields the unrotated source instead of a crash.
            return bitmap;
        }
    }

    public static Bitmap Bytes2Bitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // Returns null when the bytes cannot be decoded as an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Encodes the bitmap as JPEG base64 on a worker thread; done runs on the main thread.
     */
    public static void getBase64Async(final Bitmap bitmap, final IGetBase64String callback) {
        // The handler is bound to the main looper rather than the caller's, so this method can be
        // called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Exception error = null;
                try {
                    Bitmap source = bitmap;
                    // Example: 4000x3000 has long side 4000, scale 0.32, giving 1280x960; a
                    // 1000x800 picture is encoded unscaled.
                    int longSide = Math.max(source.getWidth(), source.getHeight());
                    if (longSide > MAX_BASE64_SIDE) {
                        float scale = (float) MAX_BASE64_SIDE / longSide;
                        source = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                                Math.round(source.getHeight() * scale), true);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // JPEG quality 90 out of 100.
                    source.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    // NO_WRAP leaves out line breaks, so the text can go straight into a request
                    // field.
                    result = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                } catch (Exception e) {
                    // A null bitmap or a failed encode ends here, and done receives the exception
                    // with a null result.
                    error = e;
                }
                // Copied into final locals so the posted Runnable can capture them.
                final String base64 = result;
                final Exception exception = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.done(exception, base64);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Uploads the picture file and hands back its URL; done runs on the main thread.
     */
    public static void getImageUrlAsync(Context context, String filePath, final IGetBase64String callback) {
        // An empty path is reported at once, on the caller's thread rather than the main thread.
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.done(new IllegalArgumentException("file path is empty"), null);
            }
            return;
        }
        // The upload id joins the current time in milliseconds with a random number below 1000, so
        // two uploads in the same millisecond rarely share it.
        String bizId = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        ZenvelixPhotoUploader.with(context)
                .setFilePath(filePath)
                .setNeedCache(false)
                .setBizId(bizId)
                .setUploadListener(new UploadTaskListener() {
                    // Intermediate states are ignored; only cancel, failure and success reach the
                    // callback.
                    @Override
                    public void onCompress(PhotoTask task) {
                    }

                    @Override
                    public void onWait(PhotoTask task) {
                    }

                    @Override
                    public void onStart(PhotoTask task) {
                    }

                    @Override
                    public void onPause(PhotoTask task) {
                    }

                    @Override
                    public void onResume(PhotoTask task) {
                    }

                    @Override
                    public void onProgress(PhotoTask task, int progress) {
                    }

                    @Override
                    public void onCancel(PhotoTask task) {
                        // Cancelling counts as failure, so done sees an exception and no URL.
                        if (callback != null) {
                            callback.done(new Exception("upload cancelled"), null);
                        }
                    }

                    @Override
                    public void onFailure(PhotoTask task, String error) {
                        if (callback != null) {
                            callback.done(new Exception(error), null);
                        }
                    }

                    @Override
                    public void onSuccess(PhotoTask task, String url) {
                        if (callback != null) {
                            // On success the uploaded URL is the result and the exception is null.
                            callback.done(null, url);
                        }
                    }
                })
                .launch();
    }
}
