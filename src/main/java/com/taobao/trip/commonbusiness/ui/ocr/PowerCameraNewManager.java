/*
 * Wraps one android.hardware.Camera instance for a capture screen: setSurfaceView and
 * setPreviewCallback store the view and callback, then setUpCamera opens the camera facing
 * CURRENT_CAMERA, configures JPEG output, orientation, sizes, zoom limits and flash modes, and
 * starts the preview. The cached zoom ratios, flash-mode list and display orientation from
 * setUpCamera are what setZoom, switchFlashModelByOrder and setFocusAreas later work from.
 * switchCamera releases and reopens through the same path, and releaseCamera detaches callbacks
 * before releasing. Each parameter change reads the current Parameters, edits them and writes them
 * back with setParameters.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Environment;
import android.view.SurfaceView;

import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类为相机拍照的控制器
 */
public class PowerCameraNewManager {
    private final String TAG = "PowerCameraNewManager";
    public final int FLASH_MODE_OFF = 0;
    public final int FLASH_MODE_TORCH = 1;

    private File saveDir; // 拍照保存文件夹
    private Camera mCamera;
    /**
     * Static, so the chosen facing is shared by every instance and outlives this object; a new
     * manager reopens whichever camera was last selected.
     */
    private static int CURRENT_CAMERA = CameraInfo.CAMERA_FACING_BACK;
    /**
     * Holds FLASH_MODE_OFF or FLASH_MODE_TORCH, the manager's own codes rather than the
     * Camera.Parameters strings; switchFlashModelByOrder advances it.
     */
    private int CURRENT_FLASH_MODEL = FLASH_MODE_OFF;
    /**
     * Null when the device has no flash or reports only "off", as set by collectFlashModes in
     * setUpCamera.
     */
    private List<Integer> mSupportedFlashModes; // 手机支持的闪光模式
    /**
     * Highest zoom index the camera accepts; setZoom refuses indexes above it.
     */
    private int maxZoomLevel = 0; // 最大缩放级别
    /**
     * Zoom ratios in hundredths, one per zoom index, so 100 means 1x and 250 means 2.5x.
     */
    private List<Integer> zoomRatios;
    private int mMaxZoomFactor = 0; // 最大缩放倍数

    private SurfaceView mSurfaceView;
    private Camera.PreviewCallback previewCallback;
    private int jpegOrientation; // 拍照图片的旋转角度
    private int mDisplayOrientation; // 预览显示的旋转角度

    private Context mContext;

    public int getMaxZoomFactor() {
        return mMaxZoomFactor;
    }

    /**
     * The directory is created eagerly; the boolean from mkdirs is not checked, so an existing or
     * uncreatable folder is not reported.
     */
    public PowerCameraNewManager(Context context) {
        this.mContext = context;
        saveDir = new File(Environment.getExternalStorageDirectory(), "moment");
        saveDir.mkdirs();

        mSupportedFlashModes = new ArrayList<>();
    }

    /**
     * 判断系统支持的闪光灯模式
     */
    private List<Integer> collectFlashModes(Context context, Camera.Parameters parameters) {
        // Without the flash system feature, null is returned before the parameters are consulted.
        boolean hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            return null;
        }
        List<String> allFlashModes = parameters.getSupportedFlashModes();
        if (allFlashModes == null || (allFlashModes.size() == 1 && allFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
            // no flash modes available
            return null;
        } else {
            // Only torch and off are kept, in the order the camera lists them; other modes such as
            // auto or on are dropped, and contains stops a mode being added twice.
            List<Integer> currentModes = new ArrayList<Integer>();
            for (String flashMode : allFlashModes) {
                switch (flashMode) {
                    case Camera.Parameters.FLASH_MODE_TORCH:
                        if (!currentModes.contains(FLASH_MODE_TORCH))
                            currentModes.add(FLASH_MODE_TORCH);
                        break;
                    case Camera.Parameters.FLASH_MODE_OFF:
                        if (!currentModes.contains(FLASH_MODE_OFF))
                            currentModes.add(FLASH_MODE_OFF);
                        break;
                }
            }
            return currentModes;
        }
    }

    /**
     * 获取拍照图片的旋转角度
     */
    public int getJpegOrientation() {
        return jpegOrientation;
    }

