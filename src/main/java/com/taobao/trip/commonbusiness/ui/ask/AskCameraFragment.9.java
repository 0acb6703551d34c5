package com.taobao.trip.commonbusiness.ui.ask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import com.alibaba.fastjson.JSONArray;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.aiask.KeyboardHeightProvider;
import com.taobao.trip.commonbusiness.ui.ask.crop.ImageCropFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.CameraManager;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoLocationPermissionController;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoSelectorController;
import com.taobao.trip.commonbusiness.ui.ocr.PowerCameraNewManager;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import com.taobao.trip.commonui.widget.NavgationbarView;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class AskCameraFragment extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback, SurfaceHolder.Callback
        , Camera.PreviewCallback, OnCloseDialogFragment {

    private CameraManager mCameraManager;
    private PowerCameraNewManager mPowerCameraManager;
    private FoldableLinearLayout mPhotoTakeContainer;
    private Bitmap mPhotoBitmap;
    private boolean mIsTakePhoto = false;

    private int mScreenRealHeight;
    private int mScreenWidth;
    private ZenvelixImageView mIvPictureShow;

    private int mSheetHeight;

    private View mCameraControlContainer;

    private Handler mTimeoutHandler;
    private View mSampleGuiderContainer;
    private Handler mHandler;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private OrientationEventListener mOrientationEventListener;
    private JSONArray mGuiderInfoText;
    private PhotoLocationPermissionController mPhotoLocationPermissionController;
    private PhotoSelectorController mPhotoSelectorController;
    private ImageCropFragment mImageCropFragment = null;
    private boolean mHasSurfaceViewInit = false;
    private boolean mHasCameraPreviewReady = false;
    private boolean mHasCameraPermission;
    private String mPageName;

    private long mPrePageResumeTime;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
        }

        if (shootMP != null) {
            shootMP.release();
        }
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
            mPowerCameraManager = null;
        }
        if (mPhotoBitmap != null) {
            mPhotoBitmap = null;
        }
        if (mTimeoutHandler != null) {
            // Pending callbacks are removed so that nothing posted to these handlers runs after
            // the fragment is destroyed.
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mTimeoutHandler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mKeyboardHeightProvider != null) {
            // The listener and callback are detached so that these objects stop calling back into
            // a destroyed fragment.
            mKeyboardHeightProvider.setListener(null);
            mKeyboardHeightProvider = null;
        }
        if (mImageCropFragment != null) {
            mImageCropFragment.setCallback(null);
            mImageCropFragment = null;
        }
        clearImageCache();
        mPhotoSelectorController.destroy();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to closePage instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageResume() {
        long currentTimeMillis = System.currentTimeMillis();
        // Ignore resumes that follow the previous one within a second
        if (currentTimeMillis - mPrePageResumeTime < 1000L) {
            // The timestamp still moves forward on a skipped resume, so a steady run of resumes
            // spaced under 1000 ms apart is skipped as a whole. With resumes at 0, 600 and 1200
            // ms, only the first one runs.
            mPrePageResumeTime = currentTimeMillis;
            return;
        }
        mPrePageResumeTime = currentTimeMillis;
        super.onPageResume();
        mHasCameraPermission = mCameraManager.hasCameraPermission();
        if (mHasCameraPermission) {
            showSampleGuider();
            showGuiderInfo(mGuiderInfoText);
            updateSurfaceBackground();
        }
        CameraHelper.hideNavigationBar(mAct);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        UniApi.getLogger().d("camera", "onPictureTaken - jpeg, size: " + data.length);
        // An empty capture re-enables the shutter, clears the in-progress flag and restores touch
        // so the user can shoot again.
        if (data.length == 0) {
            toast("亲，拍照失败，请重重试", 0);
            setCameraCanTakePhoto(true);
            mIsTakePhoto = false;
            mPhotoTakeContainer.setDisableTouch(false);
            return;
        }
        Bitmap bitmap = CameraHelper.Bytes2Bitmap(data);
        mPhotoBitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        // A landscape-shaped JPEG is first turned by the camera's JPEG orientation, and the
        // general orientation correction below runs afterwards.
        if (bitmap.getWidth() > mPhotoBitmap.getHeight()) {
            mPhotoBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), mPhotoBitmap);
        }
        mPhotoBitmap = rotateImageToCorrectOrientation(mPhotoBitmap);
        // This keeps the top-left region that matches the screen area above the bottom sheet. On a
        // 1080 x 2400 screen with an 800 px sheet that region is 1080 x 1600. When cutBitmap
        // returns null, the rotated full image is kept.
        Bitmap croppedBitmap = cutBitmap(mPhotoBitmap, 0, 0, mScreenWidth, mScreenRealHeight - mSheetHeight);
        if (croppedBitmap != null) {
            mPhotoBitmap = croppedBitmap;
        }
        setCameraCanTakePhoto(false);
        mIvPictureShow.setVisibility(View.VISIBLE);
        mIvPictureShow.setImageBitmap(mPhotoBitmap);
        if (!mPhotoLocationPermissionController.hasAlbumLocationPermissions()) {
            mPhotoLocationPermissionController.requestAlbumLocationPermission();
        }
        showTakePhotoAnimation();
        mCameraControlContainer.setVisibility(View.GONE);
        hideFocusView();
        removeCurrentSampleGuider();
        mSampleGuiderContainer.setVisibility(View.GONE);
        // Compression and the query run on the global executor to keep file work off the main
        // thread. The file name is the current epoch milliseconds plus ".jpg".
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = System.currentTimeMillis() + ".jpg";
                String filePath = compressFile(getContext(), mPhotoBitmap, fileName);
                doQuery(filePath, true, false);
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The flag makes backGroundControl run once, on the first frame that arrives while the
        // flag is false. Every later frame returns at once.
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }
    }

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {
    }

    private OnScanButtonClickListener mOnScanButtonClickListener;
    private NavgationbarView mNavgationbarView;

    /**
     * 设置扫描按钮的点击监听器
     */
    public void setOnScanButtonClickListener(OnScanButtonClickListener onClickListener) {
        this.mOnScanButtonClickListener = onClickListener;
    }

    private MediaPlayer shootMP;

    public void shootSound() {
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // The click player is created only while the notification stream volume is non-zero. Once
        // created, it is reused on later calls.
        if (volume != 0) {
            if (shootMP == null) {
                shootMP = MediaPlayer
                        .create(mAct, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            }
        }
        if (shootMP != null) {
            shootMP.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        UniApi.getLogger().d("camera", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mHasSurfaceViewInit = true;
        UniApi.getLogger().d("camera", "surfaceCreated");
        if (mPowerCameraManager != null) {
            // A camera is opened only when none is held. surfaceDestroyed releases it, so a
            // recreated surface needs a new one.
            if (mPowerCameraManager.getCamera() == null) {
                mPowerCameraManager.setUpCamera();
            }
            updateZoomView();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mPowerCameraManager != null) {
            // The camera is released whenever the surface goes away, and it is reopened in
            // surfaceCreated.
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");
    }

    private String savePictureToAlbum(String bitmapPath, String albumName) {
        try {
            File srcFile = new File(bitmapPath);
            long timestamp = System.currentTimeMillis();

            // Android 10及以上版本使用MediaStore
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android.content.ContentValues values = new android.content.ContentValues();

                values.put(android.provider.MediaStore.Images.Media.TITLE, srcFile.getName());
                values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, srcFile.getName());
                values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // DATE_TAKEN is stored in milliseconds, while DATE_MODIFIED and DATE_ADDED are
                // stored in seconds, hence the division by 1000.
                values.put(android.provider.MediaStore.Images.Media.DATE_TAKEN, timestamp);
                values.put(android.provider.MediaStore.Images.Media.DATE_MODIFIED, timestamp / 1000);
                values.put(android.provider.MediaStore.Images.Media.DATE_ADDED, timestamp / 1000);

                // 设置存储路径和相册
                values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH,
                        android.os.Environment.DIRECTORY_PICTURES + "/" + albumName + "/");
                // IS_PENDING 1 keeps the entry hidden from other apps while the bytes are copied,
                // and it is set back to 0 after the copy.
                values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 1);

                // 插入到MediaStore并获取URI
                android.net.Uri uri = mAct.getContentResolver().insert(
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // 复制文件内容
                if (uri != null) {
                    java.io.OutputStream outputStream = null;
                    try {
                        outputStream = mAct.getContentResolver().openOutputStream(uri);
                        java.nio.file.Files.copy(srcFile.toPath(), outputStream);

                        // 更新MediaStore
                        values.clear();
                        values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0);
                        mAct.getContentResolver().update(uri, values, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 获取文件路径
                    String[] projection = { android.provider.MediaStore.Images.Media.DATA };
                    // The DATA column gives the file path of the new entry. Null is returned when
                    // the cursor is null or empty.
                    android.database.Cursor cursor = mAct.getContentResolver().query(uri, projection, null, null, null);
                    String path = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(0);
                        cursor.close();
                    }
                    return path;
                }
                return null;
            } else {
                // Android 10以下使用传统方式
                File outputDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                        android.os.Environment.DIRECTORY_PICTURES), albumName);
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                }

                // The copy gets its own "IMG_" name with the current epoch milliseconds, so it
                // does not reuse the source file name.
                File destFile = new File(outputDir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream outputStream = new FileOutputStream(destFile)) {
                    try (FileInputStream inputStream = new FileInputStream(srcFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }

                        // 通知相册更新
                        android.media.MediaScannerConnection.scanFile(mAct,
                                new String[]{destFile.getPath()},
                                null,
                                null);
                    }
                } catch (IOException e) {
                    UniApi.getLogger().d("photoselect", "err " + e.getMessage());
                }
                return destFile.getPath();
            }
        } catch (Exception e) {
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The album task is started again on every resume while album permission is held, so a
        // grant made while the page was away is picked up.
        if (mPhotoSelectorController.hasAlbumPermissions()) {
            updateViewPagePermission();
            mPhotoSelectorController.startPhotoSelectTask();
        }
        mNavgationbarView.setStatusBarEnable(true);
        mNavgationbarView.setStatusBarDarkStyleMode(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPhotoSelectorController.hasAlbumPermissions()) {
            mPhotoSelectorController.startPhotoSelectTask();
        }
        initCameraManager();
        initView(view);
        initData();
        requestCameraGuideInfo();
        // Without camera permission, a dialog that points to settings is requested with a custom
        // title and positive button, and its exposure is tracked.
        if (!mHasCameraPermission) {
            if (mCameraManager != null) {
                HashMap params = new HashMap<>();
                params.put("dialog_title", "允许云游使用摄像头？");
                params.put("dialog_button_positive", "去设置");

                mCameraManager.requestCameraPermission("请在设置中开启摄像头权限用于「拍照讲解」", params);
                UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_take_photo.permission", mPageName, "ask_take_photo_permission", null);
            }
        }
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.30445158.0.0";
    }
}
