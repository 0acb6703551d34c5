/*
 * Captures an activity's window into a Bitmap and delivers it through a ScreenShotListener.
 * screenShot uses PixelCopy on API 26 and above, or the decor view's drawing cache below that.
 * When a ScreenShotMergeProcess is given and it finds views such as maps, their layer is built and
 * the capture is drawn over it before the listener is called. Both capture paths leave out the
 * navigation bar height when the bar is visible, using isNavBarVisible and getNavigationBarHeight.
 * saveBitmap separately writes a finished image to the cache directory as a JPEG.
 */
package com.taobao.trip.commonbusiness.popfeedback.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 原页面截屏方案
 */
public class ScreenShotUtils {

    private static final String TAG = "ScreenShotUtils";

    /**
     * 获取activity截屏
     */
    public static void screenShot(@NonNull final Activity activity,
                                  @Nullable final ScreenShotMergeProcess screenShotMergeProcess,
                                  @NonNull final ScreenShotListener listener) {
        // Wraps the caller's listener so every successful capture passes through the optional
        // merge step. When merging, the listener receives mergeBitmap's result, which is null if
        // the layer could not be built.
        ScreenShotListener mergeListener = new ScreenShotListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (screenShotMergeProcess != null) {
                    List<View> specialViews = screenShotMergeProcess.getSpecialViews(activity);
                    if (specialViews != null && specialViews.size() > 0) {
                        // Runs on whichever thread delivered the capture: an executor thread on
                        // the API 26 path, or the caller's thread otherwise. Map layers are
                        // captured only off the main thread.
                        Bitmap specialViewsBitmap = screenShotMergeProcess.convertSpecialViews2Bitmap(specialViews, bitmap.getWidth(), bitmap.getHeight());
                        Bitmap outPutBitmap = screenShotMergeProcess.mergeBitmap(specialViewsBitmap, bitmap);
                        listener.onSuccess(outPutBitmap);
                    } else {
                        listener.onSuccess(bitmap);
                    }
                } else {
                    listener.onSuccess(bitmap);
                }
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }
        };

        // PixelCopy needs API 26. Older versions read the drawing cache synchronously and keep the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            screenShotAPI26(activity, mergeListener);
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = screenShotNormal(activity, false);
            } catch (Exception e) {
                // A thrown exception is logged and reported as a failure, the same as a null
                // bitmap.
                UniApi.c().e(TAG, e.getMessage());
            }
            if (bitmap != null) {
                mergeListener.onSuccess(bitmap);
            } else {
                mergeListener.onFailed();
            }
        }
    }

    /**
     * 获取activity截屏，26以上版本
     *
     * @param activity 界面
     */
    public static void screenShotAPI26(@NonNull final Activity activity,
                                       final @NonNull ScreenShotListener listener) {
        final View v = activity.getWindow().getDecorView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The bitmap excludes the navigation bar: a 1080x2400 decor view with a 126-pixel bar
            // gives a 1080x2274 bitmap. It must match the copy rectangle below, which subtracts
            // the same height.
            final Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight() - getNavigationBarHeight(activity), Bitmap.Config.ARGB_8888, true);

            PixelCopy.OnPixelCopyFinishedListener listener0 = new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int i) {
                    // PixelCopy calls back on the main-looper handler passed below. Success is
                    // moved to a background executor so the merge step can wait for map
                    // screenshots, while failure is reported directly on the main thread.
                    if (i == PixelCopy.SUCCESS) {
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  listener.onSuccess(bitmap);
                                                              }
                                                          }
                        );
                    } else {
                        listener.onFailed();
                    }
                }
            };


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Window window = activity.getWindow();
                int location[] = new int[2];
                v.getLocationInWindow(location);
                // The source rectangle starts at the decor view's window position and has the same
                // size as the bitmap.
                PixelCopy.request(window, new Rect(location[0], location[1],
                        location[0] + v.getWidth(), location[1] + v.getHeight() - getNavigationBarHeight(activity)),
                        bitmap, listener0, new Handler(Looper.getMainLooper()));
            }
        }
    }


    /**
     * 常规截屏
     *
     * @param activity        界面
     * @param excludeStatusBar 是否不使用状态栏
     */
    public static Bitmap screenShotNormal(@NonNull Activity activity, boolean excludeStatusBar) {
        // Temporarily forces drawing-cache use on the decor view; both original flags are restored
        // after cropping.
        View v = activity.getWindow().getDecorView();
        boolean isEnableCache = v.isDrawingCacheEnabled();
        boolean isSetWillNotCache = v.willNotCacheDrawing();
        v.setDrawingCacheEnabled(true);
        v.setWillNotCacheDrawing(false);
        Bitmap bitmap = v.getDrawingCache();
        // With no cache available, the view is measured unconstrained, laid out at its measured
        // size and cached, and the cache is copied into a new bitmap.
        if(bitmap == null) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec (0, View.MeasureSpec.UNSPECIFIED);
            v.measure(widthSpec, heightSpec);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.buildDrawingCache();
            bitmap = Bitmap.createBitmap(v.getDrawingCache());
        }

        if(bitmap == null) {
            return null;
        }
        // The crop height is the full real display height minus a visible navigation bar, and the
        // crop width is the app-visible width. If that height works out to 0, the metrics height
        // is used instead.
        int realHeight = getRealHeight(activity) - ScreenShotUtils.getNavigationBarHeight(activity);
        int realWidth = getScreenWidth(activity);

        if (realHeight == 0) {
            realHeight = getScreenHeight(activity);
        }
        // The status bar height comes from the system dimen and is cut from the top. For example,
        // a 2274-high crop with an 84-pixel bar gives 2190 rows starting at row 84.
        if (excludeStatusBar) {
            Resources res = activity.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            int statusHeight = res.getDimensionPixelSize(resourceId);
            bitmap = Bitmap.createBitmap(bitmap, 0, statusHeight, realWidth,
                    realHeight - statusHeight);
        } else {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, realWidth,
                    realHeight);
        }
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(isSetWillNotCache);
        v.setDrawingCacheEnabled(isEnableCache);
        return bitmap;
    }

    /**
     * Uses getRealMetrics, which reports the full display including system bars, unlike
     * getScreenHeight. Returns 0 when no display is available.
     */
    public static int getRealHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if(display == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Height from the resources' display metrics, or -1 when there is no context or no resources.
     */
    public static int getScreenHeight(Context context) {
        if (context != null && context.getResources() != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return -1;
    }

    public static int getScreenWidth(Context context) {
        if (context != null && context.getResources() != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        return -1;
    }

    /**
     * 判断当前activity是否显示NavigationBar
     */
    public static boolean isNavBarVisible(@NonNull Activity activity) {
        // Looks for a direct child of the decor view whose resource entry name is
        // navigationBarBackground and which is VISIBLE. An id whose name cannot be resolved leaves
        // the name empty, so that child never matches.
        boolean visible = false;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0, count = decorView.getChildCount(); i < count; i++) {
            final View child = decorView.getChildAt(i);
            final int id = child.getId();
            if (id != View.NO_ID) {
                String resourceId = "";
                try {
                    resourceId = activity.getResources().getResourceEntryName(id);
                } catch (Exception e) {
                }
                if ("navigationBarBackground".equals(resourceId) && child.getVisibility() == View.VISIBLE) {
                    visible = true;
                    break;
                }
            }
        }

        // A visible background still counts as hidden when the window requests
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        if (visible) {
            int systemUiVisibility = decorView.getSystemUiVisibility();
            boolean hideNav = (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
            visible = !hideNav;
        }

        return visible;
    }

    /**
     * Returns 0 when the bar is not visible, otherwise the system navigation_bar_height dimen in
     * pixels.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (!isNavBarVisible(activity)) return 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 保存bitmap到本地
     *
     * @return 文件绝对路径，失败时返回null
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        boolean writeSuccess = false;
        // The name uses the current time in milliseconds. If a file with that name already exists,
        // nothing is written and null is returned.
        String tempJpg = "/feedback_" + System.currentTimeMillis() + ".jpg";
        File screenShotTempFile = new File(context.getCacheDir().getAbsoluteFile(), tempJpg);
        if (!screenShotTempFile.exists()) {
            try {
                // Writing is attempted only when external storage reports as mounted; otherwise
                // null is returned.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FileOutputStream out = new FileOutputStream(screenShotTempFile);
                    try {
                        // Writes a JPEG at quality 100. The stream is closed in finally even if
                        // compress or flush throws, and any exception becomes a null result.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    writeSuccess = true;
                }
            } catch (Exception e) {
                writeSuccess = false;
                Log.e(TAG, "Save bitmap Error");
            }
        }

        if (writeSuccess) {
            return screenShotTempFile.getAbsolutePath();
        } else {
            return null;
        }
    }
}
