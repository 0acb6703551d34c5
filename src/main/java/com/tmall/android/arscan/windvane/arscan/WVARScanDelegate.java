/*
 * Connects WindVane JS calls to an AR camera and scan view placed behind a web view. init and
 * requestPermissionAndScan first ask for the camera permission; on a grant, openArContext builds
 * the AR context once, starts its camera and inserts the camera layer under the web view. The scan
 * path then creates one ARScanView and starts a scan, and WVARScanDelegate$5 answers the JS
 * callback. pause and resume pass lifecycle events to both. release and destroy clear arContext
 * and scanView so the next call builds them again. takeScreenshot stacks the web view over the
 * scan image and writes a JPEG to the cache directory.
 */
package com.tmall.android.arscan.windvane.arscan;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.runtimepermission.PermissionUtil;
import com.tmall.android.arscan.TMYUVImageUtil;
import com.tmall.android.arscan.windvane.WVARContext;
import com.tmall.android.arscan.windvane.WVARViewHolder;
import com.tmall.android.arscan.windvane.WVCallbackUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WVARScanDelegate {

    private Activity activity;
    private IWVWebView webView;

    /**
     * Null until a permission grant opens it, and set back to null by release and destroy; every
     * method checks it before use.
     */
    private WVARContext arContext;
    /**
     * Created on the first scan and reused by later ones until release or destroy clears it.
     */
    private ARScanView scanView;

    /**
     * Path of the last screenshot file; the next screenshot and destroy delete it.
     */
    private String screenshotPath;

    public WVARScanDelegate(Activity activity, IWVWebView webView) {
        this.webView = webView;
        this.activity = activity;
    }

    /**
     * A denial answers error -4 NO_CAMERA_PERMISSION. A grant opens the AR context and answers
     * success with no data; calling it again leaves an open context as it is.
     */
    public void init(final String params, final WVCallBackContext callback) {
        PermissionUtil.buildPermissionTask(activity, new String[]{
                Manifest.permission.CAMERA
        }).setRationalStr("AR识别需要开启摄像头").setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                WVCallbackUtil.error(callback,-4,"NO_CAMERA_PERMISSION");
            }
        }).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                openArContext(params);
                callback.success();
            }
        }).execute();
    }

    public void pause() {
        // Both checks make pause and resume do nothing before init or after release.
        if (arContext != null) {
            arContext.stopCamera();
        }
        if (scanView != null) {
            scanView.pause();
        }
    }

    public void resume() {
        if (arContext != null) {
            arContext.startCamera();
        }
        if (scanView != null) {
            scanView.resume();
        }
    }

    /**
     * Runs on the UI thread and always answers with HY_SUCCESS. Only a successful write adds
     * "path"; any failure answers without it.
     */
    public void takeScreenshot(final WVCallBackContext callback) {
        // Views and their drawing cache are read here, so the work runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap scanViewBitmap = scanView.buildScreenShot();
                    View webView = (View) WVARScanDelegate.this.webView;

                    webView.setDrawingCacheEnabled(true);
                    webView.buildDrawingCache();
                    Bitmap webViewCache = webView.getDrawingCache();
                    // The cache bitmap is copied because turning the drawing cache off on the next
                    // line can free it.
                    Bitmap webViewBitmap = webViewCache != null ? webViewCache.copy(Bitmap.Config.ARGB_8888, false) : null;
                    webView.setDrawingCacheEnabled(false);

                    // Draw the web view content on top of the camera scan image
                    Bitmap bitmap = Bitmap.createBitmap(scanView.getWidth(), scanView.getHeight(), scanViewBitmap.getConfig());
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(scanViewBitmap, new Matrix(), null);
                    if (webViewBitmap != null) {
                        // The web view is drawn unscaled at the origin, so any part beyond the
                        // scan view's size is cut off.
                        canvas.drawBitmap(webViewBitmap, 0, 0, null);
                    }
                    // The source bitmaps are freed once drawn; only the JPEG bytes are kept.
                    scanViewBitmap.recycle();
                    if (webViewBitmap != null) {
                        webViewBitmap.recycle();
                    }
                    byte[] data = TMYUVImageUtil.compressToJpegUnderLimit(bitmap, 50);
                    bitmap.recycle();
                    // Deletes the previous screenshot so that each call leaves only its own file
                    // behind.
                    if (!TextUtils.isEmpty(screenshotPath)) {
                        File file = new File(screenshotPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // The millisecond timestamp keeps names apart; the delete below handles a
                    // leftover file with the same name.
                    String path = WVARScanDelegate.this.webView.getContext().getCacheDir().getAbsolutePath()
                            + "/TMARScanScreenshot" + System.currentTimeMillis() + ".jpg";
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (file.createNewFile()) {
                        // The path is saved before writing, so the next call or destroy still
                        // deletes the file if the write throws.
                        screenshotPath = path;
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            fos.write(data);
                        } finally {
                            fos.close();
                        }
                        WVResult result = new WVResult();
                        result.setResult("HY_SUCCESS");
                        result.addData("path", file.getAbsolutePath());
                        callback.success(result);
                    } else {
                        WVResult result = new WVResult();
                        result.setResult("HY_SUCCESS");
                        callback.success(result);
                    }
                } catch (Throwable e) {
                    WVResult result = new WVResult();
                    result.setResult("HY_SUCCESS");
                    callback.success(result);
                }
            }
        });
    }

    /**
     * Unlike init, this opens the context only when it is missing and then starts a scan; the
     * answer comes later from the scan listener, not here.
     */
    public void requestPermissionAndScan(final String params, final WVCallBackContext callbackContext) {
        PermissionUtil.buildPermissionTask(activity, new String[]{
                Manifest.permission.CAMERA
        }).setRationalStr("AR识别需要开启摄像头").setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                WVCallbackUtil.error(callbackContext,-4,"NO_CAMERA_PERMISSION");
            }
        }).setTaskOnPermissionGranted(new Runnable() {
            @Override
            public void run() {
                if (arContext == null) {
                    openArContext(params);
                }
                startScanInternal(params, callbackContext);
            }
        }).execute();
    }

    public void stopScan(WVCallBackContext callback) {
        // Without an AR context that has a view holder, the call fails with -3 and the scan view
        // is not touched.
        if (arContext == null || arContext.getViewHolder() == null) {
            WVCallbackUtil.error(callback, -3, "Not In AR Context");
            return;
        }
        if (scanView != null) {
            scanView.stopScan();
        }
        callback.success();
    }

    /**
     * Clears both references so that the next scan request opens a new context and creates a new
     * scan view.
     */
    public void release(WVCallBackContext callback) {
        if (arContext != null) {
            arContext.destroy();
            arContext = null;
        }
        if (scanView != null) {
            scanView.stopScan();
            scanView = null;
        }
        callback.success();
    }

    /**
     * The scan view is torn down before the AR context that it was built with.
     */
    public void destroy() {
        if (scanView != null) {
            scanView.destory();
            scanView = null;
        }
        if (arContext != null) {
            arContext.destroy();
            arContext = null;
        }
        if (!TextUtils.isEmpty(screenshotPath)) {
            // The screenshot is deleted on a background thread, and any error is ignored.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(screenshotPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * Any exception here, including invalid JSON in params, is answered with an error on the
     * callback.
     */
    private void startScanInternal(String params, final WVCallBackContext callback) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> temp = jsonObject.keys();
            // Each JSON field becomes a query parameter joined by '&'. For example,
            // {"a":1,"b":"x"} gives ...argoscan?a=1&b=x, in the order the JSONObject iterates its
            // keys.
            String key = "tmall://page.tm/argoscan?";
            if (temp != null) {
                while (temp.hasNext()) {
                    String name = temp.next();
                    key = key + name + "=" + jsonObject.get(name);
                    if (temp.hasNext()) {
                        key = key + "&";
                    }
                }
            }
            // The scan view is added to the overlay container only once, when it is created.
            if (scanView == null) {
                scanView = new ARScanView(activity, arContext);
                arContext.getViewHolder().getOverlayContainer().addView(scanView);
            }
            // A new listener replaces the old one on every scan, so only this call's callback gets
            // the outcome.
            scanView.setScanListener(new WVARScanDelegate$5(this, callback));
            scanView.startScan(Uri.parse(key));
        } catch (Exception e) {
            callback.error();
        }
    }

    private void openArContext(String params) {
        // Does nothing once a context exists. Params that are empty or not valid JSON leave
        // isModelTracking false.
        if (arContext == null) {
            boolean isModelTracking = false;
            try {
                isModelTracking = new JSONObject(params).optBoolean("isModelTracking");
            } catch (JSONException e) {
                //ignoreException
            }
            arContext = WVARContext.create(activity, webView, isModelTracking);
            arContext.startCamera();
            WVARViewHolder viewHolder = new WVARViewHolder(activity);
            arContext.setViewHolder(viewHolder);
            View webViewView = (View) webView;
            int cameraPreviewHeight = arContext.getCamera().getPreviewHeight();
            int cameraPreviewWidth = arContext.getCamera().getPreviewWidth();
            int webViewWidth = webViewView.getWidth();
            int webViewHeight = webViewView.getHeight();
            //ignore rotation
            int[] adjustWidthAndHeight = new int[2];

            // Scale the preview to cover the web view; the overflow is cropped with negative padding
            int calculateResult = webViewWidth * cameraPreviewWidth / cameraPreviewHeight;
            int calculateResult2 = webViewHeight * cameraPreviewHeight / cameraPreviewWidth;
            // Example with a 1080x2160 web view and a 1280x720 preview: calculateResult=1920 and
            // calculateResult2=2160*720/1280=1215. Since 1215>1080, the target size is 1215x2160.
            if (calculateResult2 > webViewWidth) {
                adjustWidthAndHeight[0] = calculateResult2;
                adjustWidthAndHeight[1] = webViewHeight;
            } else {
                adjustWidthAndHeight[0] = webViewWidth;
                adjustWidthAndHeight[1] = calculateResult;
            }
            ViewGroup previewContainer = (ViewGroup) viewHolder.getCameraParent();
            // Negative padding of half the overflow on each side centers the oversized preview.
            // For 1215x2160 in 1080x2160, the left and right padding is -135/2=-67 and the top and
            // bottom padding is 0.
            previewContainer.setPadding(-(adjustWidthAndHeight[0] - webViewView.getWidth()) / 2, -(adjustWidthAndHeight[1] - webViewView.getHeight()) / 2,
                    -(adjustWidthAndHeight[0] - webViewView.getWidth()) / 2, -(adjustWidthAndHeight[1] - webViewView.getHeight()) / 2);
            ViewParent view = ((View) webView).getParent();
            // The camera layer goes in at index 0, behind the web view, and only when the parent
            // is a FrameLayout or RelativeLayout; with any other parent it is not attached.
            if (view != null && (view instanceof FrameLayout || view instanceof RelativeLayout)) {
                ((ViewGroup) view).addView(viewHolder.getRootView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
