package com.taobao.trip.commonbusiness.ui.ask;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.navbar.components.button.ZenvelixIconFontComponent;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.commonbusiness.aiask.AIAskInputView;
import com.taobao.trip.commonbusiness.aiask.KeyboardHeightProvider;
import com.taobao.trip.commonbusiness.ui.ask.bean.TabBean;
import com.taobao.trip.commonbusiness.ui.ask.crop.ImageCropFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.IPhotoFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.PhotoFragmentPagerAdapter;
import com.taobao.trip.commonbusiness.ui.ask.photo.adapter.OnGridItemClickListener;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.CameraManager;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoLocationPermissionController;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoSelectorController;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.SampleGuiderAdapter;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.SampleGuiderViewPager;
import com.taobao.trip.commonbusiness.ui.ocr.PowerCameraNewManager;
import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;
import com.taobao.trip.commonbusiness.utils.ImageUtil;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.widget.NavgationbarView;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskCameraFragment extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback, OnCloseDialogFragment {
    private static final String TAG = AskCameraFragment.class.getSimpleName();

    private static final String KEY_RANDOM_ORDER = "randomOrder";
    private static final String KEY_NEED_SHOW = "needShow";
    public static final String KEY_SAMPLE_GUIDE = "takePhotoTypeGuide";
    private static final String KEY_IMAGE_PATH = "_ai_img_path";
    private static final String KEY_QUERY = "_ai_query";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. The product fits in an int before widening to long.
     */
    private static final long LOW_STORAGE_SIZE = 10 * 1024 * 1024; //判断空间不足
    private static final int FOCUS_SHOW_TIMEOUT = 2000;
    private static final int MODE_TAKE_PHOTO = 1; //拍照模式
    private static final int MODE_PHTO_CONFIRM = 2; //确认模式
    // AB:  拍照首页按钮 点击事件
    public static final String SPM_AB = "181.30445158";

    private NavgationbarView mNavgationbarView; //自定义导航栏
    private ZenvelixImageView mIvPictureShow;//选择照片的预览区域
    private View mCameraControlContainer;//控制区域
    private View mArrowBtn;//返回按钮
    private View mQueryContainer;//AI从相册选择图片的搜索区域
    private TextView mQueryGuideOne, mQueryGuideTwo, mQueryGuideThree;
    private ImageView mIvTakePhoto;//拍照或者AI询问按钮
    private TextView mMyPhotosView, mAllPhotosView;//我的图片，askAI
    private boolean mIsTakePhoto = false;//是否点击了拍照或者ask
    private SurfaceView mSfSurfaceView;
    private boolean mHasSurfaceViewInit = false;//预览界面初始化完成
    private boolean mHasCameraPreviewReady = false;//相机预览已就绪
    private ImageCropFragment mImageCropFragment = null; //图片裁剪fragment
    private boolean mHasFinishInit = false; //当前页面初始化完成标识
    private Bitmap mPhotoBitmap;
    private String mAppkey = "";
    private double mFileSize;  //传的图片大小 单位byte
    private ZenvelixIconFontComponent mFlashComponent;
    private String mType; //跳转类型
    private String mInputMessage; //搜索的文本
    private String mDoudiFailMsg;//抖地识别失败提示的文案
    private AIAskInputView mAiAskInputView; //屏幕底部输入框
    private LinearLayout mInputContainer;
    private FrameLayout mFlWhiteScreen;
    private String mPageName = "Ask_Take_Photo";//页面跳转来源字段
    private String mFromPage;
    private String mSourcePage;//跳转页面来源字段
    private String mUuid;
    private View mAskQueryContainerOne, mAskQueryContainerTwo, mAskQueryContainerThree;
    private View mSampleGuiderContainer;
    private TextView mSampleGuiderTip;
    private View mNewGuiderContainer;
    private ViewPager mViewPager;
    private PhotoFragmentPagerAdapter mPageAdapter;
    private IPhotoFragment mCurrentFragment;
    private SampleGuiderAdapter mSampleGuiderAdapter;
    private SampleGuiderViewPager mSampleGuiderViewPager;
    private long mPrePageResumeTime;//前一个页面进入时间
    private Handler mHandler;
    private final int MSG_QUERY_GUIDE_TIMEOUT = 1;
    private final int MSG_HIDE_FOCUS = 2;
    private int current_page_mode = MODE_TAKE_PHOTO; //当前页面模式
    private String mExplainImageUrl, mExplainPageUrl;// 拍照后跳转当前页面上传的url
    private CameraManager mCameraManager;
    private PowerCameraNewManager mPowerCameraManager;
    private PhotoLocationPermissionController mPhotoLocationPermissionController;
    private PhotoSelectorController mPhotoSelectorController;
    private OrientationEventListener mOrientationEventListener;
    private boolean mCropGotoExplain;// 拍照或相册照片后是否跳转 提问页
    private static final String SWITCH_SHOW_CROP_PIC = "show_crop_pic"; //拍照或相册照片后是否展示截图页
    private static final String SWITCH_GO_TO_EXPLAIN = "goto_explain"; //截图页点提问，是否跳转 提问页  true 走原逻辑 false直接结果页

    private static final String SWITCH_CLOSE_GUIDER_INFO_NOPERM = "close_guider_info_noperm"; //无相机权限情况置灰样图疑似底部信息关闭不展示
    private String mLocalPicPath;
    private boolean mShowCropPic;
    private static final String SWITCH_CLOSE_QUESTION_LIST = "close_question_list";
    private boolean mCloseQuestionList;
    private static final String SWITCH_CLOSE_INPUT_TEXT = "close_input_text"; //非相机页展示文本输入框-开关
    private boolean mCloseInputText;
    private long mUploadStartTime; //压缩图片开始时间
    private long mUploadTime; //上传图片总耗时
    private String mCurQueryFilePath; //质量检测后的图片地址
    private String mUploadStatus; //图片质量状态信息上报
    private String mUploadErrMsg;
    private int mUploadProgress;

    private static final String ORANGE_GROUP_NAME = "zenvelix_ai_ask";

    private JSONArray mPhotoTypeJsonArray;//样图数组
    private JSONArray mGuiderInfoText;//底部样图引导信息
    private boolean mExistSampleGuider;//存在拍照类型引导
    private JSONObject mSampleGuideKVData;//拍照类型引导上报数据kv
    private JSONObject mInitSampleGuideKVData;//初始化页面时切换样图信息

    private boolean mHasCameraPermission;

    private Handler mTimeoutHandler;  //震动时间定时器

    //样图切换
    private FoldableLinearLayout mPhotoTakeContainer;
    private LinearLayout mAskTabContainer;//发现页融合
    private View mAskControlContainer;//发现页融合
    private View mBrightnessContainer;
    private View mPhotoConfirmContainer;
    private View mAskConfirmContainer;
    private boolean mIsExpand = false;
    private String currentFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    private boolean mHasShowGuiderInfo = false;// 是否已经展示过底部样图引导信息了

    private TextView mCurrentZoomView;

    private ImageView mBrightnessSun;
    private View mBrightnessLine;
    private View mAskAboveBg;
    private int mTouchSlop;
    private float mInitialTouchX; // 手指点击初始 X 坐标
    private float mInitialTouchY; // 手指点击初始 Y 坐标
    private int mInitialBrightness; // 点击时初始亮度值
    private boolean mIsBrightnessAdjusting = false; // 是否正在调整亮度
    // 播放照片拍照声音的MediaPlayer
    private MediaPlayer shootMP;
    private boolean mIsMoving = false;
    private static final long SHEET_OUT_DURATION = 300;
    private int mSheetHeight; // 初始折叠高度
    private int mPhotoCollapseHeight;
    private int mPhotoExpandHeight;
    private int mScreenHeight;
    private int mScreenRealHeight;
    private int mScreenWidth;
    private boolean mQueryGuideTimout;
    private FocusIndicatorView mFocusIndicator;
    private IOnTouchCallback mOnTouchCallback;
    private OnScanButtonClickListener mOnScanButtonClickListener;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private List<TabBean> mTabBeanList = new ArrayList<>();
    private TabBean mCurrentBean;

    private Map<String, JSONObject> mBizGuiderOrangeMap = new HashMap<>(); //预览界底部样图引导信息展示map
    /**
     * A value of 0 is treated as unknown. The crop callback writes coordinates only when both are
     * non-zero.
     */
    public double mLat = 0;
    public double mLng = 0;

    /**
     * 相机旋转角度
     */
    private int mCurrentOrientation = 0;
    private long mConfirmClickTime = -1;

    /**
     * 相册图片点击回调。
     */
    private OnGridItemClickListener mGridClickListener = new OnGridItemClickListener() {
        // Handles a tap on an album thumbnail. In order, it checks free storage, an
        // already-running query, and file existence, then locks the page, hides the camera
        // controls and shows the picked picture.
        @Override
        public void onItemClicked(String picPath, int position, String act) {

            // Storage is checked first so nothing is locked or hidden when there is too little
            // space to save and upload the picture.
            if (Utils.getAvailableInternalStorageSize() < LOW_STORAGE_SIZE) {
                UIHelper.toast(mAct, "亲，您的手机空间不足，请清理后再试", Toast.LENGTH_SHORT);
                return;
            }

            //check按钮可点击时才能传递数据进行识别，提高反应速度
            if (mIsTakePhoto) {
                return;
            }

            boolean exist = Utils.checkImageExists(mAct, picPath);
            if (!exist) {
                UIHelper.toast(mAct, "图片不存在或已损坏", Toast.LENGTH_SHORT);
                return;
            }

            //传递到fragment
            mIsTakePhoto = true;
            mPhotoTakeContainer.setDisableTouch(true);

            //隐藏控制区域
            mCameraControlContainer.setVisibility(View.GONE);
            //隐藏光圈
            hideFocusView();
            //移除样图引导
            removeCurrentSampleGuider();

            //隐藏底部引导文案
            mSampleGuiderContainer.setVisibility(View.GONE);

            Map<String, String> propertys = new HashMap<>();
            propertys.put("index", "" + position);
            propertys.put("from", act);
            UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_photo_album_select",
                    propertys, SPM_AB + ".ai_ask_photo_album.select");

            //记录SPM点击事件：点击相册某张图片的次数

            if (mIvPictureShow != null) {
                mIvPictureShow.setVisibility(View.VISIBLE);


                // Coordinates are read only with location permission. Otherwise the path is stored
                // so the grant callback can read the same picture later.
                if (mPhotoLocationPermissionController.hasAlbumLocationPermissions()) {
                    // 有权限，直接读取经纬度信息
                    float[] latLongArr = ImageUtil.getLatLong(mAct, picPath);
                    // The coordinates are overwritten only when at least two values come back. If
                    // a photo has no location, mLat and mLng keep their previous values.
                    if (latLongArr != null && latLongArr.length >= 2) {
                        mLat = latLongArr[0];
                        mLng = latLongArr[1];
                        Log.d(TAG, "有权限时的经纬度：" + latLongArr[0] + "," + latLongArr[1]);
                    } else {
                        Log.w(TAG, "有权限时该图片不包含位置信息");
                    }
                } else {
                    // 没有权限，请求权限并保存当前图片路径以便后续处理
                    mPhotoLocationPermissionController.requestAlbumLocationPermission();
                    mPhotoLocationPermissionController.setCurrentPhotoUrl(picPath);
                }
                //兼容android_10版本
                if (APILevelUtil.isOnAndroidQ()) {
                    Bitmap bmp = Utils.decodeSampledBitmapFromContentUri(mAct, picPath, mScreenWidth, mScreenHeight);
                    mIvPictureShow.setImageBitmap(bmp);
                    //上传前先保存一张到本地
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The file name is derived from the current millisecond, so two saves
                            // within the same millisecond use the same name.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            String compressFile = compressFile(getContext(), bmp, fileName);
                            // Here doQuery runs on the executor thread, not the UI thread.
                            doQuery(compressFile, true, false);
                        }
                    });
                } else {
                    mIvPictureShow.setImageUrl(picPath);
                    doQuery(picPath, false, false);
                }
                // This keeps the album path in both branches, even when doQuery was given the
                // compressed copy.
                mLocalPicPath = picPath;
                startEnterConfirmModeAnim();
            }
        }
    };

    /**
     * Reads coordinates for the photo saved before the album location permission was requested.
     */
    private IPermissionGrantCallBack mAlbumLocationPermissionCallBack = new IPermissionGrantCallBack() {
        @Override
        public void onPermissionGrantSuccess() {
            // The tracking call is posted onto the container's message queue, so it runs on the UI
            // thread after this callback returns.
            mPhotoTakeContainer.post(new Runnable() {
                @Override
                public void run() {
                    UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_photo_album_location_permission_set", null, SPM_AB + ".ai_ask_photo_album.permissionSet");
                }
            });

            // The permission is checked again before reading the saved path. The success callback
            // alone does not guarantee the album location permission.
            if (mPhotoLocationPermissionController.hasAlbumLocationPermissions()) {
                // 权限已授予，从保存的位置获取经纬度并处理
                String photoUrl = mPhotoLocationPermissionController.getCurrentPhotoUrl();
                if (!TextUtils.isEmpty(photoUrl)) {
                    float[] latLngArr = ImageUtil.getLatLong(mAct, photoUrl);
                    if (latLngArr != null && latLngArr.length >= 2) {
                        Log.d(TAG, "刚刚授权时的经纬度：" + latLngArr[0] + "," + latLngArr[1]);
                        mLat = latLngArr[0];
                        mLng = latLngArr[1];
                    } else {
                        Log.w(TAG, "刚刚授权时该图片不包含位置信息或读取失败");
                    }
                } else {
                    Log.w(TAG, "当前照片URL为空");
                }
            }
        }

        @Override
        public void onPermissionGrantFailed(String deniedType) {
            UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_photo_album_location_permission_cancel", null, SPM_AB + ".ai_ask_photo_album.permissionCancel");

        }
    };

    /**
     * After album permission is granted, it loads the photo list and refreshes the pager.
     */
    private IPermissionGrantCallBack mAlbumPermissionCallBack = new IPermissionGrantCallBack() {
        @Override
        public void onPermissionGrantSuccess() {
            mPhotoTakeContainer.post(new Runnable() {
                @Override
                public void run() {
                    UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_photo_album_permission_set", null, SPM_AB + ".ai_ask_photo_album.permissionSet");
                }
            });
            mPhotoSelectorController.startPhotoSelectTask();
            updateViewPagePermission();
        }

        @Override
        public void onPermissionGrantFailed(String deniedType) {
            UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_photo_album_permission_cancel", null, SPM_AB + ".ai_ask_photo_album.permissionCancel");

        }
    };


    //动态获取拍照权限
    private IPermissionGrantCallBack mCameraPermissionCallBack = new IPermissionGrantCallBack() {
        // After camera permission is granted, it shows the sample guider, guider info, surface
        // background and zoom control.
        @Override
        public void onPermissionGrantSuccess() {
            mPhotoTakeContainer.post(new Runnable() {
                @Override
                public void run() {
                    UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_take_photo_permission_set", null, SPM_AB + ".ai_ask_take_photo.permissionSet");
                }
            });
            mHasCameraPermission = true;
            showSampleGuider();
            showGuiderInfo(mGuiderInfoText);
            updateSurfaceBackground();

            // 显示缩放图标
            updateZoomView();

        }

        @Override
        public void onPermissionGrantFailed(String deniedType) {
            // Only these two denial types are acted on; any other value is ignored. A dialog
            // denial still shows the sample guider.
            if ("requestDenied".equals(deniedType)) {
                UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_take_photo_permission_cancel", null, SPM_AB + ".ai_ask_take_photo.permissionCancel");
            } else if ("dialogDenied".equals(deniedType)) {
                //展示样图 有权限疑似的文案
                showSampleGuider();
                // When this switch is on, the guider info is not shown after a denial.
                if (!Utils.isFunctionSupported(SWITCH_CLOSE_GUIDER_INFO_NOPERM)) {
                    showGuiderInfo(mGuiderInfoText);
                }
            }
        }
    };

    //图片裁剪完成回调
    private ImageCropFragment.OnCropCallback mCropCallback = new ImageCropFragment.OnCropCallback() {
        // Once the crop is complete, it either goes to the explain page after saving and uploading
        // the crop, or queries the crop directly.
        @Override
        public void onCropComplete(Bitmap bitmap, RectF cropRect) {
            // The cropped bitmap becomes the source, so the album path and any earlier explain URL
            // are cleared.
            mPhotoBitmap = bitmap;
            mLocalPicPath = null;
            mExplainImageUrl = null;
            mIvPictureShow.setImageBitmap(mPhotoBitmap);
            String fileName = System.currentTimeMillis() + ".jpg";
            final String filePath = compressFile(getContext(), mPhotoBitmap, fileName);
            if (mCropGotoExplain) {
                //先缓存本地图片信息
                JSONObject backfill = new JSONObject();
                backfill.put("localPic", filePath);
                // Latitude and longitude are stored only as a pair. If either is exactly 0, both
                // are left out.
                if (mLat != 0 && mLng != 0) {
                    backfill.put("lat", String.valueOf(mLat));
                    backfill.put("lng", String.valueOf(mLng));
                }
                if (!TextUtils.isEmpty(mSourcePage)) {
                    backfill.put("sourcePage", mSourcePage);
                }
                if (!TextUtils.isEmpty(mUuid)) {
                    backfill.put("uuid", mUuid);
                }
                // The local record is written before the upload starts, so it exists even if the
                // upload fails. On success it is replaced under the same key by a record that also
                // carries the CDN URL.
                DBManager.getInstance().setKeyValue(KEY_IMAGE_PATH, backfill.toJSONString());
                final IUploadFileListener listener = new IUploadFileListener() {
                    @Override
                    public void onUploadFile(boolean success, String picUrl) {
                        if (success) {
                            // The question guide is requested only after a successful upload, with
                            // the uploaded URL.
                            onlyRequestQuestionGuide(picUrl);
                            //上传成功后补充cdn地址
                            JSONObject uploadedBackfill = new JSONObject();
                            uploadedBackfill.put("localPic", filePath);
                            if (!TextUtils.isEmpty(picUrl)) {
                                uploadedBackfill.put("pic", picUrl);
                            }
                            if (mLat != 0 && mLng != 0) {
                                uploadedBackfill.put("lat", String.valueOf(mLat));
                                uploadedBackfill.put("lng", String.valueOf(mLng));
                            }
                            if (!TextUtils.isEmpty(mSourcePage)) {
                                uploadedBackfill.put("sourcePage", mSourcePage);
                            }
                            if (!TextUtils.isEmpty(mUuid)) {
                                uploadedBackfill.put("uuid", mUuid);
                            }
                            DBManager.getInstance().setKeyValue(KEY_IMAGE_PATH, uploadedBackfill.toJSONString());
                        }
                    }
                };
                // The upload runs on its own thread. The jump below does not wait for it.
                new Thread() {
                    @Override
                    public void run() {
                        uploadImage2CDN(filePath, listener);
                    }
                }.start();
                // mExplainImageUrl was set to null a few lines above, so the jump is always made
                // without an image URL.
                jumpToExplain(mExplainImageUrl, "", false, false);
            } else {
                // When the crop does not lead to the explain page, the compressed crop is queried
                // directly.
                doQuery(filePath, true, false);
            }
        }
    };

    long lastLocalOcrTime = 0;

    //手指每移动50像素调整一级亮度，上滑增亮
    private void adjustBrightness(float touchY) {
        // The offset is measured from the initial touch point rather than the previous move event,
        // so a long swipe does not compound. Upward moves give a positive delta: from Y 600 to Y
        // 450 the delta is 150 / 50 = 3.0, so the level goes from mInitialBrightness to
        // mInitialBrightness + 3.
        float delta = (mInitialTouchY - touchY) / 50.0f;
        // The cast truncates the sum toward zero. With an initial level of 2 and a 40-pixel
        // downward move (delta -0.8), the result is (int) 1.2 = 1. A partial step therefore counts
        // only once it crosses a whole number.
        int brightness = (int) (mInitialBrightness + delta);
        // The sun icon is placed from the value adjustToExposure returns, not from the requested
        // level, so the icon follows whatever the camera manager accepts.
        updateSunPosition(mPowerCameraManager.adjustToExposure(brightness));
    }

}
