/*
 * Wraps the legacy android.hardware.Camera API for the scan screen: it opens the selected camera,
 * configures and starts the preview, toggles the flash, switches between back and front cameras,
 * takes pictures and releases the camera. Set the SurfaceView, and optionally a TextureView and a
 * preview callback, before setUpCamera(). The preview size is always computed from the
 * SurfaceView's size, even when the TextureView is used for display. The selected camera facing is
 * static, so it carries over to new instances, while the flash state belongs to each instance.
 * Setup errors are reported and swallowed, so mCamera may be null or open without a preview
 * afterwards.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.TextureView;

import com.taobao.trip.commonbusiness.ui.ocr.common.IOnCameraSetUpCallBack;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bridge.ErrorReporter;
import app.bridge.PrefixedBuilderFactory;

/**
 * @desc: 相机管理
 */

public class PowerCameraManager {
    private Camera mCamera;
    private Camera.PreviewCallback previewCallback;
    private SurfaceView mSurfaceView;
    private TextureView mTextureView;
    private Context mContext;
    /**
     * The rotation computed in setUpCamera and given to setRotation for captured JPEGs.
     */
    private int jpegOrientation;

    /**
     * Static, so a camera switched to the front stays selected for later instances until switched
     * back.
     */
    private static int CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;
    private final String TAG = "PowerCameraManager";


    private File saveDir;
    private IOnCameraSetUpCallBack mOnCameraSetUpCallBack;

    /**
     * These codes fill mSupportedFlashModes and CURRENT_FLASH_MODEL; they are not the Camera API's
     * string modes.
     */
    public final int FLASH_MODE_OFF = 0;
    public final int FLASH_MODE_TORCH = 1;


    /**
     * Replaced on each setUpCamera; it becomes null when the device offers no usable flash.
     */
    private List<Integer> mSupportedFlashModes;
    /**
     * Starts as off, is reset to off by switchCamera(), and is otherwise changed only by
     * switchFlashModelByOrder(). It is never read back from the camera.
     */
    private int CURRENT_FLASH_MODEL = 0;

    public PowerCameraManager(Context context) {
        mContext = context;
        saveDir = new File(Environment.getExternalStorageDirectory(), "moment");
        saveDir.mkdirs();
        // Starts empty, so switchFlashModelByOrder does nothing before the first setUpCamera.
        mSupportedFlashModes = new ArrayList<>();
    }

    /**
     * Returns null when the device has no flash feature, when the camera reports no mode list, or
     * when OFF is the only mode. Otherwise it keeps OFF and TORCH in the order reported, skips
     * duplicates and ignores other modes. ["off","auto","on","torch"] gives [0, 1], and
     * ["auto","on"] gives an empty list.
     */
    private List<Integer> buildSupportedFlashModes(Context context, Camera.Parameters parameters) {
        List<Integer> supportedFlashModes = null;

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // This device has a flash, check to see what flash modes it supports.
            List<String> flashModes = parameters.getSupportedFlashModes();
            // Some devices report a flash but only support OFF; the flash toggle is only enabled
            // when the list is not just that single OFF mode.
            if (flashModes != null) {
                if (!(flashModes.size() == 1 && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
                    // Loop through the supported flash modes and add them to the supported list
                    supportedFlashModes = new ArrayList<>();
                    for (String flashMode : flashModes) {
                        switch (flashMode) {
                            case Camera.Parameters.FLASH_MODE_OFF:
                                if (!supportedFlashModes.contains(FLASH_MODE_OFF)) {
                                    supportedFlashModes.add(FLASH_MODE_OFF);
                                }
                                break;
                            case Camera.Parameters.FLASH_MODE_TORCH:
                                if (!supportedFlashModes.contains(FLASH_MODE_TORCH)) {
                                    supportedFlashModes.add(FLASH_MODE_TORCH);
                                }
                                break;
                            default:
                                // Do nothing
                                break;
                        }
                    }
                }
            }
        }
        return supportedFlashModes;
    }

    public int getCurrentCameraType() {
        return CURRENT_CAMERA;
    }

    public int getCurrentFlashModel() {
        return CURRENT_FLASH_MODEL;
    }

    public int getJpegOrientation() {
        return jpegOrientation;
    }

