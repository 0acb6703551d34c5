package com.taobao.trip.commonbusiness.ui.ask;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.Utilz;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.photoselect.loader.BitmapCache;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.aiask.AIAskInputView;
import com.taobao.trip.commonbusiness.aiask.manager.AIAskWebMemoryCacheManager;
import com.taobao.trip.commonbusiness.fliggycontainer.TrackArgsUtil;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.commonbusiness.ui.ask.bean.SampleGuiderBean;
import com.taobao.trip.commonbusiness.ui.ask.bean.TabBean;
import com.taobao.trip.commonbusiness.ui.ask.crop.ImageCropFragment;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.SampleGuiderAdapter;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.widget.NavgationbarView;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AskCameraFragment extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback, OnCloseDialogFragment {
    private static final String TAG;
    private int current_page_mode;
    private AIAskInputView mAiAskInputView;
    private View mArrowBtn;
    private View mAskAboveBg;
    private View mAskControlContainer;
    private View mCameraControlContainer;
    private boolean mCloseInputText;
    private boolean mCropGotoExplain;
    private String mCurQueryFilePath;
    private TabBean mCurrentBean;
    private String mDoudiFailMsg;
    private String mExplainImageUrl;
    private double mFileSize;
    private String mFromPage;
    private boolean mHasCameraPermission;
    private Handler mHandler;
    private String mInputMessage;
    private boolean mIsBrightnessAdjusting;
    private ZenvelixImageView mIvPictureShow;
    private String mLocalPicPath;
    private NavgationbarView mNavgationbarView;
    private Bitmap mPhotoBitmap;
    private int mPhotoCollapseHeight;
    private View mPhotoConfirmContainer;
    private int mPhotoExpandHeight;
    private FoldableLinearLayout mPhotoTakeContainer;
    private String mPageName;
    private View mQueryContainer;
    private boolean mQueryGuideTimout;
    private SurfaceView mSfSurfaceView;
    private SampleGuiderAdapter mSampleGuiderAdapter;
    private List<TabBean> mTabBeanList;
    private String mType;
    private String mUploadErrMsg;
    private int mUploadProgress;
    private long mUploadStartTime;
    private String mUploadStatus;
    private long mUploadTime;
    private String mUuid;
    private ImageCropFragment mImageCropFragment = null;
    private boolean mIsTakePhoto = false;
    private boolean mHasCameraPreviewReady = false;
    private boolean mHasFinishInit = false;
    private boolean mIsExpand = false;
    private String currentFlashMode = "off";
    private int mCurrentOrientation;
    private long mConfirmClickTime;

    private void backEvent() {
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }

    /**
     * 添加埋点参数
     * **/
    private Map<String, String> buildBizArgs(Map<String, String> params){
        // A null input gives an empty map rather than null, so callers can always pass the result
        // on.
        Map<String, String> exArgs = new HashMap<>();
        if(params==null){
            return  exArgs;
        }
        // The parameters go as a single URL encoded JSON string under the bizArgs key.
        String bizArgs = TrackArgsUtil.encodeURL(JSON.toJSONString(params));
        exArgs.put("bizArgs", bizArgs);

        return exArgs;
    }
    /**
     * 初始化完成、有相机权限且预览就绪后隐藏占位图
     * **/
    private void backGroundControl() {

        // Runs its body at most once; the placeholder is hidden only after init, permission and
        // preview are all ready, whichever order they arrive in.
        if (mHasFinishInit)
            return;
        if (!mHasCameraPermission)
            return;
        if (!mHasCameraPreviewReady)
            return;
        // 以上条件都已经准备好
        if (mIvPictureShow != null) {
            mIvPictureShow.setVisibility(View.GONE);
        }

        mHasFinishInit = true;
    }

    private void backToTakePhoto() {
        mQueryGuideTimout = false;
        // Drops a pending message 1 so it cannot fire after the page is back in capture mode.
        mHandler.removeMessages(1);
        mPhotoConfirmContainer.setVisibility(View.GONE);
        mQueryContainer.setVisibility(View.GONE);
        mAiAskInputView.setVisibility(View.GONE);
        mCameraControlContainer.setVisibility(View.VISIBLE);
        mAskAboveBg.setVisibility(View.VISIBLE);
        showSampleGuider();
        // Leaves the photo panel collapsed, offset by the difference between its expanded and
        // collapsed heights.
        mPhotoTakeContainer.setTranslationY(mPhotoExpandHeight - mPhotoCollapseHeight);
        if (mIsExpand) {
            // The arrow is turned back from 180 to 0 only when the panel was expanded.
            mIsExpand = !mIsExpand;
            rotateView(mArrowBtn, mIsExpand ? 180 : 0, mIsExpand ? 0 : 180);
            mPhotoTakeContainer.setExpandState(mIsExpand);
        }
        mAskControlContainer.setTranslationY(0);
        // 仅仅清空本地存储信息
        mLocalPicPath = null;
        mPhotoBitmap = null;
        mExplainImageUrl = null;
        mUploadErrMsg = null;
        mNavgationbarView.setVisibility(View.VISIBLE);
        setCameraCanTakePhoto(true);
        mIsTakePhoto = false;
        mPhotoTakeContainer.setDisableTouch(false);
        // Mode 1 is the capture state; closePage treats mode 2 as a step back to capture instead
        // of a page exit.
        current_page_mode = 1;
        if (mAiAskInputView != null) {
            mAiAskInputView.clearInput();
        }
        mInputMessage = null;
    }

    private void changeTabHighLightWithPhotoType() {
        if (mCurrentBean == null || mTabBeanList == null) {
            return ;
        }
        int position = mTabBeanList.indexOf(mCurrentBean);
        // Stops when the adapter holds fewer items than the current tab's position.
        if (mSampleGuiderAdapter.getCount() <= position) {
            return;
        }
        JSONObject bizPic = mSampleGuiderAdapter.getItem(position).bizPic;
        // The highlight moves only when the current tab has no sample picture and no photoType
        // argument was given; then the first tab with a sample picture is chosen.
        if (bizPic != null) {
            return;
        }
        String photoType = getParamValue("photoType", null);
        if (!TextUtils.isEmpty(photoType)) {
            return;
        }
        for (int i = 0; i < mSampleGuiderAdapter.getCount(); i++) {
            bizPic = mSampleGuiderAdapter.getItem(i).bizPic;
            if (bizPic != null) {
                setSelectTabTextHighLight(i);
                return;
            }
        }
    }

    private void clearImageCache() {
        BitmapCache.clearCache();
    }

    private void closePage() {

        // Close requests are ignored while the crop page is shown.
        if (mImageCropFragment != null && mImageCropFragment.isAdded()) {
            return;
        }
        if (current_page_mode == 2) {
            backToTakePhoto();
        } else {
            DBManager.getInstance().delValue("_ai_query");
            // The stored image path is removed only when cropping led on to the explain page.
            if (mCropGotoExplain) {
                DBManager.getInstance().delValue("_ai_img_path");
            }
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();
        }
    }

    private String compressFile(Context context, Bitmap bitmap, String compressPath) {
        // Returns null for a null bitmap or context, and when the file cannot be opened or
        // written.
        if (bitmap == null || context == null){
            return null;
        }
        String filePath = Utilz.getFullFileName(context, "upload", compressPath);
        UniApi.getLogger().d("photoselect", "compressFile [" + filePath + "]");

        try {
            FileOutputStream out = new FileOutputStream(filePath);
            BitmapUtils.compressByConfig(out, bitmap);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
            filePath = null;
        } catch (IOException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
            filePath = null;
        }

        return filePath;
    }

    private void confirmPhoto() {
        // The click time is stored before tracking and the jump to the explain page.
        mConfirmClickTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("query", mInputMessage);
        String aiAskSessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
        params.put("type", mType);
        params.put("sessionId", aiAskSessionId);
        params.put("uuid",mUuid);
        params.put("network",Utils.getNetworkSpeedDesc());
        params.put("photoSize", String.valueOf(mFileSize));
        params.put("lat",String.valueOf(Utils.getCurrentLatitude()));
        params.put("lng",String.valueOf(Utils.getCurrentLongitude()));
        params.put("pic", mExplainImageUrl);
        // The quality percentage is sent as a fraction: 80 becomes "0.8".
        params.put("quality", String.valueOf(Utils.getCompressQuality()/100.0));
        UniApi.getUserTracker().uploadClickProps(null,"Button-ai_ask_photo_query_submit",buildBizArgs(params),"181.30445158.ai_ask_photo_query.submit");
        trackConfirmUpload(params);

        jumpToExplain(mExplainImageUrl, mInputMessage, false, true);
    }

    /**
     * Splits decimal degrees into the degrees/minutes/seconds rational form, seconds in
     * thousandths: 30.5 gives "30/1,30/1,0/1000". Casts truncate toward zero, so a negative input
     * puts the sign on every nonzero part.
     */
    private String convertToExifFormat(double coordinate) {
        int degrees = (int) coordinate;
        double minutes = (coordinate - degrees) * 60;
        int minutesInt = (int) minutes;
        double seconds = (minutes - minutesInt) * 60;
        return degrees + "/1," + minutesInt + "/1," + (int)(seconds * 1000) + "/1000";
    }

    
    // ========== 辅助方法 ==========
    
    private File createTempFileWithExif(Bitmap bitmap, String originalFileName) {
        try {
            // 创建临时文件
            File tempFile = new File(mAct.getCacheDir(), "temp_" + originalFileName);
            
            // 将Bitmap保存到临时文件
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                // The stream is closed by the try block before writeExifToFile runs, so the Exif
                // step sees the complete JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, Utils.getCompressQuality(), fos);
            }
            
            // 写入Exif信息
            writeExifToFile(tempFile.getAbsolutePath());
            
            return tempFile;
            
        } catch (Exception e) {
            Log.e(TAG, "创建临时文件失败: " + e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Neither stream is closed here; the caller owns both.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
    }
    
    /**
     * Returns null when the query gives no row, the DATA column is missing, or the query throws.
     */
    private String getPathFromUri(Uri uri) {
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = mAct.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        return cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "获取文件路径失败: " + e.getMessage(), e);
        }
        return null;
    }
    
    private String getCurrentDateTime() {
        // The colon separated date layout matches the Exif DateTime format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }
    
    private int getDeviceRotation() {
        // 获取当前设备方向
        return mCurrentOrientation;
    }

    private void cropPhoto() {
        if(!mCloseInputText){
            mAiAskInputView.refreshExpandStatus(false);
        }
        jumpToCropPage();
    }

    private Bitmap cutBitmap(Bitmap origin, int cropLeft, int cropTop, int cropWidth, int cropHeight) {
        if (origin != null) {
            try {
                // 计算比例
                int originBitmapWidth = origin.getWidth();
                int originBitmapHeight = origin.getHeight();
                // The crop rectangle is in surface view pixels and is scaled to bitmap pixels: a
                // 1080 wide bitmap on a 540 wide view gives rate 2, so cropLeft 10 becomes x 20.
                float rateWidth = (float) originBitmapWidth / mSfSurfaceView.getWidth();
                float rateHeight = (float) originBitmapHeight / mSfSurfaceView.getHeight();

                int x = (int) (cropLeft * rateWidth);
                int y = (int) (cropTop * rateHeight);
                int width = (int) (cropWidth * rateWidth);
                int height = (int) (cropHeight * rateHeight);

                // Any failure, such as a rectangle beyond the bitmap, is caught, and the method
                // then returns null, as it does for a null origin.
                return Bitmap.createBitmap(origin, x, y, width, height);

            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, "cut failed,used origin!");
            }
        }
        return null;
    }

    private void doQuery(final String filePath, final boolean needDel, boolean shouldShowProgress) {
        // Recording the path first lets the listener callbacks tell whether they belong to the
        // newest upload.
        mCurQueryFilePath = filePath;
        mUploadErrMsg = null;
        if (shouldShowProgress) {
            showProgressDialog("正在上传照片");
        }
        // The id is the current time in milliseconds plus a random 0 to 999 suffix, so two uploads
        // in the same millisecond rarely collide.
        String bizId = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        UploadTaskListener listener = new UploadTaskListener() {

            @Override
            public void onCancel(PhotoTask p) {
                dismissProgressDialog();
                // A cancelled upload shows mDoudiFailMsg instead of an uploader message, and no
                // upload status is tracked.
                mUploadErrMsg = mDoudiFailMsg;
                if (needDel) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onWait(PhotoTask p) {
                if (!NetworkUtil.h(mAct)) {
                    ZenvelixPhotoUploader.cancelTask(p);
                }
            }

            @Override
            public void onStart(PhotoTask p) {
                mUploadStartTime = System.currentTimeMillis();
            }

            @Override
            public void onResume(PhotoTask p) {
            }

            @Override
            public void onPause(PhotoTask p) {
                // A paused upload is cancelled rather than kept for resuming, which is why
                // onResume does nothing.
                ZenvelixPhotoUploader.cancelTask(p);
            }

            @Override
            public void onProgress(PhotoTask p, int percent) {
                mUploadStatus = "uploading";
                mUploadProgress = percent;
                mUploadTime = System.currentTimeMillis() - mUploadStartTime;
                trackUploadStatus();
            }

            @Override
            public void onSuccess(PhotoTask p, String url) {
                dismissProgressDialog();
                // Only the latest request may set the image URL and query guide; a slower, older
                // upload finishing later is still tracked and cleaned up but cannot replace the
                // current result.
                if (filePath.equals(mCurQueryFilePath)) {
                    mExplainImageUrl = url;
                    requestQuestionGuide(url);
                }
                // The size is read before the file may be deleted below, in megabytes: 2,097,152
                // bytes gives 2.0.
                mFileSize = (double) ((double) new File(filePath).length() / (1024 * 1024));
                mUploadStatus = "success";
                mUploadProgress = 100;
                mUploadTime = System.currentTimeMillis() - mUploadStartTime;
                trackUploadStatus();
                if (needDel) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onFailure(PhotoTask p, String errMsg) {
                dismissProgressDialog();
                if (filePath.equals(mCurQueryFilePath)) {
                    // A failure from an older upload does not overwrite the error of the current
                    // one.
                    mUploadErrMsg = getUploadErrorMsg(errMsg);
                }
                mUploadStatus = "failed";
                mUploadProgress = 0;
                mUploadTime = System.currentTimeMillis() - mUploadStartTime;
                trackUploadStatus();
                if (needDel) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onCompress(PhotoTask p) {

            }
        };
        // The uploader cache is turned off, and the file at filePath is the one uploaded.
        ZenvelixPhotoUploader.with(mAct).setFilePath(filePath).setNeedCache(false).setBizId(bizId).setUploadListener(listener).launch();
    }

    private void endBrightnessAdjustment() {
        mIsBrightnessAdjusting = false;

    }

    private void fadeInout(final View view, final long fadeIn, final long stay, final long fadeOut) {
        // Cancelling first lets a repeat call restart from alpha 0 instead of stacking animations;
        // the exposure is tracked on every call.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_take_photo.guide",mPageName,"ask_take_photo_guide",null);
        view.animate()
                .alpha(1f)
                .setDuration(fadeIn)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.animate()
                                        .alpha(0f)
                                        .setDuration(fadeOut)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.setVisibility(View.GONE);
                                            }
                                        }).start();
                            }
                        }, stay);
                    }
                })
                .start();
    }
    /**
     * Cycles off, auto, on, then back to off; any other current value goes to off.
     */
    private String getNextFlashMode(){
        //当前闪光灯模式自动切换为 自动 闪光灯开 闪光灯关
        if(("off").equals(currentFlashMode)){
            return "auto";
        }else if(("auto").equals( currentFlashMode)){
            return "on";
        }else {
            return "off";
        }
    }

    /**
     * Lookup order is fragment arguments, then the query parameter of the intent data, then the
     * default; an empty string counts as missing at each step.
     */
    private String getParamValue(String key, String defaultValue) {
        String data = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = bundle.getString(key);
        }
        if (TextUtils.isEmpty(data)) {
            data = mAct.getIntent().getData().getQueryParameter(key);
        }
        if (TextUtils.isEmpty(data)) {
            data = defaultValue;
        }
        return data;
    }

    private List<SampleGuiderBean> getSampleGudierAdapterData() {
        List<SampleGuiderBean> list = new ArrayList<>();
        if (mTabBeanList != null && !mTabBeanList.isEmpty()) {
            for (int i = 0; i < mTabBeanList.size(); i++) {
                TabBean tabBean = mTabBeanList.get(i);
                JSONObject bizPic = getSampleGuideBizPic(tabBean.bizType);
                // 没有示例图时清空tab文案
                if (bizPic == null) {
                    // This changes the shared TabBean itself, so the blank text stays for later
                    // readers of mTabBeanList.
                    tabBean.content = "";
                }
                SampleGuiderBean guiderBean = new SampleGuiderBean();
                guiderBean.bizType = tabBean.bizType;
                guiderBean.bizPic = bizPic;
                list.add(guiderBean);
            }
        }
        return list;
    }


}
