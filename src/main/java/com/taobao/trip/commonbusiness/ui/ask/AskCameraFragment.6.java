package com.taobao.trip.commonbusiness.ui.ask;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.aiask.manager.AIAskWebMemoryCacheManager;
import com.taobao.trip.commonbusiness.ui.ask.bean.SampleGuiderBean;
import com.taobao.trip.commonbusiness.ui.ask.net.AskQuestionGuideMtop;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.SampleGuiderAdapter;
import com.taobao.trip.commonbusiness.ui.ocr.PowerCameraNewManager;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class AskCameraFragment  extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback, SurfaceHolder.Callback ,
        Camera.PreviewCallback, OnCloseDialogFragment {
    private JSONObject mInitSampleGuideKVData;

    private ZenvelixImageView mIvPictureShow;

    private ImageView mIvTakePhoto;

    private Handler mHandler;

    private JSONObject mSampleGuideKVData;

    private PowerCameraNewManager mPowerCameraManager;

    private static final String TAG = AskCameraFragment.class.getSimpleName();

    private int current_page_mode;

    private SampleGuiderAdapter mSampleGuiderAdapter;

    private String mPageName;

    private boolean mQueryGuideTimout = false;

    private boolean mCloseQuestionList = false;

    private void requestQuestionGuide(String picUrl) {
        AskQuestionGuideMtop.Request request = new AskQuestionGuideMtop.Request();
        String sessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
        request.sessionId = sessionId;
        request.picUrl = picUrl;
        setQuestionGuideLocation(request);
        FusionMessage message = new MTopNetTaskMessage<>(request, AskQuestionGuideMtop.Response.class);
        long beginTime = System.currentTimeMillis();
        // The fallback timer is only armed while the question list is open. When it fires,
        // mHandler gets message 1 after queryGuideTimeout ms, which defaults to 2000.
        if (!mCloseQuestionList) {
            // 超时后由mHandler处理，展示默认引导
            int timeout = UniApi.getConfigCenter().getInt("zenvelix_ai_ask", "queryGuideTimeout", 2000);
            mHandler.sendEmptyMessageDelayed(1, timeout);
        }
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                super.onCancel();
                // Every callback first checks mCloseQuestionList and then mQueryGuideTimout. Once
                // the list is closed or the timeout path has run, a late cancel, failure or result
                // must not show anything.
                if (mCloseQuestionList) {
                    return;
                }
                if (mQueryGuideTimout) {
                    return;
                }
                startQueryGuideDefault();
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                long endTime = System.currentTimeMillis();
                // Tracking is wrapped in its own try so that a tracking error cannot skip the
                // default-guide fallback below.
                try {
                    HashMap<String, String> params = new HashMap<>(4);
                    params.put("time", String.valueOf(endTime - beginTime));
                    params.put("success", "false");
                    params.put("spm", "181.30445158.ai_ask_photo_query.questionGuide");
                    params.put("sessionId", sessionId);
                    if (msg != null) {
                        params.put("code", String.valueOf(msg.getErrorCode()));
                        params.put("msg", msg.getErrorMsg());
                    }
                    UniApi.getUserTracker().trackOriginalCommitEvent(mPageName, 19999,
                            "ai_ask_take_photo_question_guide", null, null, params);
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, "requestQuestionGuide err " + e.getMessage());
                }
                if (mCloseQuestionList) {
                    return;
                }
                if (mQueryGuideTimout) {
                    return;
                }
                startQueryGuideDefault();
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                long endTime = System.currentTimeMillis();
                try {
                    HashMap<String, String> params = new HashMap<>(4);
                    params.put("time", String.valueOf(endTime - beginTime));
                    params.put("success", "true");
                    params.put("spm", "181.30445158.ai_ask_photo_query.questionGuide");
                    params.put("sessionId", sessionId);
                    UniApi.getUserTracker().trackOriginalCommitEvent(mPageName, 19999,
                            "ai_ask_take_photo_question_guide", null, null, params);
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, "requestQuestionGuide err " + e.getMessage());
                }
                if (mCloseQuestionList) {
                    return;
                }
                // In page mode 1 the guide result is ignored, but the success event above is still
                // tracked.
                if (current_page_mode == 1) {
                    return;
                }
                if (mQueryGuideTimout) {
                    return;
                }
                if (msg != null && msg.getResponseData() != null) {
                    try {
                        // If the response data is missing or does not parse, the exception is only
                        // logged and no guide is shown.
                        JSONObject data = JSON.parseObject(((AskQuestionGuideMtop.Response) msg.getResponseData()).getData());
                        // A result that arrives 2000 ms or more after the send is dropped whatever
                        // queryGuideTimeout is set to, and no default guide is shown in its place.
                        if (endTime - beginTime < 2000L) {
                            JSONArray questionList = data.getJSONArray("questionList");
                            setQueryGuideText(questionList);
                            startQueryAnim();
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().e(TAG, "requestQuestionGuide err " + e.getMessage());
                    }
                }
            }
        });
        FusionBus.getInstance().sendMessage(message);
    }

    /**
     * Returns the input bitmap unchanged when it is null, when there is no camera manager, or when
     * rotation throws.
     */
    private Bitmap rotateImageToCorrectOrientation(Bitmap bitmap) {
        if (bitmap == null || mPowerCameraManager == null) {
            return bitmap;
        }

        try {
            // 获取当前设备旋转角度
            int rotation = getDeviceRotation();
            // 如果需要旋转，使用360减去旋转角度（与拍照时的方向相反）
            if (rotation != 0) {
                // The image is turned opposite to the device rotation, so a device at 90 gives a
                // 270 degree turn.
                bitmap = CameraHelper.rotaBitmap(360 - rotation, bitmap);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "Failed to rotate image: " + e.getMessage());
        }

        return bitmap;
    }

    /**
     * 旋转视图
     */
    private void rotateView(View view, float startAngle, float endAngle) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", startAngle, endAngle);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 保存图片到相册（适配Android Q版本分区存储）
     * 同时在照片的EXIF中写入位置信息
     * @param bitmap 要保存的图片
     * @param appName 用作子目录名
     * @return 保存的图片路径，失败返回null
     */
    private String savePictureToAlbum(Bitmap bitmap, String appName) {
        if (bitmap == null || mAct == null) {
            return null;
        }

        try {
            long currentTime = System.currentTimeMillis();
            String fileName = currentTime + ".jpg";

            // Android Q及以上版本先创建带EXIF的临时文件，再保存到相册
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // fileName is only used on Q and above. The legacy path builds its own
                // "IMG_<time>.jpg" name from the same currentTime.
                return savePictureWithExifQ(bitmap, appName, fileName, currentTime);
            } else {
                // Android Q以下版本传统方式
                return savePictureWithExifLegacy(bitmap, appName, currentTime);
            }

        } catch (Exception e) {
            UniApi.getLogger().e("photoselect", "err " + e.getMessage());
            Log.e(TAG, "保存照片失败: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 保存图片到相册（旧版本）
     */
    private String savePictureToAlbumOld(Bitmap bitmap, String appName) {
        if (bitmap == null || mAct == null) {
            return null;
        }

        try {
            long currentTime = System.currentTimeMillis();
            String fileName = currentTime + ".jpg";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android Q及以上：使用MediaStore API
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // DATE_TAKEN is in milliseconds, while DATE_MODIFIED and DATE_ADDED are in
                // seconds, hence the division by 1000.
                values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000);
                values.put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000);

                // 设置存储路径
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName + "/");
                // IS_PENDING 1 keeps the row hidden from other apps until the JPEG is fully
                // written and the flag is reset to 0.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                Uri uri = mAct.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream outputStream = mAct.getContentResolver().openOutputStream(uri)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

                        // 完成保存，清除IS_PENDING标记
                        values.clear();
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        mAct.getContentResolver().update(uri, values, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 获取文件路径
                String filePath = null;
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = mAct.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                    cursor.close();
                }
                return filePath;
            }

            // Android Q以下：传统方式
            File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            File file = new File(appDir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The legacy path writes at quality 100, while the Q path above writes at 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                // 通知媒体库扫描
                MediaScannerConnection.scanFile(mAct, new String[]{file.getPath()}, null, null);
            } catch (IOException e) {
                UniApi.getLogger().d("photoselect", "err " + e.getMessage());
            }
            return file.getPath();
        } catch (Exception e) {
            UniApi.getLogger().e("photoselect", "err " + e.getMessage());
            return null;
        }
    }

    /**
     * Android Q以下版本：保存照片并在EXIF中写入位置信息
     */
    private String savePictureWithExifLegacy(Bitmap bitmap, String appName, long currentTime) {
        try {
            File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            File file = new File(appDir, "IMG_" + currentTime + ".jpg");

            // 先保存Bitmap到文件
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, Utils.getCompressQuality(), fos);
            }

            // 在文件中写入位置信息
            writeExifToFile(file.getAbsolutePath());

            // 通知媒体库扫描
            MediaScannerConnection.scanFile(mAct, new String[]{file.getPath()}, null, null);

            Log.d(TAG, "照片已保存（旧版本），包含位置信息");
            return file.getPath();
        } catch (Exception e) {
            Log.e(TAG, "旧版本保存失败: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Android Q版本：先创建带EXIF的临时文件，再保存到相册
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private String savePictureWithExifQ(Bitmap bitmap, String appName, String fileName, long currentTime) {
        try {
            // 1. 创建临时文件并写入带EXIF的图片
            File tempFile = createTempFileWithExif(bitmap, fileName);
            if (tempFile == null) {
                return null;
            }

            // 2. 使用MediaStore API保存到相册
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName + "/");

            Uri uri = mAct.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // When the insert fails, the temp file is removed before returning null.
            if (uri == null) {
                tempFile.delete();
                return null;
            }

            // 3. 将临时文件（带EXIF）的内容写入相册
            try (OutputStream outputStream = mAct.getContentResolver().openOutputStream(uri);
                 FileInputStream inputStream = new FileInputStream(tempFile)) {

                if (outputStream != null) {
                    copyStream(inputStream, outputStream);
                    Log.d(TAG, "照片已保存到相册，包含位置信息");
                }
            }

            // 4. 删除临时文件
            tempFile.delete();

            // 5. 返回相册路径
            return getPathFromUri(uri);

        } catch (Exception e) {
            Log.e(TAG, "Android Q保存失败: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * 保存状态
     */
    private void saveSampleGuideKVData() {
        // The whole guide map is written under one key, replacing what was stored before.
        DBManager.getInstance().setKeyValue("takePhotoTypeGuide", mSampleGuideKVData.toJSONString());
    }

    /**
     * Counts an item at most once per fragment instance. The stored count is only raised while it
     * still equals the value captured in mInitSampleGuideKVData. For example, with init 2 and
     * stored 2 it stores 3, and later calls see 3 against 2 and change nothing.
     */
    private void saveShowCountToKV(int position) {
        // Positions at or past the adapter count are ignored, as are items without bizPic.
        if (mSampleGuiderAdapter.getCount() <= position) {
            return;
        }
        SampleGuiderBean item = mSampleGuiderAdapter.getItem(position);
        if (item.bizPic == null) {
            return;
        }
        String materialId = item.bizPic.getString("materialId");
        // The count key is bizType_materialId, while the last-show time is kept once per bizType
        // in bizType_lastShowTime.
        String key = item.bizType + "_" + materialId;
        int initShowCount = Utils.parseInt(mInitSampleGuideKVData.getString(key));
        // Negative parse results are treated as 0 on both sides of the comparison.
        initShowCount = initShowCount < 0 ? 0 : initShowCount;

        int kvShowCount = Utils.parseInt(mSampleGuideKVData.getString(key));
        kvShowCount = kvShowCount < 0 ? 0 : kvShowCount;

        if (kvShowCount == initShowCount) {
            mSampleGuideKVData.put(key, "" + (kvShowCount + 1));
            String lastShowTimeKey = item.bizType + "_lastShowTime";
            mSampleGuideKVData.put(lastShowTimeKey, "" + System.currentTimeMillis());
            //保存KV
            saveSampleGuideKVData();
        }
    }

    /**
     * Passing true hides the captured picture, restarts the preview and re-enables the shutter.
     * Passing false only dims the button and leaves clickability and the preview as they were.
     */
    private void setCameraCanTakePhoto(boolean canTake) {
        if (canTake) {
            mIvPictureShow.setVisibility(View.GONE);
            if (mPowerCameraManager != null) {
                mPowerCameraManager.startPreview();
            }
            mIvTakePhoto.setAlpha(1f);
            mIvTakePhoto.setClickable(true);
        } else {
            mIvTakePhoto.setAlpha(0.6f);
        }
    }
}