    /**
     * 获取当前选中的摄像头
     */
    public int getCurrentCameraType() {
        return CURRENT_CAMERA;
    }

    /**
     * 获取当前相机实例，如果相机没有打开，可能为空
     */
    public Camera getCamera() {
        return mCamera;
    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        // Callbacks are cleared before stopping and releasing so no preview frame reaches them
        // afterwards; if any step throws, the exception is logged and mCamera stays non-null.
        if (null != mCamera) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                UniApi.c().w(TAG, e);
            }

        }
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        if (mCamera != null) {
            try {
                mCamera.startPreview();
            } catch (Exception e) {
                UniApi.c().w(TAG, "Error camera preview: " + e);
            }
        }
    }

    public void stopPreView() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * 用来自定义PreviewCallback，需在setUpCamera之前设置
     */
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * 设置surfaceview，用来显示预览view
     */
    public void setSurfaceView(SurfaceView mSurfaceView) {
        if (mSurfaceView == null) {
            return;
        }
        this.mSurfaceView = mSurfaceView;
    }

    /**
     * 切换摄像头，切换之后返回预览
     */
    public void switchCamera() {
        // Only acts when a camera is open; the flash state is reset to off because the reopened
        // camera starts with fresh parameters.
        if (mCamera != null) {
            releaseCamera();
            CURRENT_FLASH_MODEL = FLASH_MODE_OFF;
            if (CURRENT_CAMERA == CameraInfo.CAMERA_FACING_BACK) {
                CURRENT_CAMERA = CameraInfo.CAMERA_FACING_FRONT;
            } else {
                CURRENT_CAMERA = CameraInfo.CAMERA_FACING_BACK;
            }
            setUpCamera();
        }
    }

    /**
     * 打开并配置当前摄像头，然后开始预览
     */
    public void setUpCamera() {
        try {
            CameraInfo info = new CameraInfo();
            // Opening comes after reading CameraInfo because its orientation field is needed below
            // for the front camera's JPEG rotation.
            Camera.getCameraInfo(CURRENT_CAMERA, info);
            mCamera = Camera.open(CURRENT_CAMERA);
            Camera.Parameters parameters = this.mCamera.getParameters();
            int numberOfCameras = Camera.getNumberOfCameras();
            // The count is checked after open has already succeeded; any exception here or later
            // is caught below and only logged.
            if (numberOfCameras == 0) {
                throw new Exception("No cameras are available on this device.");
            }
            if (parameters.isZoomSupported()) {
                maxZoomLevel = parameters.getMaxZoom();
                zoomRatios = parameters.getZoomRatios();
                if (zoomRatios != null && zoomRatios.size() > 0) {
                    // Integer division by 100 truncates: a last ratio of 400 gives 4, while 350
                    // gives 3.
                    mMaxZoomFactor = zoomRatios.get(zoomRatios.size() - 1) / 100;
                }
            }
            parameters.setRecordingHint(false);
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
            mSupportedFlashModes = collectFlashModes(mContext, parameters);
            // The context is cast to Activity, so a non-Activity context raises
            // ClassCastException, which the catch block logs.
            int orientation = CameraHelper.getCameraDisplayOrientation((Activity) mContext, info);
            this.jpegOrientation = orientation;
            // The back camera's JPEG rotation matches the display rotation, while the front camera
            // uses the sensor orientation from CameraInfo unchanged.
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                jpegOrientation = info.orientation;
            }
            parameters.setRotation(jpegOrientation);
            mCamera.setDisplayOrientation(orientation);
            // Kept so setFocusAreas can undo the same rotation when mapping a tap into camera
            // coordinates.
            mDisplayOrientation = orientation;

            // Both preview and picture sizes are chosen against the surface view's current size,
            // so setSurfaceView must be called before this; a null view throws here and the camera
            // is left open but unconfigured.
            Camera.Size previewSize = CameraHelper.getBestPreviewSizeNew(parameters.getSupportedPreviewSizes(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            Size pictureSize = CameraHelper.getBestPreviewSizeNew(parameters.getSupportedPictureSizes(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

            // Zero is CAMERA_FACING_BACK, so continuous-picture focus is only requested on the
            // back camera and only when supported.
            if (CURRENT_CAMERA == 0 && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            // Surface有数据时，就setPreviewDisplay为Surface的数据
            if (mSurfaceView != null) {
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.startPreview();
            }
            // The callback is attached after startPreview, so it only takes effect if
            // setPreviewCallback was called before setUpCamera.
            if (previewCallback != null) {
                mCamera.setPreviewCallback(previewCallback);
            }

        } catch (Exception e) {
            UniApi.c().w(TAG, "Error camera preview: " + e);
        }
    }

    /**
     * 设置缩放
     */
    public void setZoom(float mScaleValues) {
        // Picks the zoom index whose ratio is closest to the requested factor; with ratios 100,
        // 150, 200 and a factor of 1.6 the distances are 0.6, 0.1 and 0.4, so index 1 is set.
        try {
            if (mCamera != null && mCamera.getParameters() != null) {
                if (zoomRatios == null) {
                    return;
                }
                Camera.Parameters parameters = this.mCamera.getParameters();
                // 根据需要缩放的倍数，反算需要调用的索引位置
                int index;
                if (zoomRatios == null) {
                    index = -1;
                } else {
                    float distance = Float.MAX_VALUE;
                    int result = 0;
                    for (int i = 0; i < zoomRatios.size(); i++) {
                        float temp = Math.abs(zoomRatios.get(i) / 100f - mScaleValues);
                        // A strict less-than keeps the earlier index when two ratios are equally
                        // close.
                        if (temp < distance) {
                            result = i;
                            distance = temp;
                        }
                    }
                    index = result;
                }
                // Guards the chosen index against maxZoomLevel before it is written to the camera.
                if (index >= 0 && index <= maxZoomLevel) {
                    parameters.setZoom(index);
                    mCamera.setParameters(parameters);
                }
            }
        } catch (Exception e) {
            UniApi.c().w(TAG, "Error camera setZoom: " + e);
        }
    }

    /**
     * 获取当前曝光补偿级别
     */
    public int getCurrentExposureCompensation() {
        if (null != mCamera) {
            Parameters parameters = mCamera.getParameters();
            if (null != parameters) {
                int rotio = parameters.getExposureCompensation();
                return rotio;
            }
        }
        return 0;
    }

    /**
     * 改变曝光补偿，返回实际设置的值
     */
    public int adjustToExposure(int ratio) {
        // Clamps the requested value into the camera's range: with min -12 and max 12, a request
        // of 20 sets and returns 12. Without a camera, 0 is returned and nothing is set.
        if (null != mCamera) {
            Parameters parameters = mCamera.getParameters();
            if (null != parameters) {
                int max = parameters.getMaxExposureCompensation();
                int min = parameters.getMinExposureCompensation();
                float step = parameters.getExposureCompensationStep();
                int realRatio = Math.max(min, Math.min(max, ratio));
                parameters.setExposureCompensation(realRatio);
                mCamera.setParameters(parameters);
                return realRatio;
            }
        }
        return 0;
    }

    /**
     * 将曝光补偿值换算为其在可调范围内的百分比
     */
    public float getCurrentExposureRotio(int exposureRatio) {
        if (null != mCamera) {
            Parameters parameters = mCamera.getParameters();
            if (null != parameters) {
                int max = parameters.getMaxExposureCompensation();
                int min = parameters.getMinExposureCompensation();
                // Equal bounds mean exposure cannot be adjusted, and returning 0 here avoids
                // dividing by zero.
                if (max == min) {
                    return 0f;
                }
                // With min -12 and max 12, an exposure of 0 gives (0 + 12) * 100 / 24 = 50, that
                // is 50 percent.
                float rotio = (exposureRatio - min) * 100f / (max - min);
                return rotio;
            }
        }
        return 0f;
    }

    // 获取当前闪关灯模式
    public int getCurrentFlashModel() {
        return CURRENT_FLASH_MODEL;
    }

    /**
     * 设置闪光灯模式
     */
    public boolean setFlashMode(String flashMode) {
        // Sets a raw Camera.Parameters mode string only when the camera lists it;
        // CURRENT_FLASH_MODEL is not updated, so switchFlashModelByOrder still cycles from its
        // previous state.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return false;
        }
        if (mCamera != null && mCamera.getParameters() != null) {
            Camera.Parameters parameters = this.mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // Check if camera flash exists
            if (modes == null || modes.size() == 0) {
                return false;
            } else {
                // Check available flash modes
                if (modes.contains(flashMode)) {
                    parameters.setFlashMode(flashMode);
                    mCamera.setParameters(parameters);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 按照闪光灯模式的顺序遍历，自动滑向下一个
     */
    public void switchFlashModelByOrder() {
        if (mSupportedFlashModes == null || mSupportedFlashModes.size() <= 0) {
            return;
        }
        // indexOf returns -1 when the current mode is not in the list, which wraps to index 0;
        // with a list of torch then off and current off, (1 + 1) % 2 selects torch.
        int orderIdx = (mSupportedFlashModes.indexOf(CURRENT_FLASH_MODEL) + 1) % mSupportedFlashModes.size();
        int newModel = mSupportedFlashModes.get(orderIdx);

        if (mCamera != null && mCamera.getParameters() != null) {
            Camera.Parameters parameters = this.mCamera.getParameters();
            switch (newModel) {
                case FLASH_MODE_TORCH:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    break;
                case FLASH_MODE_OFF:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
                default:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
            }
            // The tracked mode changes only when a camera is open, so a call with no camera leaves
            // the state as it was.
            CURRENT_FLASH_MODEL = newModel;
            mCamera.setParameters(parameters);

        }
    }

    /**
     * 设置焦点区域，根据点击位置设置焦点区域
     *
     * @param x      点击位置的x坐标
     * @param y      点击位置的y坐标
     * @param width  预览区域宽度
     * @param height 预览区域高度
     */
    public void setFocusAreas(final float x, final float y, int width, int height) {
        if (this.mCamera != null && this.mCamera.getParameters() != null) {
            Parameters camerParams = this.mCamera.getParameters();
            int mMaxFocusAreas = camerParams.getMaxNumFocusAreas();
            // Cameras reporting zero focus areas do not support tap-to-focus, so nothing is
            // changed.
            if (mMaxFocusAreas <= 0) {
                return;
            }
            int mFocusAreaWidthPixel = 100; // 焦点区域的半边长，单位为相机坐标系（-1000~1000）
            float mPreviewWidth = width;
            float mPreviewHeight = height;
            // Maps view pixels into the camera's -1000..1000 space, undoing the display rotation.
            // With no rotation, x = 270 in a 1080-wide view gives 270 / 1080 * 2000 - 1000 = -500.
            Matrix matrix = new Matrix();
            // The forward matrix maps camera space to view pixels: mirror horizontally for the
            // front camera, rotate by the display orientation, scale 2000 units to the view size
            // and shift the origin to the view centre; its inverse maps the tap back.
            matrix.setScale(CURRENT_CAMERA == CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
            matrix.postRotate(mDisplayOrientation);
            matrix.postScale(mPreviewWidth / 2000f, mPreviewHeight / 2000f);
            matrix.postTranslate(mPreviewWidth / 2f, mPreviewHeight / 2f);
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            int finalX = (int) point[0];
            int finalY = (int) point[1];
            // The 200-unit square is clipped at the edges of the -1000..1000 space; a tap mapping
            // to x = -950 yields left -1000 and right -850.
            Rect rect = new Rect(Math.max(finalX - mFocusAreaWidthPixel, -1000), Math.max(finalY - mFocusAreaWidthPixel, -1000),
                    Math.min(finalX + mFocusAreaWidthPixel, 1000), Math.min(finalY + mFocusAreaWidthPixel, 1000));
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            // 1000 is the highest weight an Area accepts, and it is the only area in the list.
            focusAreas.add(new Area(rect, 1000));
            camerParams.setFocusAreas(focusAreas);

            List<String> listfocus = camerParams.getSupportedFocusModes();
            // Auto focus mode is set when available so that the autoFocus call below uses the new
            // area.
            if (listfocus.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                camerParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            this.mCamera.setParameters(camerParams);
            // Any focus sweep still running is cancelled first so the new one starts from the
            // tapped area; the empty callback means the result is not used.
            this.mCamera.cancelAutoFocus();
            this.mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
    }

    /**
     * 拍照
     */
    public void takePicture(Camera.PictureCallback callback) {
        UniApi.c().d("camera", "start takePicture");
        // Only the JPEG callback is passed, with no shutter or raw callbacks; a null callback or
        // closed camera makes this call do nothing.
        if (null != callback && mCamera != null) {
            mCamera.takePicture(null, null, callback);
        }
    }
}