    /**
     * Callbacks are detached before stopping, so no frame reaches a released camera. If any step
     * throws, the error is logged and mCamera keeps its reference.
     */
    public void releaseCamera() {
        if (mCamera != null) {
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

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    public void setSurfaceView(SurfaceView mSurfaceView) {
        if (mSurfaceView == null)
            return;
        this.mSurfaceView = mSurfaceView;

    }

    public void setTextureView(TextureView textureView) {
        if (textureView == null)
            return;
        this.mTextureView = textureView;
    }

    /**
     * All parameters are collected first and applied by a single setParameters call before the
     * preview starts. The preview callback is attached only after that.
     */
    public void setUpCamera() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(CURRENT_CAMERA, cameraInfo);
            mCamera = Camera.open(CURRENT_CAMERA);
            Camera.Parameters cameraParameters = mCamera.getParameters();
            // Make sure the device has a camera
            int cameraCount = Camera.getNumberOfCameras();
            if (cameraCount == 0) {
                throw new Exception("No cameras are available on this device.");
            }
            cameraParameters.setRecordingHint(false);

            // Use JPEG for still pictures
            cameraParameters.setPictureFormat(ImageFormat.JPEG);
            // Set the jpeg quality to high
            cameraParameters.setJpegQuality(100);

            mSupportedFlashModes = buildSupportedFlashModes(mContext,cameraParameters);

            // Determine the rotation for the camera image
            int cameraRotation;
            // mContext must be an Activity; any other Context throws here, and the error is caught
            // and reported below.
            cameraRotation = CameraHelper.getCameraDisplayOrientation((Activity) mContext, cameraInfo);
            jpegOrientation = cameraRotation;

            // The front camera uses the sensor orientation for the JPEG rotation
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                jpegOrientation = cameraInfo.orientation;

            }

            cameraParameters.setRotation(jpegOrientation);
            mCamera.setDisplayOrientation(cameraRotation);
            // Needs mSurfaceView to be set; if it is null, this throws and setup stops with the
            // camera already open.
            Camera.Size bestPreviewSize = CameraHelper.getBestPreviewSize(cameraParameters.getSupportedPreviewSizes(),
                    mSurfaceView.getWidth(), mSurfaceView.getHeight(), mContext);
            cameraParameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);

            // Determine largest supported still shot size and set it to the parameters
            Camera.Size bestPictureSize = CameraHelper.getHighestSupportedStillShotSize(
                    cameraParameters.getSupportedPictureSizes(), cameraParameters.getPreviewSize(), mContext);
            cameraParameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

            // Continuous autofocus is requested only for the back camera, and only when it reports
            // support for it.
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_BACK && cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // Use continuous auto-focus
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            mCamera.setParameters(cameraParameters);

            // When both views are set, the TextureView is used. With neither set, the camera is
            // configured but no preview starts.
            if (mTextureView != null){
                SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
                mCamera.setPreviewTexture(surfaceTexture);
                mCamera.startPreview();
            } else if (mSurfaceView != null) {
                mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                mCamera.startPreview();
            }

            // A callback set later with setPreviewCallback reaches the camera only on the next
            // setUpCamera.
            if (previewCallback != null) {
                mCamera.setPreviewCallback(previewCallback);
            }


        } catch (Exception e) {
            Logger logger = UniApi.c();
            ErrorReporter.report(e, PrefixedBuilderFactory.create("Error camera preview: "), logger, TAG);
        }
    }

    public void setmOnCameraSetUpCallBack(IOnCameraSetUpCallBack mOnCameraSetUpCallBack) {
        this.mOnCameraSetUpCallBack = mOnCameraSetUpCallBack;
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void stopPreView() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Does nothing when no camera is open. Otherwise it releases the camera, resets the flash
     * state to off, flips the facing and opens the other camera.
     */
    public void switchCamera() {
        if (mCamera != null) {
            releaseCamera();
            CURRENT_FLASH_MODEL = FLASH_MODE_OFF;
            if (CURRENT_CAMERA == Camera.CameraInfo.CAMERA_FACING_BACK) {
                CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                CURRENT_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            setUpCamera();

        }
    }

    /**
     * Moves to the next supported mode and wraps around. With [0, 1], the mode goes from 0 to
     * index 1, which is TORCH, and from 1 to (1+1)%2 = 0, which is OFF. An unknown current mode
     * gives indexOf -1, so index 0 is chosen. The state stays unchanged when no camera is open.
     */
    public void switchFlashModelByOrder() {
        if (mSupportedFlashModes != null && mSupportedFlashModes.size() > 0) {
            int currentIndex = mSupportedFlashModes.indexOf(CURRENT_FLASH_MODEL);
            int nextModelIndex = (currentIndex + 1) % mSupportedFlashModes.size();
            int nextModel = mSupportedFlashModes.get(nextModelIndex);
            if (mCamera != null && mCamera.getParameters() != null) {
                Camera.Parameters parameters = mCamera.getParameters();

                switch (nextModel) {
                    case FLASH_MODE_OFF:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        break;
                    case FLASH_MODE_TORCH:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        break;
                    default:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        break;
                }
                CURRENT_FLASH_MODEL = nextModel;
                mCamera.setParameters(parameters);
            }
        }
    }



    /**
     * Only the JPEG callback is passed, without shutter or raw callbacks. The call is skipped
     * silently when the callback or the camera is null.
     */
    public void takePicture(Camera.PictureCallback pictureCallback) {
        UniApi.c().d("camera", "start takePicture");

        if (pictureCallback != null && mCamera != null)
            mCamera.takePicture(null, null, pictureCallback);
    }


}
