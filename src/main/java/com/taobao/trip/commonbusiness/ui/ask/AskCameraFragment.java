/*
 * Camera-and-album screen that turns a captured or picked photo into an upload, then opens an
 * explain page carrying the uploaded image URL, a query text and, when known, a location.
 * onViewCreated wires permissions, views and the camera manager. A shutter tap runs takePhoto and
 * then onPictureTaken; an album tap runs mGridClickListener; both end in doQuery on a background
 * executor, whose success stores mExplainImageUrl and asks for suggested questions.
 * current_page_mode holds 1 while shooting and 2 once startEnterConfirmModeAnim finishes, and
 * backToTakePhoto returns it to 1 and clears the per-photo fields. Sample-guide tabs come from the
 * config center, their per-material show counts persist as JSON in DBManager, and mHandler carries
 * message 1 for the question-guide timeout and message 2 for hiding the focus ring.
 */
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
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.zenvelix.business.upload.Utilz;
import com.zenvelix.photoselect.loader.BitmapCache;
import com.taobao.trip.commonbusiness.aiask.manager.AIAskWebMemoryCacheManager;
import com.taobao.trip.commonbusiness.fliggycontainer.TrackArgsUtil;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.commonbusiness.ui.ask.bean.SampleGuiderBean;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.aiask.AiAskInputBiz;
import com.taobao.trip.commonbusiness.ui.ask.photo.AllPhotosFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.MyPhotosFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.DateGrouper;
import com.taobao.trip.commonui.util.UIUtils;
import app.bridge.KeyBuilder;
import app.bridge.PrefixedBuilderFactory;
import app.bridge.TwoStringAppender;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.ISampleGuiderCallback;
import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewConfiguration;
import androidx.fragment.app.FragmentTransaction;
import com.taobao.trip.commonbusiness.ui.ask.net.AskCameraGuideMtop;
import com.taobao.trip.commonbusiness.ui.ask.net.AskExplainPersonMtop;
import com.taobao.trip.commonbusiness.ui.ask.net.AskQuestionGuideMtop;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import java.io.FileInputStream;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.WindowManager;
import mivevan.android.loginIml.LoginHandler;
import app.bridge.ErrorLogger;
import app.bridge.MapFactory;
import mivevan.android.logger.Logger;
import android.media.AudioManager;
import android.view.KeyEvent;

public class AskCameraFragment extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback, OnCloseDialogFragment {
    private static final String TAG = AskCameraFragment.class.getSimpleName();

    private static final String KEY_RANDOM_ORDER = "randomOrder";
    private static final String KEY_NEED_SHOW = "needShow";
    /**
     * DBManager key for the sample-guide JSON of show counts, "_needShow" flags and
     * "_lastShowTime" values; initSampleGuiderData, saveSampleGuideKVData and the test clear-cache
     * button use the same literal string.
     */
    public static final String KEY_SAMPLE_GUIDE = "takePhotoTypeGuide";
    /**
     * DBManager key for the image backfill JSON written by the crop callback; closePage and
     * startEnterConfirmModeAnim delete the same literal key, but only when mCropGotoExplain is on.
     */
    private static final String KEY_IMAGE_PATH = "_ai_img_path";
    /**
     * DBManager key for the query JSON that jumpToExplain writes before leaving; closePage deletes
     * it when the page is closed from take-photo mode.
     */
    private static final String KEY_QUERY = "_ai_query";
    /**
     * Free-space floor in bytes: 10 * 1024 * 1024 = 10,485,760, about 10 MB. The album pick
     * compares against this field, while takePhoto repeats the same product inline, so the two
     * checks only stay equal if both are edited together.
     */
    private static final long LOW_STORAGE_SIZE = 10 * 1024 * 1024; //判断空间不足
    /**
     * Intended focus-ring lifetime; the touch handler posts message 2 with the literal 2000 ms
     * rather than reading this field.
     */
    private static final int FOCUS_SHOW_TIMEOUT = 2000;
    /**
     * current_page_mode is compared with the literals 1 and 2 throughout the class, which match
     * these two values.
     */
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
    /**
     * Capture-in-progress guard. takePhoto and the album pick set it; backToTakePhoto and an empty
     * capture clear it. While it is true, takePhoto returns early, further album picks are dropped
     * and camera touches are ignored.
     */
    private boolean mIsTakePhoto = false;//是否点击了拍照或者ask
    private SurfaceView mSfSurfaceView;
    /**
     * Set only in surfaceCreated; updateSurfaceBackground opens the camera only after it is true,
     * because the camera preview needs a created surface.
     */
    private boolean mHasSurfaceViewInit = false;//预览界面初始化完成
    /**
     * Flipped by the first onPreviewFrame; together with mHasCameraPermission it lets
     * backGroundControl hide the placeholder image.
     */
    private boolean mHasCameraPreviewReady = false;//相机预览已就绪
    private ImageCropFragment mImageCropFragment = null; //图片裁剪fragment
    /**
     * Latch for backGroundControl so the placeholder is hidden once; it is never reset, so later
     * calls return at the first check.
     */
    private boolean mHasFinishInit = false; //当前页面初始化完成标识
    /**
     * Working bitmap for the confirm step: the captured frame after rotation and crop, or the crop
     * result. jumpToCropPage and savePictureToAlbum read it; backToTakePhoto and onDestroy drop
     * the reference.
     */
    private Bitmap mPhotoBitmap;
    private String mAppkey = "";
    /**
     * Size of the last uploaded file as computed in doQuery's success callback: length / (1024 *
     * 1024), so a 3,145,728-byte file gives 3.0. It is sent as "photoSize" in tracking.
     */
    private double mFileSize;  //传的图片大小 单位byte
    private ZenvelixIconFontComponent mFlashComponent;
    /**
     * "camera" or "album", set by the shutter and album clicks in onClick and sent with every
     * tracking call that carries a "type".
     */
    private String mType; //跳转类型
    /**
     * Mirror of the input view's text, updated on each change through the listener in
     * initPhotoConfirmView and cleared by backToTakePhoto; confirmPhoto passes it to
     * jumpToExplain.
     */
    private String mInputMessage; //搜索的文本
    /**
     * Fallback upload error text, loaded from uploader file info "doudi_fail" in
     * initPhotoConfirmView with a built-in default; getUploadErrorMsg and doQuery's cancel path
     * fall back to it.
     */
    private String mDoudiFailMsg;//抖地识别失败提示的文案
    private AIAskInputView mAiAskInputView; //屏幕底部输入框
    private LinearLayout mInputContainer;
    private FrameLayout mFlWhiteScreen;
    private String mPageName = "Ask_Take_Photo";//页面跳转来源字段
    private String mFromPage;
    /**
     * Read from the "sourcePage" parameter in initTabLayout, which returns before that read when
     * there are no tabs; forwarded to the explain page and the backfill only when non-empty.
     */
    private String mSourcePage;//跳转页面来源字段
    /**
     * Per-capture identifier built in onClick from the login sid, the current second and
     * "asktakephoto"; it stays the same until the next shutter or album tap.
     */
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
    /**
     * Time of the last onPageResume call, used to drop resumes that arrive within one second of
     * the previous one.
     */
    private long mPrePageResumeTime;//前一个页面进入时间
    private Handler mHandler;
    /**
     * Handler message codes; mHandler, requestQuestionGuide, backToTakePhoto and the touch handler
     * use the literals 1 and 2 directly.
     */
    private final int MSG_QUERY_GUIDE_TIMEOUT = 1;
    private final int MSG_HIDE_FOCUS = 2;
    /**
     * 1 while shooting, 2 while confirming a photo; startEnterConfirmModeAnim sets 2 only at the
     * end of its slide animation, and backToTakePhoto sets 1.
     */
    private int current_page_mode = MODE_TAKE_PHOTO; //当前页面模式
    /**
     * mExplainImageUrl is the uploaded URL of the current photo and stays null until doQuery's
     * success matches mCurQueryFilePath; mExplainPageUrl comes from "jumpExplainUrl" in the
     * camera-guide response and takes precedence over the configured explain page.
     */
    private String mExplainImageUrl, mExplainPageUrl;// 拍照后跳转当前页面上传的url
    private CameraManager mCameraManager;
    private PowerCameraNewManager mPowerCameraManager;
    private PhotoLocationPermissionController mPhotoLocationPermissionController;
    private PhotoSelectorController mPhotoSelectorController;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Read from switch "goto_explain" in initPhotoConfirmView; when true, the crop result goes
     * straight to the explain page while its upload runs on its own thread, and jumpToExplain then
     * accepts an empty image URL.
     */
    private boolean mCropGotoExplain;// 拍照或相册照片后是否跳转 提问页
    private static final String SWITCH_SHOW_CROP_PIC = "show_crop_pic"; //拍照或相册照片后是否展示截图页
    private static final String SWITCH_GO_TO_EXPLAIN = "goto_explain"; //截图页点提问，是否跳转 提问页  true 走原逻辑 false直接结果页

    private static final String SWITCH_CLOSE_GUIDER_INFO_NOPERM = "close_guider_info_noperm"; //无相机权限情况置灰样图疑似底部信息关闭不展示
    /**
     * Path of the photo on the device: the album entry that was picked, or the album copy that
     * jumpToExplain saves; the crop callback and backToTakePhoto clear it.
     */
    private String mLocalPicPath;
    private boolean mShowCropPic;
    private static final String SWITCH_CLOSE_QUESTION_LIST = "close_question_list";
    private boolean mCloseQuestionList;
    private static final String SWITCH_CLOSE_INPUT_TEXT = "close_input_text"; //非相机页展示文本输入框-开关
    private boolean mCloseInputText;
    /**
     * The upload timing and status fields below are shared by the listeners in doQuery and
     * uploadImage2CDN; whichever upload reports last overwrites them before trackUploadStatus
     * sends them.
     */
    private long mUploadStartTime; //压缩图片开始时间
    private long mUploadTime; //上传图片总耗时
    /**
     * The file most recently handed to doQuery. Upload callbacks compare their own path with it,
     * so a result from an earlier photo cannot set mExplainImageUrl or mUploadErrMsg.
     */
    private String mCurQueryFilePath; //质量检测后的图片地址
    private String mUploadStatus; //图片质量状态信息上报
    private String mUploadErrMsg;
    private int mUploadProgress;

    /**
     * Config-center group name; the config reads in this class pass the same literal.
     */
    private static final String ORANGE_GROUP_NAME = "zenvelix_ai_ask";

    private JSONArray mPhotoTypeJsonArray;//样图数组
    private JSONArray mGuiderInfoText;//底部样图引导信息
    private boolean mExistSampleGuider;//存在拍照类型引导
    /**
     * mSampleGuideKVData is the live, persisted state; mInitSampleGuideKVData is a separately
     * parsed snapshot from page load that saveShowCountToKV compares against, so each material is
     * counted at most once per page instance.
     */
    private JSONObject mSampleGuideKVData;//拍照类型引导上报数据kv
    private JSONObject mInitSampleGuideKVData;//初始化页面时切换样图信息

    /**
     * Read from CameraManager in initCameraManager and again on each accepted onPageResume; set
     * true by the camera permission callback.
     */
    private boolean mHasCameraPermission;

    private Handler mTimeoutHandler;  //震动时间定时器

    //样图切换
    private FoldableLinearLayout mPhotoTakeContainer;
    private LinearLayout mAskTabContainer;//发现页融合
    private View mAskControlContainer;//发现页融合
    private View mBrightnessContainer;
    private View mPhotoConfirmContainer;
    private View mAskConfirmContainer;
    /**
     * Whether the album sheet is expanded; flipped by the arrow and album clicks and by the
     * sheet's own expand listener, and reset in backToTakePhoto.
     */
    private boolean mIsExpand = false;
    /**
     * Flash mode string, starting at "off"; setFlashMode advances it through getNextFlashMode only
     * after the camera accepts the new mode.
     */
    private String currentFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    /**
     * Ensures showGuiderInfo fills and animates the guide rows at most once per fragment instance.
     */
    private boolean mHasShowGuiderInfo = false;// 是否已经展示过底部样图引导信息了

    private TextView mCurrentZoomView;

    private ImageView mBrightnessSun;
    private View mBrightnessLine;
    private View mAskAboveBg;
    /**
     * Platform touch slop in pixels; finger travel larger than this turns a tap into a move, so no
     * autofocus happens on release.
     */
    private int mTouchSlop;
    private float mInitialTouchX; // 手指点击初始 X 坐标
    private float mInitialTouchY; // 手指点击初始 Y 坐标
    /**
     * Exposure compensation index captured when a brightness drag starts; adjustBrightness adds
     * the drag offset to it.
     */
    private int mInitialBrightness; // 点击时初始亮度值
    private boolean mIsBrightnessAdjusting = false; // 是否正在调整亮度
    // 播放照片拍照声音的MediaPlayer
    private MediaPlayer shootMP;
    /**
     * Set once the finger has moved more than mTouchSlop since ACTION_DOWN; ACTION_UP only focuses
     * while it is still false.
     */
    private boolean mIsMoving = false;
    private static final long SHEET_OUT_DURATION = 300;
    /**
     * 250dp resource value used as the height of the bottom controls: it is excluded from the
     * touch area, subtracted from the crop height in onPictureTaken, and is the distance the
     * control container slides down in confirm mode.
     */
    private int mSheetHeight; // 初始折叠高度
    /**
     * Collapsed height is 0 and expanded height is nearly the full real screen, so a translationY
     * of mPhotoExpandHeight - mPhotoCollapseHeight hides the sheet below the screen and 0 shows it
     * fully.
     */
    private int mPhotoCollapseHeight;
    private int mPhotoExpandHeight;
    private int mScreenHeight;
    private int mScreenRealHeight;
    private int mScreenWidth;
    /**
     * Set when message 1 fires; request callbacks check it so a late response cannot replace the
     * default questions already on screen. backToTakePhoto resets it.
     */
    private boolean mQueryGuideTimout;
    private FocusIndicatorView mFocusIndicator;
    private IOnTouchCallback mOnTouchCallback;
    private OnScanButtonClickListener mOnScanButtonClickListener;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private List<TabBean> mTabBeanList = new ArrayList<>();
    private TabBean mCurrentBean;

    /**
     * Config entries keyed by their "biz" value, filled by the config-center loader and read by
     * getSampleGuideBizPic.
     */
    private Map<String, JSONObject> mBizGuiderOrangeMap = new HashMap<>(); //预览界底部样图引导信息展示map
    /**
     * Photo location; 0 means unknown, and every consumer forwards both values only when both are
     * non-zero. They are set from album EXIF data or from the device location in writeExifToFile,
     * and backToTakePhoto does not reset them.
     */
    public double mLat = 0;
    public double mLng = 0;

    /**
     * 相机旋转角度
     */
    private int mCurrentOrientation = 0;
    /**
     * Time of the submit tap, -1 until then; trackUploadStatus reports "finishTime" from it only
     * after a successful upload.
     */
    private long mConfirmClickTime = -1;

    /**
     * 相册图片点击回调。
     */
    private OnGridItemClickListener mGridClickListener = new OnGridItemClickListener() {
        // Album grid tap: checks storage and that no pick is running, shows the picture, reads or
        // requests its location, starts the upload through doQuery, and enters confirm mode.
        @Override
        public void onItemClicked(String picPath, int position, String act) {

            // Checked before anything changes state, so a low-space tap leaves the page in
            // take-photo mode.
            if (Utils.getAvailableInternalStorageSize() < LOW_STORAGE_SIZE) {
                UIHelper.toast(mAct, "亲，您的手机空间不足，请清理后再试", Toast.LENGTH_SHORT);
                return;
            }

            //check按钮可点击时才能传递数据进行识别，提高反应速度
            if (mIsTakePhoto) {
                // Drops taps while a capture or an earlier pick is still being confirmed;
                // backToTakePhoto clears the flag.
                return;
            }

            // A missing or unreadable picture is rejected here with a toast, before mIsTakePhoto
            // is set, so the user can pick again.
            boolean exist = Utils.checkImageExists(mAct, picPath);
            if (!exist) {
                UIHelper.toast(mAct, "图片不存在或已损坏", Toast.LENGTH_SHORT);
                return;
            }

            //传递到fragment
            mIsTakePhoto = true;
            // Setting the flag and disabling the sheet's touches before the upload starts keeps a
            // second pick or a drag from racing with this one.
            mPhotoTakeContainer.setDisableTouch(true);

            //隐藏控制区域
            mCameraControlContainer.setVisibility(View.GONE);
            //隐藏光圈
            hideFocusView();
            //移除样图引导
            removeCurrentSampleGuider();

            //隐藏底部引导文案
            mSampleGuiderContainer.setVisibility(View.GONE);

            // "index" is the grid position and "from" is the act string passed in by the grid.
            Map<String, String> propertys = new HashMap<>();
            propertys.put("index", "" + position);
            propertys.put("from", act);
            UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_photo_album_select",
                    propertys, SPM_AB + ".ai_ask_photo_album.select");

            //记录SPM点击事件：点击相册某张图片的次数

            if (mIvPictureShow != null) {
                mIvPictureShow.setVisibility(View.VISIBLE);


                // With location permission, the picture's own EXIF position becomes mLat/mLng.
                // Without it, the path is stored so mAlbumLocationPermissionCallBack can read the
                // position once permission arrives. A picture with no position leaves the previous
                // values in place.
                if (mPhotoLocationPermissionController.hasAlbumLocationPermissions()) {
                    // 有权限，直接读取经纬度信息
                    float[] latLongArr = ImageUtil.getLatLong(mAct, picPath);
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
                    // On Android Q and later, the path is decoded down to about screen size for
                    // display. A compressed copy is then written to the upload folder on the
                    // executor and uploaded with needDel true, so that copy is deleted when the
                    // upload ends.
                    Bitmap bmp = Utils.decodeSampledBitmapFromContentUri(mAct, picPath, mScreenWidth, mScreenHeight);
                    mIvPictureShow.setImageBitmap(bmp);
                    //上传前先保存一张到本地
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = System.currentTimeMillis() + ".jpg";
                            String compressFile = compressFile(getContext(), bmp, fileName);
                            doQuery(compressFile, true, false);
                        }
                    });
                } else {
                    // On older versions the file path is shown directly and uploaded as is, with
                    // needDel false so the user's own file is kept.
                    mIvPictureShow.setImageUrl(picPath);
                    doQuery(picPath, false, false);
                }
                // Stored so the crop page can decode the picture again and jumpToExplain can pass
                // it as "localPic" without saving another album copy.
                mLocalPicPath = picPath;
                startEnterConfirmModeAnim();
            }
        }
    };

    private IPermissionGrantCallBack mAlbumLocationPermissionCallBack = new IPermissionGrantCallBack() {
        // Runs after the location permission request from an album pick or a capture; it re-checks
        // the permission and reads the position of the picture remembered through
        // setCurrentPhotoUrl.
        @Override
        public void onPermissionGrantSuccess() {
            // Posting to the sheet's queue defers the tracking call to the UI thread's message
            // loop.
            mPhotoTakeContainer.post(new Runnable() {
                @Override
                public void run() {
                    UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_photo_album_location_permission_set", null, SPM_AB + ".ai_ask_photo_album.permissionSet");
                }
            });

            if (mPhotoLocationPermissionController.hasAlbumLocationPermissions()) {
                // 权限已授予，从保存的位置获取经纬度并处理
                String photoUrl = mPhotoLocationPermissionController.getCurrentPhotoUrl();
                // With no remembered path, only a warning is logged and mLat/mLng stay as they
                // were.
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

    private IPermissionGrantCallBack mAlbumPermissionCallBack = new IPermissionGrantCallBack() {
        // Album permission granted: starts loading the photo list and tells every page fragment,
        // so both grids refresh without leaving the screen.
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
        // Camera permission granted at runtime: records it, reveals the sample guides and guide
        // rows, opens the camera if the surface already exists, and shows zoom buttons sized to
        // the camera.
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
            // "requestDenied" only records the cancel. "dialogDenied" still shows the sample
            // guides, and shows the guide rows unless switch close_guider_info_noperm is on. Any
            // other value does nothing.
            if ("requestDenied".equals(deniedType)) {
                UniApi.getUserTracker().uploadClickProps(null, "Button-ai_ask_take_photo_permission_cancel", null, SPM_AB + ".ai_ask_take_photo.permissionCancel");
            } else if ("dialogDenied".equals(deniedType)) {
                //展示样图 有权限疑似的文案
                showSampleGuider();
                if (!Utils.isFunctionSupported(SWITCH_CLOSE_GUIDER_INFO_NOPERM)) {
                    showGuiderInfo(mGuiderInfoText);
                }
            }
        }
    };

    //图片裁剪完成回调
    private ImageCropFragment.OnCropCallback mCropCallback = new ImageCropFragment.OnCropCallback() {
        @Override
        public void onCropComplete(Bitmap bitmap, RectF cropRect) {
            // The crop result replaces the working bitmap. Clearing mLocalPicPath and
            // mExplainImageUrl makes the cropped image count as a new photo that needs its own
            // upload. The compress step here runs on the calling thread.
            mPhotoBitmap = bitmap;
            mLocalPicPath = null;
            mExplainImageUrl = null;
            mIvPictureShow.setImageBitmap(mPhotoBitmap);
            String fileName = System.currentTimeMillis() + ".jpg";
            final String filePath = compressFile(getContext(), mPhotoBitmap, fileName);
            // With mCropGotoExplain the page does not wait: it writes a backfill with the local
            // file, uploads on a new thread, and jumps to the explain page at once with a null
            // URL, which jumpToExplain allows in this mode. Without it, the file goes through
            // doQuery and the usual confirm flow.
            if (mCropGotoExplain) {
                //先缓存本地图片信息
                JSONObject backfill = new JSONObject();
                backfill.put("localPic", filePath);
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
                // Written before the upload starts so the explain page has the local file
                // immediately; the success callback below rewrites the same key with "pic" added.
                DBManager.getInstance().setKeyValue(KEY_IMAGE_PATH, backfill.toJSONString());
                final IUploadFileListener listener = new IUploadFileListener() {
                    @Override
                    public void onUploadFile(boolean success, String picUrl) {
                        // A failed or cancelled upload leaves the first backfill in place, so the
                        // explain page then only has the local file.
                        if (success) {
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
                // The upload starts from a plain thread, and its result reaches the listener above
                // rather than doQuery's, so no staleness check or file deletion applies.
                new Thread() {
                    @Override
                    public void run() {
                        uploadImage2CDN(filePath, listener);
                    }
                }.start();
                // mExplainImageUrl was set to null above, and mLocalPicPath too, so jumpToExplain
                // saves mPhotoBitmap to the album when storage permission allows and opens the
                // explain page without a "pic".
                jumpToExplain(mExplainImageUrl, "", false, false);
            } else {
                // Outside crop-to-explain mode, the file goes through doQuery with needDel true,
                // so the compressed copy is removed when the upload ends.
                doQuery(filePath, true, false);
            }
        }
    };

    long lastLocalOcrTime = 0;

    //手指每移动50像素调整一级亮度，上滑增亮
    private void adjustBrightness(float touchY) {
        // One compensation step per 50 px, positive when moving up. Example: a drag starting at
        // y=800 with index 1 gives delta 2.0 and index 3 at y=700; at y=875 it gives (int)(1 -
        // 1.5) = (int)(-0.5) = 0, since the cast truncates toward zero. The value adjustToExposure
        // returns drives the sun indicator.
        float delta = (mInitialTouchY - touchY) / 50.0f;
        int brightness = (int) (mInitialBrightness + delta);
        updateSunPosition(mPowerCameraManager.adjustToExposure(brightness));
    }


    private void backEvent() {
        // Cancelled result then pop, the same exit closePage takes outside confirm mode but
        // without its DB cleanup.
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }

    /**
     * 添加埋点参数
     * **/
    private Map<String, String> buildBizArgs(Map<String, String> params){
        // Wraps tracking values as a single "bizArgs" entry holding URL-encoded JSON, e.g.
        // {uuid=abc} becomes bizArgs = encoded {"uuid":"abc"}. Null params give an empty map, so
        // the tracker still receives a map.
        Map<String, String> exArgs = new HashMap<>();
        if(params==null){
            return  exArgs;
        }
        String bizArgs = TrackArgsUtil.encodeURL(JSON.toJSONString(params));
        exArgs.put("bizArgs", bizArgs);

        return exArgs;
    }
    /**
     * 初始化完成、有相机权限且预览就绪后隐藏占位图
     * **/
    private void backGroundControl() {

        // Called from updateSurfaceBackground and from the first onPreviewFrame. Because
        // permission and the first frame can arrive in either order, whichever call comes last
        // finds all three conditions true and hides the placeholder.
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

    /**
     * Returns from confirm mode to live shooting: hides confirm views, re-shows the camera
     * controls and guides, collapses the album sheet, clears the per-photo fields and input,
     * restarts the preview and sets mode 1. jumpToExplain, the cancel button and closePage reach
     * it.
     */
    private void backToTakePhoto() {
        mQueryGuideTimout = false;
        // Removes a pending question-guide timeout so default questions do not appear after
        // leaving confirm mode.
        mHandler.removeMessages(1);
        mPhotoConfirmContainer.setVisibility(View.GONE);
        mQueryContainer.setVisibility(View.GONE);
        mAiAskInputView.setVisibility(View.GONE);
        mCameraControlContainer.setVisibility(View.VISIBLE);
        mAskAboveBg.setVisibility(View.VISIBLE);
        showSampleGuider();
        // Puts the album sheet back at its hidden offset, undoing the slide done by
        // startEnterConfirmModeAnim.
        mPhotoTakeContainer.setTranslationY(mPhotoExpandHeight - mPhotoCollapseHeight);
        // The sheet may have been expanded before the photo; flipping here keeps the arrow and the
        // container's own state in step with mIsExpand.
        if (mIsExpand) {
            mIsExpand = !mIsExpand;
            rotateView(mArrowBtn, mIsExpand ? 180 : 0, mIsExpand ? 0 : 180);
            mPhotoTakeContainer.setExpandState(mIsExpand);
        }
        // Undoes the slide-down of the bottom controls from startEnterConfirmModeAnim.
        mAskControlContainer.setTranslationY(0);
        // 仅仅清空本地存储信息
        mLocalPicPath = null;
        mPhotoBitmap = null;
        mExplainImageUrl = null;
        mUploadErrMsg = null;
        mNavgationbarView.setVisibility(View.VISIBLE);
        // Hides the still image, restarts the camera preview and re-enables the shutter button so
        // shooting can continue.
        setCameraCanTakePhoto(true);
        mIsTakePhoto = false;
        mPhotoTakeContainer.setDisableTouch(false);
        // Mode 1 makes late question-guide results and the default-guide path return early.
        current_page_mode = 1;
        if (mAiAskInputView != null) {
            mAiAskInputView.clearInput();
        }
        mInputMessage = null;
    }

    /**
     * When the selected tab has no sample picture and no "photoType" parameter pinned it, this
     * moves the highlight to the first tab that has one, so the page opens on a tab with something
     * to show. initSampleGuiderView then pages to mCurrentBean.
     */
    private void changeTabHighLightWithPhotoType() {
        if (mCurrentBean == null || mTabBeanList == null) {
            return ;
        }
        int position = mTabBeanList.indexOf(mCurrentBean);
        // Adapter items are built one per tab, in order, so the tab index is also the adapter
        // index.
        if (mSampleGuiderAdapter.getCount() <= position) {
            return;
        }
        JSONObject bizPic = mSampleGuiderAdapter.getItem(position).bizPic;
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

    /**
     * Clears the shared BitmapCache of the photo-select library; onDestroy calls it.
     */
    private void clearImageCache() {
        BitmapCache.clearCache();
    }

    private void closePage() {

        // While the crop fragment is attached, close and back are ignored by this page.
        if (mImageCropFragment != null && mImageCropFragment.isAdded()) {
            return;
        }
        // In confirm mode, closing only returns to shooting. In take-photo mode it clears the
        // stored query, plus the image backfill when crop-to-explain is on, and leaves with a
        // cancelled result.
        if (current_page_mode == 2) {
            backToTakePhoto();
        } else {
            DBManager.getInstance().delValue("_ai_query");
            if (mCropGotoExplain) {
                DBManager.getInstance().delValue("_ai_img_path");
            }
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();
        }
    }

    /**
     * Compresses a bitmap into the "upload" folder under the given name through
     * BitmapUtils.compressByConfig. Returns the full path, or null when the bitmap or context is
     * null or writing fails. The stream is closed by try-with-resources.
     */
    private String compressFile(Context context, Bitmap bitmap, String compressPath) {
        if (bitmap == null || context == null){
            return null;
        }
        String filePath = Utilz.getFullFileName(context, "upload", compressPath);
        UniApi.getLogger().d("photoselect", "compressFile [" + filePath + "]");

        try (FileOutputStream out = new FileOutputStream(filePath)) {
            BitmapUtils.compressByConfig(out, bitmap);
            out.flush();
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
        // Recorded first so trackUploadStatus can report "finishTime", the time from this tap to a
        // later upload success.
        mConfirmClickTime = System.currentTimeMillis();

        Map<String, String> params = new HashMap<>();
        params.put("query", mInputMessage);
        // The session id is read from AIAskWebMemoryCacheManager under "ai_ask_current_sessionid",
        // as every request and tracking call in this class does.
        String aiAskSessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
        params.put("type", mType);
        params.put("sessionId", aiAskSessionId);
        params.put("uuid",mUuid);
        params.put("network",Utils.getNetworkSpeedDesc());
        params.put("photoSize", String.valueOf(mFileSize));
        params.put("lat",String.valueOf(Utils.getCurrentLatitude()));
        params.put("lng",String.valueOf(Utils.getCurrentLongitude()));
        params.put("pic", mExplainImageUrl);
        // Quality is sent as a fraction: a compress quality of 85 is reported as "0.85".
        params.put("quality", String.valueOf(Utils.getCompressQuality()/100.0));
        UniApi.getUserTracker().uploadClickProps(null,"Button-ai_ask_photo_query_submit",buildBizArgs(params),"181.30445158.ai_ask_photo_query.submit");
        // Runs after the click event, whose bizArgs were already encoded into a string, so the
        // upload fields it adds to params do not change that event.
        trackConfirmUpload(params);

        // hasPhoto true adds the jump-time event in jumpToExplain.
        jumpToExplain(mExplainImageUrl, mInputMessage, false, true);
    }

    /**
     * Converts an absolute decimal degree value into the EXIF degrees/minutes/seconds rational
     * string. Example: 30.2741 gives 30 degrees; 0.2741 * 60 = 16.446 gives 16 minutes; 0.446 * 60
     * = 26.76 seconds is written as "30/1,16/1,26760/1000". Callers pass Math.abs and set the N/S
     * or E/W reference separately.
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
        // Writes the JPEG into the app cache as "temp_" + name at the configured quality and
        // closes it, then adds EXIF. Closing first matters because ExifInterface reads and
        // rewrites the finished file. Any exception returns null.
        try {
            // 创建临时文件
            File tempFile = new File(mAct.getCacheDir(), "temp_" + originalFileName);
            
            // 将Bitmap保存到临时文件
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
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
     * Copies in 8 KB chunks until read returns -1. Neither stream is closed here; the caller's
     * try-with-resources closes them.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
    }
    
    /**
     * Resolves a MediaStore URI to its DATA column path. Returns null when the query yields no row
     * or fails. The cursor is closed in finally even if the column lookup throws.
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
    
    /**
     * EXIF DateTime layout, with colons in the date part, formatted with the default locale and
     * the current time.
     */
    private String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }
    
    /**
     * Returns the snapped value last written by the orientation listener, which is 0 until it
     * first reports.
     */
    private int getDeviceRotation() {
        // 获取当前设备方向
        return mCurrentOrientation;
    }

    private void cropPhoto() {
        // refreshExpandStatus(false) is applied to the input view before the crop page opens,
        // except when the text input is switched off.
        if(!mCloseInputText){
            mAiAskInputView.refreshExpandStatus(false);
        }
        jumpToCropPage();
    }

    private Bitmap cutBitmap(Bitmap origin, int cropLeft, int cropTop, int cropWidth, int cropHeight) {
        // Maps a crop rectangle given in SurfaceView pixels onto the bitmap by per-axis ratios.
        // Example: a 3240 x 4320 bitmap and a 1080 x 2400 surface give ratios 3.0 and 1.8, so a
        // crop of (0, 0, 1080, 1650) becomes (0, 0, 3240, 2970). Any failure, such as a rectangle
        // past the bitmap edge, returns null, and onPictureTaken then keeps the uncropped bitmap.
        if (origin != null) {
            try {
                // 计算比例
                int originBitmapWidth = origin.getWidth();
                int originBitmapHeight = origin.getHeight();
                float rateWidth = (float) originBitmapWidth / mSfSurfaceView.getWidth();
                float rateHeight = (float) originBitmapHeight / mSfSurfaceView.getHeight();

                int x = (int) (cropLeft * rateWidth);
                int y = (int) (cropTop * rateHeight);
                int width = (int) (cropWidth * rateWidth);
                int height = (int) (cropHeight * rateHeight);

                return Bitmap.createBitmap(origin, x, y, width, height);

            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, "cut failed,used origin!");
            }
        }
        return null;
    }

    private void doQuery(final String filePath, final boolean needDel, boolean shouldShowProgress) {
        // Marks this file as the current one and clears the previous error before uploading, so
        // jumpToExplain shows "upload in progress" rather than an old failure while it runs.
        mCurQueryFilePath = filePath;
        mUploadErrMsg = null;
        if (shouldShowProgress) {
            showProgressDialog("正在上传照片");
        }
        // Upload business id made of the current milliseconds, "_", and a random number from 0 to
        // 999; e.g. millis 123456 and a draw of 42 give "123456_42".
        String bizId = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        UploadTaskListener listener = new UploadTaskListener() {

            @Override
            public void onCancel(PhotoTask p) {
                // A cancel records the generic failure text, so a later submit shows it, and
                // deletes the temp copy when needDel is set.
                dismissProgressDialog();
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
                // The task is cancelled when NetworkUtil.h returns false for the activity.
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
                // A paused task is cancelled rather than resumed later.
                ZenvelixPhotoUploader.cancelTask(p);
            }

            @Override
            public void onProgress(PhotoTask p, int percent) {
                mUploadStatus = "uploading";
                mUploadProgress = percent;
                // Elapsed time since onStart; onProgress, onSuccess and onFailure each send a
                // tracking event through trackUploadStatus.
                mUploadTime = System.currentTimeMillis() - mUploadStartTime;
                trackUploadStatus();
            }

            @Override
            public void onSuccess(PhotoTask p, String url) {
                dismissProgressDialog();
                // Only the latest photo's result is applied. Example: the user confirms picture A,
                // goes back and picks B; when A's upload then succeeds, A's path differs from
                // mCurQueryFilePath and mExplainImageUrl is left for B.
                if (filePath.equals(mCurQueryFilePath)) {
                    mExplainImageUrl = url;
                    requestQuestionGuide(url);
                }
                // Size in MB, e.g. 2,097,152 bytes gives 2.0. It is read before the delete below,
                // after which length() would report 0.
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
                    // Maps the uploader message to a user-facing text, but only for the current
                    // photo.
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
        ZenvelixPhotoUploader.with(mAct).setFilePath(filePath).setNeedCache(false).setBizId(bizId).setUploadListener(listener).launch();
    }

    private void endBrightnessAdjustment() {
        mIsBrightnessAdjusting = false;

    }

    private void fadeInout(final View view, final long fadeIn, final long stay, final long fadeOut) {
        // Cancelling first stops any fade still running on the view before restarting from alpha
        // 0. The sequence is fade in for fadeIn ms, hold for stay ms, fade out for fadeOut ms,
        // then GONE; showGuiderInfo uses 500/2000/500, about three seconds in all. Each call also
        // records a guide exposure.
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
     * Cycle order is off → auto → on → off; any other stored value maps to "off".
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
     * Looks up a launch parameter in the fragment arguments first, then in the activity intent's
     * data URI query, then falls back to defaultValue. An empty string counts as missing at each
     * step. Example: arguments with photoType "" and a URI with ?photoType=poi give "poi".
     */
    private String getParamValue(String key, String defaultValue) {
        String data = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = bundle.getString(key);
        }
        if (TextUtils.isEmpty(data)) {
            Uri uri = mAct.getIntent().getData();
            if (uri != null) {
                data = uri.getQueryParameter(key);
            }
        }
        if (TextUtils.isEmpty(data)) {
            data = defaultValue;
        }
        return data;
    }

    private List<SampleGuiderBean> getSampleGudierAdapterData() {
        // Builds one adapter item per tab in the same order, so adapter positions equal tab
        // indexes. A tab without a showable sample picture gets its content cleared, which empties
        // the tip text when that tab is selected.
        List<SampleGuiderBean> list = new ArrayList<>();
        if (mTabBeanList != null && !mTabBeanList.isEmpty()) {
            for (int i = 0; i < mTabBeanList.size(); i++) {
                TabBean tabBean = mTabBeanList.get(i);
                JSONObject bizPic = getSampleGuideBizPic(tabBean.bizType);
                // 没有示例图时清空tab文案
                if (bizPic == null) {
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

    private JSONObject getSampleGuideBizPic(String bizType) {
        // Picks the first sample picture of a business that is still owed a showing. It returns
        // null when the business is not configured, was dismissed ("_needShow" is "false"), was
        // already shown today ("_lastShowTime"), has no "pics", or has no picture whose shown
        // count is below its "showCount" and that has a lottie or placeholder.
        JSONObject bizObj = mBizGuiderOrangeMap.get(bizType);
        if (bizObj == null) {
            return null;
        }

        // 检查业务是否需要显示
        String needShowKey = KeyBuilder.build(bizType, "_needShow");
        String needShowStr = mSampleGuideKVData.getString(needShowKey);
        if ("false".equals(needShowStr)) {
            return null;
        }

        // 检查是否在当前天已展示过
        String lastShowTimeKey = KeyBuilder.build(bizType, "_lastShowTime");
        String lastShowTimeStr = mSampleGuideKVData.getString(lastShowTimeKey);
        if (!TextUtils.isEmpty(lastShowTimeStr)) {
            long lastShowTime = Utils.parseLong(lastShowTimeStr);
            if (DateGrouper.isToday(lastShowTime)) {
                return null;
            }
        }

        try {
            JSONArray pics = bizObj.getJSONArray("pics");
            if (pics == null) {
                return null;
            }
            int picSize = pics.size();
            for (int i = 0; i < picSize; i++) {
                JSONObject picObj = pics.getJSONObject(i);
                int showCount = Utils.parseInt(picObj.getString("showCount"));
                // Negative parse results are clamped to 0, so a picture whose showCount is 0 or
                // less never qualifies.
                if (showCount < 0) {
                    showCount = 0;
                }
                String picId = picObj.getString("materialId");
                if (TextUtils.isEmpty(picId)) {
                    picId = String.valueOf(i);
                    picObj.put("materialId", picId);
                }
                // Per-picture count key. Example: biz "exhibit" and materialId "m1" give
                // "exhibit_m1"; with showCount "1" and no stored count, 0 < 1 so the picture is
                // returned, and once saveShowCountToKV stores "1" it is skipped. A picture without
                // a materialId uses its index, written back so saveShowCountToKV builds the same
                // key.
                String picShowCntKey = bizType + "_" + picId;
                int showedCount = Utils.parseInt(mSampleGuideKVData.getString(picShowCntKey));
                if (showedCount < 0) {
                    showedCount = 0;
                }
                if (showedCount < showCount ) {
                    String lottie = picObj.getString("lottie");
                    String placeholder = picObj.getString("placeholder");
                    if (!TextUtils.isEmpty(lottie) || !TextUtils.isEmpty(placeholder)) {
                        return picObj;
                    }
                }
            }
        } catch (Throwable e) {
            // Any malformed entry ends the search with null rather than skipping just that entry.
            UniApi.c().e(TAG, PrefixedBuilderFactory.newBuilder("getSampleGuideBizPic error: ").append(e.getMessage()).toString());
        }
        return null;
    }

    private View getTabItemView(final int position, TabBean tabBean) {
        // Inflates one tab. Its click highlights the tab, records the click with the tab's
        // bizType, pages the sample guide, counts a showing and shows the tab's tip. The position
        // is captured per tab, so it is the index in mTabBeanList.
        if (tabBean == null) {
            return null;
        }
        View view = LayoutInflater.from(mAct).inflate(R.layout.ai_ask_camera_sample_guide_tab, null);
        TextView textView = (TextView)view.findViewById(R.id.txt_tab_title);
        textView.setText(tabBean.name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTabTextHighLight(position);
                // mCurrentBean was just set by setSelectTabTextHighLight, so the spm names this
                // tab's bizType.
                String spm = PrefixedBuilderFactory.newBuilder("181.30445158.ai_ask_photo_tab.").append(mCurrentBean.bizType).toString();
                UniApi.f().uploadClickProps(view, "Button-ai_ask_photo_tab", null, spm);
                if (mSampleGuiderAdapter.getCount() > position) {
                    mSampleGuiderViewPager.setCurrentItem(position);
                    saveShowCountToKV(position);
                }
                if (mCurrentBean != null) {
                    mSampleGuiderTip.setText(mCurrentBean.content);
                }
            }
        });
        return view;
    }

    /**
     * Turns an uploader error message into user text by substring. "FILE_PIXEL_TOO_HIGH",
     * "FILE_PIXEL_TOO_LOW" and "FILE_SIZE_TOO_LOW" each read an uploader file-info key, with a
     * built-in default; anything else, or an empty message, gives mDoudiFailMsg.
     */
    private String getUploadErrorMsg(String code) {
        // 豆帝上传失败返回
        String retMsg = mDoudiFailMsg;
        if (TextUtils.isEmpty(code)) {
            return retMsg;
        }
        // 识别上传错误原因, 给用户提示
        if (code.contains("FILE_PIXEL_TOO_HIGH")) {
            retMsg = Utils.getUploaderFileInfo("pixel_too_high");
            if (TextUtils.isEmpty(retMsg)) {
                retMsg = "抱歉，图片过大，返回重试";
            }
        } else if (code.contains("FILE_PIXEL_TOO_LOW")) {
            retMsg = Utils.getUploaderFileInfo("pixel_too_slow");
            if (TextUtils.isEmpty(retMsg)) {
                retMsg = "抱歉，图片分辨率过低，返回重试";
            }
        } else if (code.contains("FILE_SIZE_TOO_LOW")) {
            retMsg = Utils.getUploaderFileInfo("size_too_low");
            if (TextUtils.isEmpty(retMsg)) {
                retMsg = "抱歉，图片过小，返回重试";
            }
        }
        return retMsg;
    }

    /**
     * Clears the current tab's tip text for this session. When the user dismissed the guide,
     * "<bizType>_needShow" is stored as "false", making getSampleGuideBizPic return null for that
     * business on later loads. removeCurrentSampleGuider passes false, so a capture hides the
     * guide without storing that.
     */
    private void handleSampleGuideDismiss(boolean isDismissByUser) {
        if (mCurrentBean != null) {
            mCurrentBean.content = "";
            mSampleGuiderTip.setText("");
            if (isDismissByUser) {
                String needShowKey = TwoStringAppender.appendTwo(new StringBuilder(), mCurrentBean.bizType, "_needShow");
                mSampleGuideKVData.put(needShowKey, "false");
                saveSampleGuideKVData();
            }
        }
    }

    /**
     * Hides both the focus ring and the brightness slider; message 2 calls this two seconds after
     * a touch ends.
     */
    private void hideFocusView() {
        mFocusIndicator.setVisibility(View.GONE);
        mBrightnessContainer.setVisibility(View.GONE);
    }

    private void initCameraManager() {
        // Creates the camera permission helper and caches the current permission state. It must
        // run before initView, because initSampleGuiderView reads mHasCameraPermission.
        mCameraManager = new CameraManager(mAct);
        mCameraManager.setPermissionGrantCallBack(mCameraPermissionCallBack);
        mHasCameraPermission = mCameraManager.hasCameraPermission();
    }

    private void initData() {
        // Binds the camera manager to the SurfaceView found in initView, so it must run after
        // initView; preview frames come back to onPreviewFrame.
        mPowerCameraManager = new PowerCameraNewManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(AskCameraFragment.this);
        mIsTakePhoto = false;
    }

    private void initFocusFrame(float x, float y) {
        // Starts the focus ring animation at (x, y) and places the brightness slider 5dp to its
        // right, or to its left when it would cross the screen edge. Example: screen width 1080,
        // x=1000, ring width 200, 5dp = 15 px: the left edge 1000 + 100 + 15 = 1115 overflows, so
        // it becomes 1000 - 100 - 15 - sliderWidth.
        mFocusIndicator.startFocusAnimation(x, y);
        int screenW = (int) UIUtils.getScreenWidth(mAct);
        int focusLeftPos = (int) (x + mFocusIndicator.getFocusWidth() / 2 + UIUtils.dip2px(5));
        if (focusLeftPos + mBrightnessContainer.getWidth() >= screenW) {
            focusLeftPos = (int) (x - mFocusIndicator.getFocusWidth() / 2 - UIUtils.dip2px(5)) - mBrightnessContainer.getWidth();
        }
        mBrightnessContainer.setX(focusLeftPos);
        mBrightnessContainer.setY(y - mBrightnessContainer.getHeight() / 2);
        int currentExposureCompensationIndex = mPowerCameraManager.getCurrentExposureCompensation();
        mPowerCameraManager.getCurrentExposureRotio(currentExposureCompensationIndex);
        // The line above the sun starts at half the free track, placing the sun midway. Example: a
        // 300 px container and a 60 px sun give a 120 px line.
        int height = (int) ((mBrightnessContainer.getHeight() - mBrightnessSun.getHeight()) / 2);
        ViewGroup.LayoutParams tempLP = mBrightnessLine.getLayoutParams();
        tempLP.height = height;
        mBrightnessLine.setLayoutParams(tempLP);
    }

    private void initOrientationListener() {
        // Snaps sensor degrees to a rotation: [45,135) gives 270, [135,225) gives 180, [225,315)
        // gives 90, and everything else, including 315–359 and 0–44, gives 0. Example: 100 gives
        // 270. Unknown readings are ignored, and the value only changes, and is logged, when the
        // bucket changes.
        mOrientationEventListener = new OrientationEventListener(mAct, SensorManager.SENSOR_DELAY_NORMAL){
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int or = 0;
                if (orientation < 315 && orientation >= 45) {
                    if (orientation >= 45 && orientation < 135) {
                        or = 270;
                    } else if (orientation >= 135 && orientation < 225) {
                        or = 180;
                    } else if (orientation >= 225 && orientation < 315) {
                        or = 90;
                    }
                }
                if (mCurrentOrientation != or) {
                    mCurrentOrientation = or;
                    UniApi.c().d("camera", PrefixedBuilderFactory.newBuilder("设备方向变化: ").append(ImageUtil.getOrientationName(mCurrentOrientation)).append(" (").append(mCurrentOrientation).append("°)").toString());
                }
            }
        };
        // 启用方向监听
        if (mOrientationEventListener.canDetectOrientation()) {
            // Without an orientation sensor the listener is never enabled and mCurrentOrientation
            // stays 0, so captures are not rotated by device rotation.
            mOrientationEventListener.enable();
        }
    }

    private void initParams() {
        // "_ai_frompage" decides in jumpToExplain whether the result is returned to the caller or
        // the explain URL is dispatched; it is read only when arguments exist.
        if (getArguments() != null) {
            mFromPage = getParamValue("_ai_frompage", null);
        }
    }

    // 初始化(拍照界面/取消确认/确认)开始
    private void initPhotoConfirmView(View homeView){
        // Wires the confirm-mode controls and reads the feature switches. mCropGotoExplain,
        // mShowCropPic, mCloseQuestionList and mCloseInputText are set only here, so they stay
        // false until initView reaches this call at its end.
        homeView.findViewById(R.id.cancel_confirm).setOnClickListener(this);
        homeView.findViewById(R.id.toggle_flash).setOnClickListener(this);
        View cropView = homeView.findViewById(R.id.crop);
        cropView.setOnClickListener(this);
        mCropGotoExplain = Utils.isFunctionSupported("goto_explain");
        mShowCropPic = Utils.isFunctionSupported("show_crop_pic");
        if (mShowCropPic) {
            cropView.setVisibility(View.VISIBLE);
        }
        mCloseQuestionList = Utils.isFunctionSupported("close_question_list");
        mCloseInputText = Utils.isFunctionSupported("close_input_text");

        mDoudiFailMsg = Utils.getUploaderFileInfo("doudi_fail");
        if (TextUtils.isEmpty(mDoudiFailMsg)) {
            mDoudiFailMsg = "抱歉，图片上传失败，请重试";
        }

        // Question chips may use the screen width less 102dp. Example: 1080 px at density 3 gives
        // 1080 - 306 = 774 px.
        int queryGuideMaxWidth = mScreenWidth - UIUtils.dip2px(102);
        mQueryContainer = homeView.findViewById(R.id.query_container);
        mInputContainer = homeView.findViewById(R.id.input_container);
        mQueryGuideOne = homeView.findViewById(R.id.ask_query_guide_one);
        mQueryGuideOne.setMaxWidth(queryGuideMaxWidth);
        mAskQueryContainerOne = homeView.findViewById(R.id.ask_query_container_one);
        mQueryGuideOne.setOnClickListener(this);
        mQueryGuideTwo = homeView.findViewById(R.id.ask_query_guide_two);
        mQueryGuideTwo.setMaxWidth(queryGuideMaxWidth);
        mAskQueryContainerTwo = homeView.findViewById(R.id.ask_query_container_two);
        mQueryGuideTwo.setOnClickListener(this);
        mQueryGuideThree = homeView.findViewById(R.id.ask_query_guide_three);
        mQueryGuideThree.setMaxWidth(queryGuideMaxWidth);
        mAskQueryContainerThree = homeView.findViewById(R.id.ask_query_container_three);
        mQueryGuideThree.setOnClickListener(this);
        mPhotoConfirmContainer = homeView.findViewById(R.id.cancel_confirm_container);
        mAskConfirmContainer = homeView.findViewById(R.id.ask_confirm_container);
        mAllPhotosView = homeView.findViewById(R.id.ask_all_photos);
        mAllPhotosView.setOnClickListener(this);
        mMyPhotosView = homeView.findViewById(R.id.ask_my_photos);
        mMyPhotosView.setOnClickListener(this);
        mAiAskInputView = homeView.findViewById(R.id.ai_ask_input);
        mAiAskInputView.showCameraButton(false);
        mAiAskInputView.setInputBiz(AiAskInputBiz.CAMERA);
        mAiAskInputView.setOnInputChangeListener(new AIAskInputView.OnInputChangeListener() {
            @Override
            public void onInputChange(String content) {
                // Keeps mInputMessage in step with every edit, so confirmPhoto sends the current
                // text.
                mInputMessage = content;
            }
        });
        mAiAskInputView.setOnMessageActionListener(new AIAskInputView.OnMessageActionListener() {
            @Override
            public void onSendMessage(String pretext) {
                // An empty send is ignored. Otherwise the text goes out with whatever
                // mExplainImageUrl holds, and jumpToExplain rejects it with a toast if the upload
                // has not finished, outside crop-to-explain mode.
                if (TextUtils.isEmpty(pretext)) {
                    return;
                }
                jumpToExplain(mExplainImageUrl, pretext, false, false);
            }

            @Override
            public void onStopMessage() {

            }
        });
        if (!mCloseInputText) {
            // Only created when text input is on. When the keyboard shows, the input container
            // rises by the keyboard height less an 18dp margin. Example: an 800 px keyboard and a
            // 54 px margin give translationY -746.
            mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
            mKeyboardHeightProvider.setListener(new KeyboardHeightProvider.OnKeyboardHeightListener() {
                @Override
                public void onKeyboardHeightChanged(boolean isVisible, int dHeight) {
                    // Returns without moving anything when mAct is null.
                    if (mAct == null) {
                        return;
                    }
                    int defaultMargin = (int)mAct.getResources().getDimension(R.dimen.commonui_dp_18);
                    if (isVisible) {
                        mInputContainer.setTranslationY(-(dHeight - defaultMargin));
                    } else {
                        mInputContainer.setTranslationY(0);
                    }
                    mAiAskInputView.refreshExpandStatus(isVisible);
                }
            });
        }
    }
    // 初始化(拍照界面/取消确认/确认)结束

    private void initPhotoContainer(View homeView){

        // 初始化spm
        UniApi.f().trackExposure("181.30445158.ai_ask_photo_album.0", mPageName, "ask_photo_album", null);
        UniApi.f().trackExposure("181.30445158.ai_ask_photo_album.album", mPageName, "ask_photo_album_album", null);
        UniApi.f().trackExposure("181.30445158.ai_ask_photo_album.taked", mPageName, "ask_photo_album_taked", null);
        UniApi.f().trackExposure("181.30445158.ai_ask_photo_album.expand", mPageName, "ask_photo_album_expand", null);
        // 初始化图库
        int estimatedHeight = UIUtils.dip2px(5);
        // Expanded height is the real screen height less the status bar and 5dp. Example: 2400
        // real, 80 status bar and 15 px give 2305. The sheet is laid out at that height and
        // translated down by the same amount, so it starts fully off-screen.
        mPhotoExpandHeight = mScreenRealHeight - NavgationbarView.getStatusBarHeight(mAct) - estimatedHeight;
        mSheetHeight = (int)(mAct.getResources().getDimension(R.dimen.commonui_dp_250));
        mPhotoCollapseHeight = 0;
        mPhotoTakeContainer = homeView.findViewById(R.id.ask_photos_take_container);
        ViewGroup.LayoutParams layoutParams = mPhotoTakeContainer.getLayoutParams();
        layoutParams.height = mPhotoExpandHeight;
        mPhotoTakeContainer.setLayoutParams(layoutParams);
        mPhotoTakeContainer.setTranslationY(mPhotoExpandHeight - mPhotoCollapseHeight);
        mPhotoTakeContainer.setMinHeight(mPhotoCollapseHeight);
        mPhotoTakeContainer.setMaxHeight(mPhotoExpandHeight);
        mArrowBtn = homeView.findViewById(R.id.ask_sheet_arrow);
        mArrowBtn.setRotation(180);
        mIsExpand = false;
        mArrowBtn.setOnClickListener(this);
        mPhotoTakeContainer.setExpandStateListener(new IExpandStateListener() {
            // Expand changes reported by the container itself keep mIsExpand, the arrow and the
            // page fragments in step.
            @Override
            public void onExpandStateChanged(boolean isExpand) {
                mIsExpand = isExpand;
                rotateView(mArrowBtn, mIsExpand? 180 : 0, mIsExpand ? 0 : 180);
                updateViewPageToggle(mIsExpand);
            }
        });
        mViewPager = (ViewPager)homeView.findViewById(R.id.ask_view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the fragment handed to the container and the colors of the two page
                // labels.
                if (mPageAdapter != null) {
                    mCurrentFragment = (IPhotoFragment) mPageAdapter.getItem(position);
                    mPhotoTakeContainer.setCurrentFragment(mCurrentFragment);
                    updateSelectTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Index 0 is all photos and index 1 is my photos; updateSelectTab, pre_view_btn and
        // all_btn rely on that order. Both share the one selector controller and grid listener.
        ArrayList<IPhotoFragment> fragments = new ArrayList<>();
        AllPhotosFragment allPhotosFragment = new AllPhotosFragment();
        allPhotosFragment.setPhotoSelectorController(mPhotoSelectorController);
        allPhotosFragment.setOnGridItemClickListener(mGridClickListener);
        fragments.add(allPhotosFragment);
        MyPhotosFragment myPhotosFragment = new MyPhotosFragment();
        myPhotosFragment.setPhotoSelectorController(mPhotoSelectorController);
        myPhotosFragment.setOnGridItemClickListener(mGridClickListener);
        fragments.add(myPhotosFragment);
        mPageAdapter = new PhotoFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mPageAdapter);
        mCurrentFragment = allPhotosFragment;
        mPhotoTakeContainer.setCurrentFragment(mCurrentFragment);

    }

    private void initSampleGuiderData() {
        // Config tabs are loaded first. The persisted JSON is then parsed twice into separate
        // objects, so later edits to the live copy leave the snapshot unchanged. Without stored
        // data, or when parsing throws, both stay the empty objects created before the parse.
        initSampleGuiderDataByOrange();
        try {
            mSampleGuideKVData = new JSONObject();
            mInitSampleGuideKVData = new JSONObject();
            String kvData = DBManager.getInstance().getValueFromKey("takePhotoTypeGuide");
            if (!TextUtils.isEmpty(kvData)) {
                mSampleGuideKVData = JSON.parseObject(kvData);
                mInitSampleGuideKVData = JSON.parseObject(kvData);
            }
        } catch (Throwable e) {
            UniApi.c().e(TAG, PrefixedBuilderFactory.newBuilder("initSampleGuiderData error: ").append(e.getMessage()).toString());
        }
    }

    private void initSampleGuiderDataByOrange() {
        // Reads the tab configuration JSON array, with a built-in default, from the config center.
        // An entry with non-empty "biz" and "title" becomes a map entry keyed by biz and a TabBean
        // with the entry's "content" (empty if missing); other entries are skipped. The map is
        // cleared first, while the tab list is cleared only after the array parses.
        mBizGuiderOrangeMap.clear();

        try {
            String orangeValue = UniApi.getConfigCenter().getString("zenvelix_ai_ask",
                    "takePhotoTypeGuide",
                    "[{\"title\":\"拍景点\",\"content\":\"拍景点，听背后的故事\",\"biz\":\"poi\",\"pics\":[{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/8wfhHpkTfBdeTpjNBQWCb/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i1/O1CN01kYCfc51UEBJS01lOo_!!6000000002485-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN01YN6mrX1EGtoJBkr8j_!!6000000000325-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000000325\",\"query\":\"图里有什么，帮我讲解下吧\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/iaYJEzQtcEtRnECkzUPAR/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i1/O1CN01dqPNlr1TmhY5O98B4_!!6000000002425-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN01vdx3MY1NPu8kVwyXc_!!6000000001563-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000001563\",\"query\":\"狮身人面像为何屹立千年不倒\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/e69dMRQ8TE3NxQVrrxTXC/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i2/O1CN01kickoR29LPoYrdOnR_!!6000000008051-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i3/O1CN01ztlWWt1PkAtud1Bxe_!!6000000001878-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000001878\",\"query\":\"帮我介绍下黄龙的五彩池吧\"}]},{\"title\":\"拍展品\",\"content\":\"拍展品，听背后的故事\",\"biz\":\"exhibit\",\"pics\":[{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/H3ie7fDxMRPKmTJyPLwQ8/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i3/O1CN01WM0Jhx1eFENOzVkUn_!!6000000003841-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN01JgRHsD1LllokrfcoI_!!6000000001340-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000001340\",\"query\":\"帮我介绍下图中的内容\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/F6b6T4paPAQPXEcnVaYrA/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i3/O1CN01TARqcV1hzRBRMHXxF_!!6000000004348-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i3/O1CN01auWgll1mmgEEEURTO_!!6000000004997-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000004997\",\"query\":\"这件青铜器在当时有何用途？\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/wCBJVCiN9PQNWFiRqejGg/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i1/O1CN01xAjAQI1w266XP2Vmr_!!6000000006249-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN014Mzlae1UrZNGo5X5i_!!6000000002571-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000002571\",\"query\":\"这个面具的制作工艺如何？\"}]},{\"title\":\"拍建筑\",\"content\":\"拍建筑，听背后的故事\",\"biz\":\"building\",\"pics\":[{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/Kzmtqz7TedxD4UyyAcWpL/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i1/O1CN01oB17hE1wQN617Qest_!!6000000006302-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i3/O1CN01vXfmKQ1iK30QxUnUo_!!6000000004393-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000004393\",\"query\":\"请帮我介绍下图中的内容\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/DinTyR79zDGNqdzX4XRHB/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i4/O1CN011ZHxvl1Nq0iSiW059_!!6000000001620-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i3/O1CN01Kyp2U61LB88Fw6hrU_!!6000000001260-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000001260\",\"query\":\"这座建筑在古代有何功能\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/GnmV9MyXVhhTghxkeFTXx/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i2/O1CN014sOWOJ1lNCa7JOviH_!!6000000004806-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN01nmWMyX1RDJiTpzdu3_!!6000000002077-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000002077\",\"query\":\"这座建筑是如何依山而建的？\"}]}]");

            if(TextUtils.isEmpty(orangeValue)) {
                return;
            }

            JSONArray cameraGuiderBannerJsonArray = JSON.parseArray(orangeValue);
            if (cameraGuiderBannerJsonArray == null) {
                return;
            }

            mTabBeanList.clear();

            for (int i = 0; i < cameraGuiderBannerJsonArray.size(); i++) {
                JSONObject bannerJsonObject = cameraGuiderBannerJsonArray.getJSONObject(i);
                String bizType = bannerJsonObject.getString("biz");
                String title = bannerJsonObject.getString("title");
                if (!TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(title)) {
                    mBizGuiderOrangeMap.put(bizType, bannerJsonObject);

                    String content = bannerJsonObject.getString("content");
                    TabBean tabBean = new TabBean();
                    tabBean.name = title;
                    tabBean.bizType = bizType;
                    tabBean.content = TextUtils.isEmpty(content) ? "" : content;
                    mTabBeanList.add(tabBean);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "initSampleGuiderDataByOrange error: " + e);
        }
    }

    private void initSampleGuiderView(View contentView) {
        // Order matters: data first, then tabs (which pick the default tab and set mCurrentBean),
        // then the pager and an adapter built from the same tab list, then a possible switch to a
        // tab with a sample picture and paging to it. Without camera permission the guides stay
        // hidden until a permission callback or onPageResume shows them.
        initSampleGuiderData();
        initTabLayout(contentView);
        mSampleGuiderContainer = contentView.findViewById(R.id.guider_container);
        if (mTabBeanList == null || mTabBeanList.isEmpty()) {
            mSampleGuiderContainer.setVisibility(View.GONE);
        }
        mSampleGuiderTip = contentView.findViewById(R.id.guider_top_tips);
        mSampleGuiderViewPager = contentView.findViewById(R.id.guider_pager);
        mSampleGuiderViewPager.setOnTouchCallback(mOnTouchCallback);
        mSampleGuiderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the sample pager keeps the tab highlight, the exposure record (only for
                // items with a picture), the show count and the tip text in step with the page.
                setSelectTabTextHighLight(position);

                SampleGuiderBean currentSampleGuiderBean = mSampleGuiderAdapter.getItem(position);
                if (currentSampleGuiderBean.bizPic != null) {
                    HashMap<String, String> props = new HashMap<>();
                    if (mCurrentBean != null) {
                        props.put("photoType", mCurrentBean.bizType);
                    }
                    props.put("position", String.valueOf(position));
                    UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_sample.guider",
                            mPageName, "ask_take_photo_sample", props
                    );
                }

                saveShowCountToKV(position);
                if (mCurrentBean != null) {
                    mSampleGuiderTip.setText(mCurrentBean.content);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<SampleGuiderBean> sampleGuiderBeanList = getSampleGudierAdapterData();
        // True if any tab has a showable sample picture; showGuiderInfo then returns early, so the
        // two kinds of guide do not appear together.
        mExistSampleGuider = false;
        for (int i = 0; i < sampleGuiderBeanList.size(); i++) {
            if (sampleGuiderBeanList.get(i).bizPic != null) {
                mExistSampleGuider = true;
            }
        }
        mSampleGuiderAdapter = new SampleGuiderAdapter(sampleGuiderBeanList);
        mSampleGuiderViewPager.setAdapter(mSampleGuiderAdapter);
        mSampleGuiderAdapter.setSampleGuiderCallback(new ISampleGuiderCallback() {
            @Override
            public void onSampleGuiderClose(int position) {
                // Each of the three callbacks stores the dismissal for the current tab before
                // recording its click.
                handleSampleGuideDismiss(true);

                HashMap<String, String> props = new HashMap<>();
                props.put("position", String.valueOf(position));
                if (mCurrentBean != null) {
                    props.put("photoType", mCurrentBean.bizType);
                }
                UniApi.getUserTracker().uploadClickProps(null,
                        "Button-ai_ask_photo_sampleClose",
                        props,
                        "181.30445158.ai_ask_photo_sample.guiderClose");
            }

            @Override
            public void onSampleGuiderContinue(int position) {
                handleSampleGuideDismiss(true);

                HashMap<String, String> props = new HashMap<>();
                props.put("position", String.valueOf(position));
                if (mCurrentBean != null) {
                    props.put("photoType", mCurrentBean.bizType);
                }
                UniApi.getUserTracker().uploadClickProps(null,
                        "Button-ai_ask_photo_sampleContinue",
                        props,
                        "181.30445158.ai_ask_photo_sample.guiderContinue");
            }

            @Override
            public void onSampleGuiderExperience(int position, String queryMode, String query) {
                // The experience action also opens the explain page, passing queryMode as the
                // image URL argument and the sample's query as the text.
                handleSampleGuideDismiss(true);

                HashMap<String, String> props = new HashMap<>();
                props.put("position", String.valueOf(position));
                if (mCurrentBean != null) {
                    props.put("photoType", mCurrentBean.bizType);
                }
                UniApi.getUserTracker().uploadClickProps(null,
                        "Button-ai_ask_photo_sampleExperience",
                        props,
                        "181.30445158.ai_ask_photo_sample.guiderExperience");
                jumpToExplain(queryMode, query, false, false);
            }
        });

        changeTabHighLightWithPhotoType();
        if (mCurrentBean != null) {
            int index = mTabBeanList.indexOf(mCurrentBean);
            // mTabBeanList and the adapter list have the same size, so the index is valid whenever
            // mCurrentBean is in the list.
            if (sampleGuiderBeanList.size() > index) {
                mSampleGuiderViewPager.setCurrentItem(index);
                saveShowCountToKV(index);
            }
            mSampleGuiderTip.setText(mCurrentBean.content);
        }

        if (!mHasCameraPermission) {
            mSampleGuiderContainer.setVisibility(View.GONE);
            mAskTabContainer.setVisibility(View.GONE);
            mSampleGuiderTip.setVisibility(View.GONE);
        }
    }

    private void initTabLayout(View contentView) {
        // Builds one tab per TabBean and highlights the default: the "photoType" launch parameter,
        // else config "typeGuideDefault", else "exhibit". If no tab matches, the first tab is
        // highlighted. The source page is also read here.
        mAskTabContainer = contentView.findViewById(R.id.ask_tab_container);
        if (mTabBeanList == null || mTabBeanList.isEmpty()) {
            mAskTabContainer.setVisibility(View.GONE);
            return;
        }
        int defaultSelectTab = 0;
        String defaultTabType = getParamValue("photoType",
                UniApi.getConfigCenter().getString("zenvelix_ai_ask", "typeGuideDefault",
                        "exhibit"));

        mSourcePage = getParamValue("sourcePage", "");
        int tabCount = mTabBeanList.size();
        for(int index = 0; index < tabCount; index++) {
            TabBean bean = mTabBeanList.get(index);
            View tab = getTabItemView(index, bean);
            if (tab != null) {
                if (!TextUtils.isEmpty(defaultTabType) && defaultTabType.equals(bean.bizType)) {
                    defaultSelectTab = index;
                }

                String exposureName = "181.30445158.ai_ask_photo_tab." + bean.bizType;
                UniApi.getUserTracker().trackExposure(exposureName,
                        mPageName, "ask_photo_tab", null
                );
                mAskTabContainer.addView(tab);
            }
        }

        setSelectTabTextHighLight(defaultSelectTab);
    }

    private void initView(View rootView) {
        // Screen sizes are read first because the touch area, the sheet heights and the chip
        // widths set up below depend on them.
        mScreenWidth = (int) UIUtils.getScreenWidth(mAct);
        mScreenHeight = (int) UIUtils.getScreenHeight(mAct);
        mScreenRealHeight=ScreenUtils.getScreenRealHeight(mAct);

        mTouchSlop = ViewConfiguration.get(mAct).getScaledTouchSlop();
        mAskAboveBg = rootView.findViewById(R.id.zenvelix_ai_ask_above_bg);
        mNavgationbarView = rootView.findViewById(R.id.ask_camera_navigator);
        mNavgationbarView.setBackgroundType(NavgationbarView.BackgroundType.TRANSPARENT);
        mNavgationbarView.setStatusBarDarkStyleMode(false);
        // The status bar style is applied again after 300 ms, repeating the call just above.
        mNavgationbarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNavgationbarView.setStatusBarDarkStyleMode(false);
            }
        }, 300);
        mFlashComponent = new ZenvelixIconFontComponent(mAct);
        mFlashComponent.setEnableButtonBackground(false);
        mFlashComponent.setDefaultColor(Color.parseColor("#FFFFFFFF"));
        mFlashComponent.setText(R.string.ic_flash_off);
        mNavgationbarView.setLeftComponent(mFlashComponent);
        mNavgationbarView.setLeftItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                HashMap<String, String> utProperties = new HashMap<>();
                // Records the mode being switched to, following getNextFlashMode's cycle: off
                // records "auto", auto records "true", on records "false"; any other value records
                // "".
                utProperties.put("willOpen", !Camera.Parameters.FLASH_MODE_OFF.equals(currentFlashMode) ? (Camera.Parameters.FLASH_MODE_AUTO.equals(currentFlashMode) ? "true" : (Camera.Parameters.FLASH_MODE_ON.equals(currentFlashMode) ? "false" : "")) : "auto");
                UniApi.f().uploadClickProps(view, "Button-ai_ask_take_photo_flash", utProperties, "181.30445158.ai_ask_take_photo.flash");
                setFlashMode();
            }
        });
        UniApi.f().trackExposure("181.30445158.ai_ask_take_photo.flash", mPageName, "ask_take_photo_flash", null);

        ZenvelixIconFontComponent closeComponent = new ZenvelixIconFontComponent(mAct);
        closeComponent.setEnableButtonBackground(false);
        closeComponent.setDefaultColor(Color.parseColor("#FFFFFFFF"));
        closeComponent.setText(R.string.ic_close);
        mNavgationbarView.setRightComponent(closeComponent);
        mNavgationbarView.setRightItemClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Close records a different click in confirm mode; closePage then decides between
                // returning to shooting and leaving.
                if (current_page_mode == 2) {
                    UniApi.f().uploadClickProps(view, "Button-ai_ask_photo_query_close", null, "181.30445158.ai_ask_photo_query.close");
                } else {
                    UniApi.f().uploadClickProps(view, "Button-ai_ask_take_photo_close", null, "181.30445158.ai_ask_take_photo.close");
                }

                closePage();
            }
        });
        UniApi.f().trackExposure("181.30445158.ai_ask_take_photo.close", mPageName, "ask_take_photo_close", null);

        View askScan = rootView.findViewById(R.id.ask_scan);
        askScan.setOnClickListener(this);
        // The scan button is only visible when the "showScan" parameter is exactly "true".
        if ("true".equals(getParamValue("showScan", "false"))) {
            askScan.setVisibility(View.VISIBLE);
            UniApi.f().trackExposure("181.30445158.ai_ask_take_photo.scan", mPageName, "ask_take_photo_scan", null);
        }

        // Config switch for a test button that deletes the persisted sample-guide state, so the
        // guides are offered again on the next load.
        boolean clearCacheTest = UniApi.getConfigCenter().getBoolean("zenvelix_ai_ask", "showClearCacheTest", false);
        if (clearCacheTest) {
            View clearCache = rootView.findViewById(R.id.ask_clear_cache);
            clearCache.setVisibility(View.VISIBLE);
            clearCache.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DBManager.getInstance().delValue("takePhotoTypeGuide");
                }
            });
        }

        View mAskAlbum = rootView.findViewById(R.id.ask_album);
        mAskAlbum.setOnClickListener(this);
        UniApi.f().trackExposure("181.30445158.ai_ask_take_photo.album", mPageName, "ask_take_photo_album", null);

        mIvTakePhoto = rootView.findViewById(R.id.camera_iv_takePhoto);// 拍摄按钮
        UniApi.f().trackExposure("181.30445158.ai_ask_take_photo.take", mPageName, "ask_take_photo_take", null);

        mIvPictureShow = rootView.findViewById(R.id.camera_iv_show_picture);
        mSfSurfaceView = rootView.findViewById(R.id.camera_sv_surfaceView);
        // This fragment receives the surface create and destroy events, which open and release the
        // camera.
        mSfSurfaceView.getHolder().addCallback(this);
        mFlWhiteScreen = rootView.findViewById(R.id.zenvelix_ai_ask_camera_white_screen);
        mCameraControlContainer = rootView.findViewById(R.id.camera_control_container);
        mNewGuiderContainer = rootView.findViewById(R.id.zenvelix_ai_ask_camera_new_guide_container);
        mIvTakePhoto.setOnClickListener(this);

        mAskControlContainer = rootView.findViewById(R.id.ask_control_container);
        // Must precede initSampleGuiderView, which hands mOnTouchCallback to the sample pager.
        setupTouchControls();
        initSampleGuiderView(rootView);
        initPhotoContainer(rootView);

        mFocusIndicator = rootView.findViewById(R.id.zenvelix_ai_ask_focus_indicator);
        mBrightnessContainer = rootView.findViewById(R.id.brightness_container);
        mBrightnessLine = rootView.findViewById(R.id.brightness_line);
        mBrightnessSun = rootView.findViewById(R.id.brightness_sun);


        // Runs last, so the switches it reads are only set after the guides and the sheet are
        // built.
        initPhotoConfirmView(rootView);
    }

    /**
     * 跳转至裁切页面
     */
    private void jumpToCropPage() {
        // 没有现成的 bitmap 时，从本地路径（content uri 或文件）解码
        Bitmap bitmap = mPhotoBitmap;
        // Decodes from the saved path when no bitmap is held, as after an album pick: content URIs
        // are sampled to screen width by screen height, file paths to screen width by real height.
        // If nothing decodes, the crop page is not opened.
        if (bitmap == null) {
            if (!TextUtils.isEmpty(mLocalPicPath)) {
                if (mLocalPicPath.startsWith("content://")) {
                    bitmap = Utils.decodeSampledBitmapFromContentUri(mAct, mLocalPicPath, mScreenWidth, mScreenHeight);
                } else {
                    try {
                        bitmap = Utilz.decodeSampledBitmapFromFile(mLocalPicPath, mScreenWidth, mScreenRealHeight);
                    } catch (Exception e) {
                        UniApi.c().d(TAG, "Failed to read image from file: " + mLocalPicPath, e);
                    }
                }
            }

        }

        if (bitmap == null) {
            return;
        }

        // One crop fragment is created and reused. It is added over the activity's content view
        // only when not already attached, and the commit allows state loss.
        if (mImageCropFragment == null) {
            mImageCropFragment = ImageCropFragment.newInstance();
            mImageCropFragment.setCallback(mCropCallback);
        }
        mImageCropFragment.setSourceBitmap(bitmap);
        Bundle bundle = new Bundle();

        mImageCropFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction =getActivity().getSupportFragmentManager()
                .beginTransaction();
        if (!mImageCropFragment.isAdded()) {
            fragmentTransaction.add(android.R.id.content, mImageCropFragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
        }

    }

    /**
     * 跳转至 explain 页面
     */
    private void jumpToExplain(String imageUrl, String text, boolean hasTextQuery, boolean hasPhoto) {
        long before = System.currentTimeMillis();
        // Without an uploaded URL, and outside crop-to-explain mode, nothing is opened and a toast
        // explains why: no network when NetworkUtil.h returns false, otherwise the last upload
        // error or, when there is none, that the upload is still running.
        if (TextUtils.isEmpty(imageUrl) && !mCropGotoExplain) {
            if (!NetworkUtil.h(mAct)) {
                String toastMessage = Utils.getUploaderFileInfo("no_network");
                if (TextUtils.isEmpty(toastMessage)) {
                    toastMessage = "抱歉，网络异常，请重试";
                }
                UIHelper.toast(mAct, toastMessage, Toast.LENGTH_SHORT);
            } else {
                if (TextUtils.isEmpty(mUploadErrMsg)) {
                    String toastMessage = Utils.getUploaderFileInfo("upload_in_progress");
                    if (TextUtils.isEmpty(toastMessage)) {
                        toastMessage = "图片正在努力上传中，请稍等";
                    }
                    UIHelper.toast(mAct, toastMessage, Toast.LENGTH_SHORT);
                } else {
                    UIHelper.toast(mAct, mUploadErrMsg, Toast.LENGTH_SHORT);
                }

            }
            return;
        }
        boolean noLocalPic = TextUtils.isEmpty(mLocalPicPath);
        // A photo with no device copy, such as a capture, is first saved to the album when storage
        // write permission is held, and the grids are refreshed to show it.
        if (noLocalPic && mPhotoSelectorController.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mLocalPicPath = this.savePictureToAlbum(mPhotoBitmap, "示例拍照讲解");
            if (!TextUtils.isEmpty(mLocalPicPath)) {
                updateViewPageData();
            }
        }
        // Target page priority: the URL from the camera-guide response, then config
        // "expainPageUrl", then a built-in URL chosen by environment, with PRECAST getting its
        // own.
        String toExplainUrl = this.mExplainPageUrl;
        if (TextUtils.isEmpty(toExplainUrl)) {
            toExplainUrl = UniApi.getConfigCenter().getString("zenvelix_ai_ask", "expainPageUrl", "");
        }
        if (TextUtils.isEmpty(toExplainUrl)) {
            EnvConstant envConstant = UniApi.b().getEnvConstant();
            switch (envConstant) {
                default:
                    toExplainUrl = "https://explain.example/app/trip/rx-trip-ai/pages/home?disableNav=YES&titleBarHidden=2&containerType=h5_dx";
                    break;
                case PRECAST:
                    toExplainUrl = "https://pre.explain.example/app/trip/rx-trip-ai/pages/home?disableNav=YES&titleBarHidden=2&containerType=h5_dx";
                    break;
            }
        }

        Bundle fromExtras = new Bundle();
        Intent intent = new Intent();

        // Each optional value is added only when present, and lat/lng are added together and only
        // when both are non-zero; the same keys go into the URL query, a Bundle and the result
        // Intent.
        Uri.Builder url = Uri.parse(toExplainUrl).buildUpon();
        if (!TextUtils.isEmpty(mLocalPicPath)) {
            url.appendQueryParameter("localPic", mLocalPicPath);
            fromExtras.putString("localPic", mLocalPicPath);
            intent.putExtra("localPic", mLocalPicPath);
        }
        url.appendQueryParameter("fromAskPhoto", "true");
        fromExtras.putString("fromAskPhoto", "true");
        intent.putExtra("fromAskPhoto", "true");

        com.alibaba.fastjson.JSONObject askExtra = new com.alibaba.fastjson.JSONObject();
        if (!TextUtils.isEmpty(text)) {
            askExtra.put("query", text);
        } else {
            askExtra.put("query", "");
        }
        askExtra.put("isGuidingQuery", hasTextQuery ? "true" : "false");
        // The query travels through DBManager rather than the URL, with "isGuidingQuery" telling
        // whether it came from a suggestion chip; closePage deletes it.
        DBManager.getInstance().setKeyValue("_ai_query", askExtra.toJSONString());

        if (!TextUtils.isEmpty(imageUrl)) {
            url.appendQueryParameter("pic", imageUrl);
            fromExtras.putString("pic", imageUrl);
            intent.putExtra("pic", imageUrl);
        }
        if (mLat != 0 && mLng != 0) {
            url.appendQueryParameter("lat", String.valueOf(mLat));
            fromExtras.putString("lat", String.valueOf(mLat));
            intent.putExtra("lat", String.valueOf(mLat));

            url.appendQueryParameter("lng", String.valueOf(mLng));
            fromExtras.putString("lng", String.valueOf(mLng));
            intent.putExtra("lng", String.valueOf(mLng));
        }
        if (!TextUtils.isEmpty(mSourcePage)) {
            url.appendQueryParameter("sourcePage", mSourcePage);
            fromExtras.putString("sourcePage", mSourcePage);
            intent.putExtra("sourcePage", mSourcePage);
        }
        if (!TextUtils.isEmpty(mUuid)) {
            url.appendQueryParameter("uuid", mUuid);
            fromExtras.putString("uuid", mUuid);
            intent.putExtra("uuid", mUuid);
        }
        // One timestamp value is shared by all three carriers.
        long now = System.currentTimeMillis();
        url.appendQueryParameter("timeStamp", String.valueOf(now));
        fromExtras.putString("timeStamp", String.valueOf(now));
        intent.putExtra("timeStamp", String.valueOf(now));
        toExplainUrl = url.build().toString();
        // When launched with "_ai_frompage", the parameters go back to the caller as an OK result
        // and this page closes; otherwise the built URL is passed to UniApi.e().n.
        if (!TextUtils.isEmpty(mFromPage)) {
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else {
            UniApi.e().n(mAct, toExplainUrl, null);
        }

        // Only confirmPhoto passes hasPhoto true; "time" is measured from the start of this
        // method.
        if (hasPhoto) {
            try {
                String sessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
                HashMap<String, String> utParams = new HashMap<>(4);
                utParams.put("type", mType);
                utParams.put("time", String.valueOf(System.currentTimeMillis() - before));
                utParams.put("spm", "181.30445158.ai_ask_photo_query.jumpTime");
                utParams.put("sessionId", sessionId);
                utParams.put("uuid", mUuid);
                utParams.put("network", Utils.getNetworkSpeedDesc());
                utParams.put("photoSize", String.valueOf(mFileSize));
                utParams.put("lat", String.valueOf(Utils.getCurrentLatitude()));
                utParams.put("lng", String.valueOf(Utils.getCurrentLongitude()));
                utParams.put("pic", mExplainImageUrl);
                utParams.put("quality", String.valueOf(Utils.getCompressQuality() / 100.0));
                UniApi.f().trackOriginalCommitEvent(mPageName, 19999, "ai_ask_take_photo_submit_jump", null, null, utParams);
            } catch (Exception e) {
                UniApi.c().e(TAG, "track ai_ask_take_photo_submit_jump err " + e.getMessage());
            }
        }
        // Runs on every path that gets past the URL guard, so returning to this page shows live
        // shooting with the per-photo fields cleared.
        this.backToTakePhoto();
    }

    /**
     * 仅仅请求问题导览
     *
     * @param imageUrl 图片url
     */
    private void onlyRequestQuestionGuide(final String imageUrl) {
        // Sends a question-guide request for the uploaded URL with the session and location, with
        // no callback attached; the crop-to-explain upload uses it.
        AskQuestionGuideMtop.Request request = new AskQuestionGuideMtop.Request();
        request.sessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
        request.picUrl = imageUrl;
        setQuestionGuideLocation(request);
        final MTopNetTaskMessage<AskQuestionGuideMtop.Request> taskPopup = new MTopNetTaskMessage<>(request, AskQuestionGuideMtop.Response.class);

        FusionBus.getInstance().dispatch(taskPopup);
    }

    /**
     * 删除当前导览面板
     */
    private void removeCurrentSampleGuider() {
        // Removes the adapter page of the current tab and clears its tip for this session without
        // storing a dismissal; a capture and an album pick both call it.
        if (mCurrentBean == null) {
            return;
        }
        int index = mTabBeanList.indexOf(mCurrentBean);
        mSampleGuiderAdapter.removePageAt(index);
        handleSampleGuideDismiss(false);
    }

    /**
     * 请求相机引导
     */
    private void requestCameraGuideInfo() {
        // Requests camera guide data with an empty request. A finished response supplies the
        // explain page URL and the guide rows; the rows show now only with camera permission,
        // otherwise the permission callback or onPageResume shows them later. Parse errors are
        // logged.
        final AskCameraGuideMtop.Request request = new AskCameraGuideMtop.Request();
        final MTopNetTaskMessage<AskCameraGuideMtop.Request> taskPopup = new MTopNetTaskMessage<>(request, AskCameraGuideMtop.Response.class);

        taskPopup.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                if (fusionMessage != null && fusionMessage.getResponseData() != null) {
                    try {
                        AskCameraGuideMtop.Response response = (AskCameraGuideMtop.Response) fusionMessage.getResponseData();
                        com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(response.getData());

                        mExplainPageUrl = dataJson.getString("jumpExplainUrl");
                        mGuiderInfoText = dataJson.getJSONArray("textList");
                        if (mHasCameraPermission) {
                            showGuiderInfo(mGuiderInfoText);
                        }

                    } catch (Exception e) {
                        UniApi.c().e("camera", "err " + e.getMessage());
                    }

                }
            }
        });

        FusionBus.getInstance().dispatch(taskPopup);
    }

    /**
     * 请求讲解人
     */
    private void requestExplainPersonInfo() {
        // Reads "currentPerson" from the response, falling back to the first "personList" entry
        // when it is missing or empty.
        final AskExplainPersonMtop.Request request = new AskExplainPersonMtop.Request();
        final MTopNetTaskMessage<AskExplainPersonMtop.Request> taskPopup = new MTopNetTaskMessage<>(request, AskExplainPersonMtop.Response.class);

        taskPopup.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                if (fusionMessage != null && fusionMessage.getResponseData() != null) {
                    try {
                        AskExplainPersonMtop.Response response = (AskExplainPersonMtop.Response) fusionMessage.getResponseData();
                        com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(response.getData());
                        JSONObject currentPerson = dataJson.getJSONObject("currentPerson");
                        if (currentPerson == null || currentPerson.isEmpty()) {
                            JSONArray personList = dataJson.getJSONArray("personList");
                            if (personList != null && personList.size() > 0) {
                                currentPerson = personList.getJSONObject(0);
                            }
                        }

                    } catch (Exception e) {
                        UniApi.c().e("camera", "err " + e.getMessage());
                    }

                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });

        FusionBus.getInstance().dispatch(taskPopup);
    }

    private void requestQuestionGuide(String picUrl) {
        // Requests suggested questions for an uploaded picture and races them against a timeout.
        // Message 1 fires after config "queryGuideTimeout" (default 2000 ms) and shows the default
        // list; cancel or failure also shows it unless the timeout already has. A successful
        // response is shown only if the list is enabled, the page is in confirm mode, the timeout
        // has not fired and the answer came within a fixed 2000 ms.
        AskQuestionGuideMtop.Request request = new AskQuestionGuideMtop.Request();
        String sessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
        request.sessionId = sessionId;
        request.picUrl = picUrl;
        setQuestionGuideLocation(request);
        FusionMessage message = new MTopNetTaskMessage<>(request, AskQuestionGuideMtop.Response.class);
        long beginTime = System.currentTimeMillis();
        if (!mCloseQuestionList) {
            // 超时后由mHandler处理，展示默认引导
            int timeout = UniApi.getConfigCenter().getInt("zenvelix_ai_ask", "queryGuideTimeout", 2000);
            // startQueryAnim removes this message when any list appears, and backToTakePhoto
            // removes it on leaving confirm mode.
            mHandler.sendEmptyMessageDelayed(1, timeout);
        }
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                // Cancel behaves like failure, but without the tracking event.
                super.onCancel();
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
                try {
                    HashMap<String, String> params = new HashMap<>(4);
                    params.put("time", String.valueOf(endTime - beginTime));
                    params.put("success", "false");
                    params.put("spm", "181.30445158.ai_ask_photo_query.questionGuide");
                    params.put("sessionId", sessionId);
                    // The failure event carries the request's error code and message when the
                    // message object is present.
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
                if (current_page_mode == 1) {
                    return;
                }
                if (mQueryGuideTimout) {
                    return;
                }
                if (msg != null && msg.getResponseData() != null) {
                    try {
                        JSONObject data = JSON.parseObject(((AskQuestionGuideMtop.Response) msg.getResponseData()).getData());
                        // Example: an answer after 1500 ms is shown; with the default 2000 ms
                        // timeout, a slower one finds mQueryGuideTimout already set and returns
                        // above.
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
        FusionBus.getInstance().dispatch(message);
    }

    private Bitmap rotateImageToCorrectOrientation(Bitmap bitmap) {
        // Turns the captured frame back by the device rotation using 360 - rotation, so a device
        // held at 90 rotates the bitmap by 270. With rotation 0 or no camera manager the bitmap is
        // returned unchanged, and a rotation error also returns the input.
        if (bitmap == null || mPowerCameraManager == null) {
            return bitmap;
        }

        try {
            // 获取当前设备旋转角度
            int rotation = getDeviceRotation();
            // 如果需要旋转，使用360减去旋转角度（与拍照时的方向相反）
            if (rotation != 0) {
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
        // 300 ms rotation of the arrow; callers pass 180 to 0 when expanding and 0 to 180 when
        // collapsing.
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
        // Saves a bitmap to the pictures album under an appName folder, with the device location
        // written into EXIF: Android Q and later go through a temp file and MediaStore, older
        // versions write the file directly. Returns the album file path, or null on null input or
        // any failure. The String-path overload of this name copies an existing file instead.
        if (bitmap == null || mAct == null) {
            return null;
        }

        try {
            long currentTime = System.currentTimeMillis();
            String fileName = currentTime + ".jpg";

            // Android Q及以上版本先创建带EXIF的临时文件，再保存到相册
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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
        // Saves without EXIF location. On Q and later it inserts a MediaStore entry marked
        // IS_PENDING, writes at quality 90, then clears the flag so the image only becomes visible
        // when complete; earlier versions write at quality 100 into the pictures folder and ask
        // the media scanner to index it.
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
                values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000);
                values.put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000);

                // 设置存储路径
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName + "/");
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
        // Older-version path: writes "IMG_<time>.jpg" at the configured quality and closes it
        // before adding the EXIF location, then asks the media scanner to index the finished file.
        // Any failure returns null.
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
        // Q path in five steps: build a temp file with EXIF, insert a MediaStore entry under
        // Pictures/appName, copy the temp bytes into it, delete the temp file, and resolve the
        // entry's DATA path. A null insert deletes the temp file and returns null; the returned
        // path may also be null when the DATA column cannot be read.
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
        // Writes the whole live guide JSON back under "takePhotoTypeGuide"; called after each
        // count increment and each user dismissal.
        DBManager.getInstance().setKeyValue("takePhotoTypeGuide", mSampleGuideKVData.toJSONString());
    }

    /**
     * Counts one showing of the sample picture at this position, at most once per page instance.
     * Example: snapshot 0 and live 0 for "exhibit_m1" make live "1" and stamp
     * "exhibit_lastShowTime"; swiping back finds live 1 and snapshot 0, so nothing changes. On the
     * next load the snapshot is 1, and a stamp from the same day keeps getSampleGuideBizPic from
     * offering that business.
     */
    private void saveShowCountToKV(int position) {
        if (mSampleGuiderAdapter.getCount() <= position) {
            return;
        }
        SampleGuiderBean item = mSampleGuiderAdapter.getItem(position);
        if (item.bizPic == null) {
            return;
        }
        String materialId = item.bizPic.getString("materialId");
        String key = item.bizType + "_" + materialId;
        int initShowCount = Utils.parseInt(mInitSampleGuideKVData.getString(key));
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
     * true hides the still image, restarts the preview and re-enables the shutter; false only dims
     * the shutter, so repeat taps are held off by mIsTakePhoto rather than by clickability.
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

    /**
     * Switching to "on" also shows a reminder toast along with the icon change.
     */
    private void setFlashIcon() {
        // 设置闪光灯模式图标
        if ("off".equals(currentFlashMode)) {
            mFlashComponent.setText(R.string.G_FLASH_CLOSE);
        } else if ("auto".equals(currentFlashMode)) {
            mFlashComponent.setText(R.string.G_FLASH_AUTO);
        } else if ("on".equals(currentFlashMode)) {
            mFlashComponent.setText(R.string.G_FLASH_OPEN);
            UIHelper.toast(mAct, "如您在博物馆、展览馆，请注意展馆特别要求", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 设置闪光灯模式
     */
    private void setFlashMode() {
        // The mode and icon only change when the camera manager reports the new mode applied, so
        // an unsupported mode leaves the cycle where it was.
        if (null == mPowerCameraManager) {
            return;
        }

        String nextFlashMode = getNextFlashMode();
        if (mPowerCameraManager.setFlashMode(nextFlashMode)) {
            currentFlashMode = nextFlashMode;
            setFlashIcon();
        }
    }

    private void setQueryGuideText(JSONArray array) {
        // Fills the three chips from the first three entries. Extra entries are ignored, and with
        // fewer entries the remaining chips keep their previous text. A null or empty array
        // changes nothing.
        if (array == null || array.size() == 0) {

            return;
        }
        for (int i = 0; i < array.size(); i++) {
            String string = array.getString(i);
            if (i == 0) {
                mQueryGuideOne.setText(string);
            }
            if (i == 1) {
                mQueryGuideTwo.setText(string);
            }
            if (i == 2) {
                mQueryGuideThree.setText(string);
            }
        }
    }

    private void setQuestionGuideLocation(AskQuestionGuideMtop.Request request) {
        if (request == null) {
            return;
        }
        // The photo position is used first, then the device position. A zero in either coordinate
        // counts as missing, and with neither available the request carries no location.
        if (mLat != 0 && mLng != 0) {
            request.picLat = String.valueOf(mLat);
            request.picLng = String.valueOf(mLng);
            return;
        }
        double latitude = Utils.getCurrentLatitude();
        double longitude = Utils.getCurrentLongitude();
        if (latitude != 0 && longitude != 0) {
            request.picLat = String.valueOf(latitude);
            request.picLng = String.valueOf(longitude);
        }

    }

    private void setSelectTabTextHighLight(int positionCurrent) {
        // Out-of-range positions are ignored. mCurrentBean is updated before the child views are
        // checked, so the selection changes even when no tab views exist; the selected label turns
        // white and the others grey.
        if (mTabBeanList == null || mTabBeanList.isEmpty()) {
            return;
        }
        if (positionCurrent < 0) {
            return;
        }
        if (mTabBeanList.size() <= positionCurrent) {
            return;
        }
        mCurrentBean = mTabBeanList.get(positionCurrent);
        int childCount = mAskTabContainer.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View childAt = mAskTabContainer.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            TextView textView = childAt.findViewById(R.id.ai_ask_tab_text);
            if (textView == null) {
                continue;
            }
            if (i == positionCurrent) {
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTextColor(Color.parseColor("#919499"));
            }
        }
    }

    /**
     * 初始化触摸控制
     */
    private void setupTouchControls() {
        // Camera touch handling applies only with permission, outside confirm mode, when no
        // capture is running, and inside the band between 48dp from the top and the bottom
        // controls. Down records the start and cancels a pending hide; a drag started while the
        // focus ring is visible adjusts brightness; release schedules the hide after 2 s and
        // focuses on a tap.
        mOnTouchCallback = new IOnTouchCallback() {
            @Override
            public boolean onTouch(MotionEvent event) {
                if (!mHasCameraPermission) {
                    return false;
                }
                // In confirm mode a touch only collapses the input view on ACTION_DOWN and never
                // consumes the event.
                if (current_page_mode == 2) {
                    //确认图片展开query时，任意区域触摸隐藏输入法
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mAiAskInputView.refreshExpandStatus(false);
                        return false;
                    }
                    return false;
                }

                if (mIsTakePhoto) {
                    return false; // 正在拍照时忽略所有事件
                }

                // 检查触摸点是否在SurfaceView范围内
                RectF surfaceBounds = new RectF(
                        0,
                        UIUtils.dip2px(48),
                        mScreenWidth,
                        mScreenHeight - mSheetHeight
                );

                // Example: screen height 2340, a 750 px sheet and 48dp = 144 px give a band from
                // y=144 up to, but not including, y=1590.
                if (!surfaceBounds.contains(event.getX(), event.getY())) {
                    return false; // 触摸点不在SurfaceView范围内，忽略此次点击
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录初始触摸点
                        mInitialTouchX = event.getX();
                        mInitialTouchY = event.getY();
                        mHandler.removeMessages(2);
                        mIsMoving = false;
                        if (mFocusIndicator.getVisibility() == View.VISIBLE) {
                            startBrightnessAdjustment(event.getY());
                        }
                        // Returning true for ACTION_DOWN is what lets the following MOVE and UP
                        // events arrive.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float x1 = event.getX();
                        float y1 = event.getY();
                        float dx = x1 - mInitialTouchX;
                        float dy = y1 - mInitialTouchY;
                        double distance = Math.sqrt(dx * dx + dy * dy);
                        // 计算距离
                        if (distance > mTouchSlop) {
                            // 判定为移动
                            mIsMoving = true;
                        }

                        if (mIsBrightnessAdjusting) {
                            adjustBrightness(event.getY());
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Every release reschedules message 2, so the ring and slider disappear 2
                        // s after the last touch ended.
                        mHandler.sendEmptyMessageDelayed(2, 2000);
                        // 如果没有移动，表示是点击
                        if (!mIsMoving) {
                            startAutoFocus(event.getX(), event.getY());
                        }
                        if (mIsBrightnessAdjusting) {
                            endBrightnessAdjustment();
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mHandler.sendEmptyMessageDelayed(2, 2000);
                        break;
                }
                return false;
            }
        };
        // 为SurfaceView设置触摸监听器
        mSfSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mOnTouchCallback.onTouch(event);
            }
        });
    }

    /**
     * Fills up to two guide rows from "text" and "highlightText" and fades them in and out, once
     * per instance. It is skipped when sample pictures exist or the array is empty, and further
     * entries are ignored. The views are looked up on the activity.
     */
    private void showGuiderInfo(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.size() == 0) {
            return;
        }
        if (mExistSampleGuider) {

            return;
        }
        if (mHasShowGuiderInfo) {
            return;
        }
        mHasShowGuiderInfo = true;
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String string = jsonObject.getString("text");
            String highlightText = jsonObject.getString("highlightText");
            if (i == 0) {
                TextView preview = mAct.findViewById(R.id.ai_ask_guider_first_describe_pre);
                preview.setText(highlightText);
                TextView textView = mAct.findViewById(R.id.ai_ask_guider_first_describe);
                textView.setText(string);
            }
            if (i == 1) {
                // 在这里处理第二条记录
                TextView preview = mAct.findViewById(R.id.ai_ask_guider_second_button_pre);
                preview.setText(highlightText);
                TextView textView = mAct.findViewById(R.id.ai_ask_guider_second_button);
                textView.setText(string);
            }
        }
        fadeInout(mNewGuiderContainer, 500, 2000, 500);
    }

    /**
     * Shows the tabs, pager and tip only when tabs exist; otherwise keeps both containers hidden.
     */
    private void showSampleGuider() {
        if (mTabBeanList == null || mTabBeanList.isEmpty()) {
            mAskTabContainer.setVisibility(View.GONE);
            mSampleGuiderContainer.setVisibility(View.GONE);
            return;
        }
        mSampleGuiderContainer.setVisibility(View.VISIBLE);
        mAskTabContainer.setVisibility(View.VISIBLE);
        mSampleGuiderTip.setVisibility(View.VISIBLE);
    }

    /**
     * Flashes a white overlay that fades out over 500 ms; its end starts the confirm transition,
     * so after a capture confirm mode begins only after the flash. Album picks call
     * startEnterConfirmModeAnim directly.
     */
    private void showTakePhotoAnimation() {
        if (null == mFlWhiteScreen) {
            return;
        }
        // 定义透明度渐变动画
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f); // 从完全不透明到完全透明
        fadeOutAnimation.setDuration(500); // 设置动画持续时间为500毫秒
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始时显示白屏
                mFlWhiteScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 不使用重复，未实现
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后，设置mFlWhiteScreen的可见性为GONE
                mFlWhiteScreen.setVisibility(View.GONE);
                startEnterConfirmModeAnim();
            }
        });
        // 开始动画
        mFlWhiteScreen.startAnimation(fadeOutAnimation);

    }

    /**
     * 开始自动对焦
     *
     * @param x 焦点x坐标
     * @param y 焦点y坐标
     */
    private void startAutoFocus(float x, float y) {
        // Tap-to-focus: clamps x so the ring stays inside the surface, sets the focus area, resets
        // exposure to 0, and draws the ring and slider. Example: a 200 px ring on a 1080-wide
        // surface moves x=30 to 100 and x=1050 to 980. Errors are logged and leave the ring shown.
        if (null == mPowerCameraManager) {
            return;
        }

        // 显示对焦框
        try {
            mFocusIndicator.setVisibility(View.VISIBLE);
            mBrightnessContainer.setVisibility(View.VISIBLE);
            // 对焦框不超出左右边界
            if (x - mFocusIndicator.getFocusWidth() / 2 < 0) {
                x = mFocusIndicator.getFocusWidth() / 2;
            }
            if (mFocusIndicator.getFocusWidth() / 2 + x > mSfSurfaceView.getWidth()) {
                x = mSfSurfaceView.getWidth() - mFocusIndicator.getFocusWidth() / 2;
            }
            mPowerCameraManager.setFocusAreas(x, y, mSfSurfaceView.getWidth(), mSfSurfaceView.getHeight());
            mPowerCameraManager.adjustToExposure(0);
            initFocusFrame(x, y);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    private void startBrightnessAdjustment(float touchY) {
        // Starts a drag from the current exposure index and places the sun to match before any
        // movement.
        mIsBrightnessAdjusting = true;
        mInitialTouchY = touchY;
        mInitialBrightness = mPowerCameraManager.getCurrentExposureCompensation();
        updateSunPosition(mInitialBrightness);
    }

    private void startConfirmContainerAnim() {
        // Records exposure of the confirm controls, with crop only when it is shown, then slides
        // the confirm container up from mSheetHeight to 0 over 300 ms.
        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.0", mPageName, "ask_photo_query", null);

        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.submit", mPageName, "ask_photo_submit", null);

        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.back", mPageName, "ask_photo_back", null);
        if (mShowCropPic) {
            UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.crop", mPageName, "ask_photo_crop", null);//裁剪上报
        }


        ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(mAskConfirmContainer, "translationY", mSheetHeight, 0f);
        slideUpAnim.setDuration(300);
        slideUpAnim.start();
    }

    /**
     * 开始进入确认拍照模式动画
     */
    private void startEnterConfirmModeAnim() {
        // Moves from shooting to confirm mode. The album sheet slides to fully hidden and the
        // bottom controls slide down by mSheetHeight; only when that second slide ends do the
        // confirm views appear, the nav bar hide and the mode become 2. A question-guide result
        // that finishes before then sees mode 1 and is dropped.
        if (mCropGotoExplain) {
            DBManager.getInstance().delValue("_ai_img_path");
        }
        if (mCloseQuestionList) {
            mAskAboveBg.setVisibility(View.GONE);
        }
        ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(mPhotoTakeContainer,
                "translationY", mPhotoTakeContainer.getTranslationY(), mPhotoExpandHeight);
        slideUpAnim.setDuration(300);
        slideUpAnim.start();

        slideUpAnim = ObjectAnimator.ofFloat(mAskControlContainer,
                "translationY", mAskControlContainer.getTranslationY(), mSheetHeight
        );
        slideUpAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPhotoConfirmContainer.setVisibility(View.VISIBLE);
                mNavgationbarView.setVisibility(View.GONE);
                startConfirmContainerAnim();
                startInputViewAnim();
                current_page_mode = 2;
            }
        });
        slideUpAnim.setDuration(300);
        slideUpAnim.start();
    }

    private void startInputViewAnim() {
        // Fades the input view in while raising it 18dp over 300 ms; skipped when text input is
        // switched off.
        if (mCloseInputText) {
            return;
        }

        AnimatorSet animSet = new AnimatorSet();
        float translationY = UIUtils.dip2px(18);
        mAiAskInputView.setVisibility(View.VISIBLE);

        animSet.playTogether(
                ObjectAnimator.ofFloat(mAiAskInputView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mAiAskInputView, "translationY", translationY, 0)
        );

        animSet.setDuration(300);
        animSet.start();
    }

    private void startQueryAnim() {
        // Cancels the timeout first, so message 1 cannot replay the defaults after this list. The
        // three chips fade in and rise 18dp, staggered by 0, 50 and 100 ms.
        mHandler.removeMessages(1);
        mQueryContainer.setVisibility(View.VISIBLE);

        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.query", mPageName, "ask_photo_query_question", null);

        AnimatorSet animSet1;
        AnimatorSet animSet2;
        AnimatorSet animSet3;

        float translationY = UIUtils.dip2px(18);
        animSet1 = new AnimatorSet();
        mAskQueryContainerOne.setAlpha(0);
        animSet1.playTogether(
                ObjectAnimator.ofFloat(mAskQueryContainerOne, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mAskQueryContainerOne, "translationY", translationY, 0)
        );
        animSet1.setDuration(300);

        animSet2 = new AnimatorSet();
        mAskQueryContainerTwo.setAlpha(0);
        animSet2.playTogether(
                ObjectAnimator.ofFloat(mAskQueryContainerTwo, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mAskQueryContainerTwo, "translationY", translationY, 0)
        );
        animSet2.setDuration(300);
        animSet2.setStartDelay(50);


        animSet3 = new AnimatorSet();
        mAskQueryContainerThree.setAlpha(0);
        animSet3.playTogether(
                ObjectAnimator.ofFloat(mAskQueryContainerThree, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mAskQueryContainerThree, "translationY", translationY, 0)
        );
        animSet3.setDuration(300);
        animSet3.setStartDelay(100);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animSet1, animSet2, animSet3);
        animSet.start();

    }

    private void startQueryGuideDefault() {
        // Ignored in take-photo mode. The list comes from config "questionList", or a built-in
        // three-question array when that is empty; a parse failure leaves null, so the chips keep
        // their old text but still animate in.
        if (current_page_mode == 1) {
            return;
        }
        JSONArray jsonArray = null;
        try {
            String queryDefault = UniApi.getConfigCenter().getString("zenvelix_ai_ask", "questionList", "");
            queryDefault = TextUtils.isEmpty(queryDefault) ? "[\"这是什么？\", \"讲讲它的故事\", \"有什么特别之处？\"]" : queryDefault;
            jsonArray = (JSONArray) JSON.parseArray(queryDefault);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "startQueryGuideDefault" + e.getMessage());
        }
        setQueryGuideText(jsonArray);
        startQueryAnim();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Guards run in order: permission, 10 MB of free space, camera manager, capture already
        // running. The flag is set only after takePicture returns; if it throws, the page shows an
        // error and closes with result 0. The picture arrives in onPictureTaken.
        if (!mHasCameraPermission) {
            return;
        }
        if (Utils.getAvailableInternalStorageSize() < 10 * 1024 * 1024) {
            UIHelper.toast(mAct, "亲，您的手机空间不足，请清理后再试", Toast.LENGTH_SHORT);
            return;
        }

        UniApi.getLogger().d("camera", "takePhoto");

        if (null == mPowerCameraManager) {
            return;
        }

        if (mIsTakePhoto) {
            return;
        }

        try {
            mPowerCameraManager.takePicture(this);
            mIsTakePhoto = true;
            mPhotoTakeContainer.setDisableTouch(true);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
            toast(mAct.getResources().getString(R.string.Str_Unknown_Error), 0);
            setFragmentResult(0, null);
            popToBack();
        }
    }

    /**
     * 切换布局高度动画
     */
    private void toggleLayoutHeight() {
        // Reads mIsExpand before callers flip it: when expanded, the sheet slides back to its
        // hidden offset; when collapsed, it slides to 0 and is fully shown.
        int targetY = mIsExpand ? (mPhotoExpandHeight - mPhotoCollapseHeight) : 0;
        ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(mPhotoTakeContainer,
                "translationY", mPhotoTakeContainer.getTranslationY(), targetY);
        slideUpAnim.setDuration(300);
        slideUpAnim.start();
    }

    /**
     * Adds the current upload time, status and progress into the caller's map and sends it as a
     * custom event; errors are only logged.
     */
    private void trackConfirmUpload(Map<String, String> params) {

        try {
            params.put("time", String.valueOf(mUploadTime));
            params.put("status", mUploadStatus);
            params.put("progress", String.valueOf(mUploadProgress));
            params.put("spm", "181.30445158.ai_ask_photo_query.upload");
            UniApi.getUserTracker().trackOriginalCommitEvent("Ask_Take_Photo", 19999,
                    "ai_ask_take_photo_upload", null, null, params);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "track ai_ask_take_photo_upload err " + e.getMessage());
        }
    }

    /**
     * 上传图片埋点
     */
    private void trackUploadStatus() {
        // Sends one event per call, and the upload listeners call it on every progress step and at
        // the end. "finishTime" is added only after a success that followed a submit tap.
        try {
            String sessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
            HashMap<String, String> args = new HashMap<>(4);
            args.put("type", mType);
            args.put("totalTime", String.valueOf(mUploadTime));  //总耗时
            //从上传按钮被点击到上传结束
            if ("success".equals(mUploadStatus) && mConfirmClickTime != -1) {
                args.put("finishTime", String.valueOf(System.currentTimeMillis() - mConfirmClickTime));
            }
            args.put("status", mUploadStatus);
            args.put("progress", String.valueOf(mUploadProgress));
            args.put("spm", "181.30445158.ai_ask_photo_query.upload_status");
            args.put("sessionId", sessionId);
            args.put("uuid", mUuid);
            args.put("network", Utils.getNetworkSpeedDesc());
            args.put("photoSize", String.valueOf(mFileSize));
            args.put("lat", String.valueOf(Utils.getCurrentLatitude()));
            args.put("lng", String.valueOf(Utils.getCurrentLongitude()));
            args.put("pic", mExplainImageUrl);
            args.put("quality", String.valueOf(Utils.getCompressQuality() / 100.0));
            UniApi.getTracker().trackOriginalCommitEvent("Ask_Take_Photo", 19999, "ai_ask_take_photo_upload_status", null, null, args);
        } catch (Exception e) {
            Logger logger = UniApi.getLogger();
            String tag = TAG;
            ErrorLogger.log(e, PrefixedBuilderFactory.create("track ai_ask_take_photo_upload err "), logger, tag);
        }
    }


    /**
     * Index 0 selects all photos; any other index selects my photos. The dimmed label uses alpha
     * 0x7F, about half.
     */
    private void updateSelectTab(int index) {
        if (index == 0) {
            mAllPhotosView.setTextColor(Color.parseColor("#FFFFFFFF"));
            mMyPhotosView.setTextColor(Color.parseColor("#7FFFFFFF"));
        } else {
            mAllPhotosView.setTextColor(Color.parseColor("#7FFFFFFF"));
            mMyPhotosView.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
    }

    /**
     * Lengthens the line above the sun as the exposure ratio falls, treating the ratio as a
     * percentage. Example: a 300 px container and a 60 px sun leave a 240 px track; a ratio of 75
     * gives a 60 px line, so the sun sits near the top.
     */
    private void updateSunPosition(int progress) {


        float current = mPowerCameraManager.getCurrentExposureRotio(progress);
        float moreHeight = (100 - current) * (mBrightnessContainer.getHeight() - mBrightnessSun.getHeight()) / 100.0f;
        ViewGroup.LayoutParams layoutParams = mBrightnessLine.getLayoutParams();
        layoutParams.height = (int) moreHeight;
        mBrightnessLine.setLayoutParams(layoutParams);
    }

    private void updateSurfaceBackground() {
        // Opens the camera only when a manager exists, the surface was created and is still valid,
        // and no camera is open; surfaceCreated covers the case where the surface appears later.
        backGroundControl();
        if (mPowerCameraManager != null && mHasSurfaceViewInit && mPowerCameraManager.getCamera() == null && mSfSurfaceView.getHolder().getSurface() != null && mSfSurfaceView.getHolder().getSurface().isValid()) {
            mPowerCameraManager.setUpCamera();
        }

    }


    /**
     * Asks each page fragment to reload its data, as after jumpToExplain saved a new album
     * picture.
     */
    private void updateViewPageData() {
        if (null == mPageAdapter) return;
        int count = mPageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ((IPhotoFragment) mPageAdapter.getItem(i)).updateData();
        }
    }

    /**
     * Tells each page fragment that album permission is now granted.
     */
    private void updateViewPagePermission() {
        if (null == mPageAdapter) return;
        int count = mPageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ((IPhotoFragment) mPageAdapter.getItem(i)).onPermissionGrantSuccess();
        }
    }

    /**
     * Passes the sheet's expand state to each page fragment.
     */
    private void updateViewPageToggle(boolean isOpen) {
        if (null == mPageAdapter) return;
        int count = mPageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ((IPhotoFragment) mPageAdapter.getItem(i)).updateToggleState(isOpen);
        }
    }

    /**
     * Shows the zoom buttons only when the camera zooms at least 2x, and the 3x button only at a
     * maximum of 3 or more. The 1x button is re-marked as current on each call, and the
     * container's empty click listener makes it clickable, so it handles taps on itself.
     */
    private void updateZoomView() {
        if (mPowerCameraManager == null) {
            return;
        }
        View rootView = getView();
        int maxZoomFactor = mPowerCameraManager.getMaxZoomFactor();
        View linear = rootView.findViewById(R.id.linear_container);
        if (maxZoomFactor < 2) {
            linear.setVisibility(View.GONE);
            return;
        } else {
            linear.setVisibility(View.VISIBLE);
            UniApi.getTracker().trackExposure("181.30445158.ai_ask_take_photo.zoom", mPageName, "ask_take_photo_zoom", null);
        }
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        TextView one = rootView.findViewById(R.id.one_x);
        one.setOnClickListener(this);
        one.setTag("1");
        mCurrentZoomView = one;

        TextView two = rootView.findViewById(R.id.two_x);
        two.setOnClickListener(this);
        two.setTag("2");

        TextView three = rootView.findViewById(R.id.three_x);
        three.setOnClickListener(this);
        three.setTag("3");
        if (maxZoomFactor >= 3) {
            three.setVisibility(View.VISIBLE);
        } else {
            three.setVisibility(View.GONE);
        }

    }

    /**
     * Uploads a file and reports success with the URL, or failure with the uploader's message (a
     * cancel gives null), to callback. Unlike doQuery it has no staleness check, no progress
     * dialog and no file deletion, but it writes the same shared upload-status fields.
     */
    private void uploadImage2CDN(final String filePath, final IUploadFileListener callback) {
        final String bizId = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        UploadTaskListener uploadTaskListener = new UploadTaskListener() {
            @Override
            public void onCompress(PhotoTask task) {
            }

            @Override
            public void onCancel(PhotoTask task) {
                if (callback != null) {
                    callback.onUploadFile(false, null);
                }
            }

            @Override
            public void onFailure(PhotoTask task, String message) {
                if (callback != null) {
                    callback.onUploadFile(false, message);
                }

                mUploadStatus = "failed";
                mUploadProgress = 0;
                mUploadTime = System.currentTimeMillis() - mUploadStartTime;
                trackUploadStatus();
            }

            @Override
            public void onPause(PhotoTask task) {
                ZenvelixPhotoUploader.cancelTask(task);
            }

            @Override
            public void onProgress(PhotoTask task, int percent) {
                mUploadStatus = "uploading";
                mUploadProgress = percent;
                mUploadTime = System.currentTimeMillis() - mUploadStartTime;
                trackUploadStatus();
            }

            @Override
            public void onResume(PhotoTask task) {

            }

            @Override
            public void onStart(PhotoTask task) {
                mUploadStartTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(PhotoTask task, String url) {
                if (callback != null) {
                    callback.onUploadFile(true, url);
                }
                mUploadStatus = "success";
                mUploadProgress = 100;
                mUploadTime = System.currentTimeMillis() - mUploadStartTime;
                trackUploadStatus();
            }

            @Override
            public void onWait(PhotoTask task) {
                if (!NetworkUtil.h(mAct)) {
                    ZenvelixPhotoUploader.cancelTask(task);
                }
            }
        };
        ZenvelixPhotoUploader.with(mAct)
                .setFilePath(filePath)
                .setNeedCache(false) // 不缓存
                .setBizId(bizId)
                .setUploadListener(uploadTaskListener)
                .launch();
    }

    // 将当前定位写入图片的 EXIF 信息
    private void writeExifToFile(String filePath) {
        // Writes the current device location into a saved JPEG and also stores it in mLat/mLng. A
        // coordinate equal to -1.0 is taken as no fix, and nothing is written. Values are written
        // as absolute degrees/minutes/seconds with N/S and E/W references, e.g. latitude -33.86
        // writes "S", together with DateTime, Make and Model; saveAttributes rewrites the file.
        try {
            ExifInterface exif = new ExifInterface(filePath);
            double currentLatitude = Utils.getCurrentLatitude();
            double currentLongitude = Utils.getCurrentLongitude();
            if (currentLatitude == -1.0 || currentLongitude == -1.0) {
                Log.e(TAG, "\u5199\u5165EXIF\u4fe1\u606f\u5931\u8d25: \u672a\u83b7\u53d6\u5230\u5b9a\u4f4d\u4fe1\u606f");
                return;
            }
            mLat = currentLatitude;
            mLng = currentLongitude;
            exif.setAttribute("GPSLatitude", convertToExifFormat(Math.abs(currentLatitude)));
            exif.setAttribute("GPSLongitude", convertToExifFormat(Math.abs(currentLongitude)));
            exif.setAttribute("GPSLatitudeRef", currentLatitude >= 0.0 ? "N" : "S");
            exif.setAttribute("GPSLongitudeRef", currentLongitude >= 0.0 ? "E" : "W");
            exif.setAttribute("DateTime", getCurrentDateTime());
            exif.setAttribute("Make", "Android");
            exif.setAttribute("Model", Build.MODEL);
            exif.saveAttributes();
            Log.d(TAG, "EXIF\u4fe1\u606f\u5199\u5165\u6210\u529f: lat=" + currentLatitude + ", lng=" + currentLongitude);
        } catch (IOException e) {
            Log.e(TAG, PrefixedBuilderFactory.create("\u5199\u5165EXIF\u4fe1\u606f\u5931\u8d25: ").append(e.getMessage()).toString(), e);
        }
    }

    /**
     * Marks a zoom button as current: the new one shows its label, e.g. "2x", in yellow at 36dp
     * with 12dp text, and the previous one goes back to its tag digit, e.g. "1", in white at 23dp
     * with 11dp text. Callers skip taps on the button that is already current.
     */
    void changeZoomView(TextView currentZoomView, String tag) {
        if (mPowerCameraManager == null) {
            return;
        }
        currentZoomView.setText(tag);
        currentZoomView.setTextColor(Color.parseColor("#FFFFE033"));
        currentZoomView.getLayoutParams().width = UIUtils.dip2px(36);
        currentZoomView.getLayoutParams().height = UIUtils.dip2px(36);
        currentZoomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        currentZoomView.requestLayout();
        if (null != mCurrentZoomView) {
            mCurrentZoomView.setText((String) mCurrentZoomView.getTag());
            mCurrentZoomView.setTextColor(Color.parseColor("#FFFFFFFF"));
            mCurrentZoomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            mCurrentZoomView.getLayoutParams().width = UIUtils.dip2px(23);
            mCurrentZoomView.getLayoutParams().height = UIUtils.dip2px(23);
            mCurrentZoomView.requestLayout();
        }
        mCurrentZoomView = currentZoomView;
    }

    @Override
    protected String getPageName() {
        return mPageName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Shutter and album taps both build a new uuid from the sid, the current second and
        // "asktakephoto", and set mType, before their action.
        int id = view.getId();
        if (id == R.id.camera_iv_takePhoto) {
            mType = "camera";
            mUuid = LoginHandler.getInstance().getSid() + System.currentTimeMillis() / 1000 + "asktakephoto";
            HashMap<String, String> _maps = new HashMap<>();
            _maps.put("uuid", mUuid);

            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_take", buildBizArgs(_maps), "181.30445158.ai_ask_take_photo.take");
            takePhoto();
        } else if (id == R.id.ask_sheet_arrow) {
            HashMap<String, String> map = new HashMap<>();
            map.put("willExpand", mIsExpand ? "false" : "true");
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_album_expand", map, "181.30445158.ai_ask_photo_album.expand");
            // toggleLayoutHeight reads mIsExpand before it is flipped here, so the slide goes
            // toward the new state.
            toggleLayoutHeight();
            mIsExpand = !mIsExpand;
            rotateView(view, mIsExpand ? 180f : 0f, mIsExpand ? 0f : 180f);
            updateViewPageToggle(mIsExpand);
            mPhotoTakeContainer.setExpandState(mIsExpand);

        } else if (id == R.id.one_x) {
            // A tap on the zoom level already selected is ignored.
            if (mCurrentZoomView != view) {
                HashMap _maps = MapFactory.newSingleEntryMap(1, "zoomFactor", "1");
                UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_zoom", _maps, "181.30445158.ai_ask_take_photo.zoom");
                changeZoomView((TextView) view, "1x");
                mPowerCameraManager.setZoom(1);
            }
        } else if (id == R.id.two_x) {
            if (mCurrentZoomView != view) {
                HashMap _maps = MapFactory.newSingleEntryMap(1, "zoomFactor", "2");
                UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_zoom", _maps, "181.30445158.ai_ask_take_photo.zoom");
                changeZoomView((TextView) view, "2x");
                mPowerCameraManager.setZoom(2);
            }
        } else if (id == R.id.three_x) {
            if (mCurrentZoomView != view) {
                HashMap _maps = MapFactory.newSingleEntryMap(1, "zoomFactor", "3");
                UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_zoom", _maps, "181.30445158.ai_ask_take_photo.zoom");
                changeZoomView((TextView) view, "3x");
                mPowerCameraManager.setZoom(3);
            }
        } else if (id == R.id.take_photo) {
            confirmPhoto();
        } else if (id == R.id.cancel_confirm) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_query_back", null, "181.30445158.ai_ask_photo_query.back");
            backToTakePhoto();

        } else if (id == R.id.crop) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_query_crop", null, "181.30445158.ai_ask_photo_query.crop");
            cropPhoto();
        } else if (id == R.id.ask_query_guide_one || id == R.id.ask_query_guide_two || id == R.id.ask_query_guide_three) {
            HashMap<String, String> map = new HashMap<>();
            TextView textView = (TextView) view;
            map.put("query", textView.getText().toString());
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_query_question", map, "181.30445158.ai_ask_photo_query.query");
            jumpToExplain(mExplainImageUrl, textView.getText().toString(), true, false);
        } else if (id == R.id.pre_view_btn) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_album_taked", null, "181.30445158.ai_ask_photo_album.taked");
            // Pager index 1 is my photos and index 0 is all photos.
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.all_btn) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_album", null, "181.30445158.ai_ask_photo_album.album");
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.btn_scan) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_scan", null, "181.30445158.ai_ask_take_photo.scan");
            if (null != mOnScanButtonClickListener) {
                mOnScanButtonClickListener.onClicked(view);
            }

        } else if (id == R.id.ask_album) {
            mType = "album";
            mUuid = LoginHandler.getInstance().getSid() + System.currentTimeMillis() / 1000 + "asktakephoto";
            HashMap<String, String> _maps = new HashMap<>();
            _maps.put("uuid", mUuid);
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_album", buildBizArgs(_maps), "181.30445158.ai_ask_take_photo.album");

            // The album button opens or closes the sheet exactly as the arrow does, rotating
            // mArrowBtn.
            toggleLayoutHeight();
            mIsExpand = !mIsExpand;
            rotateView(mArrowBtn, mIsExpand ? 180f : 0f, mIsExpand ? 0f : 180f);
            updateViewPageToggle(mIsExpand);
            mPhotoTakeContainer.setExpandState(mIsExpand);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the navigation bar while the camera page exists.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraHelper.hideNavigationBar(mAct);
        mTimeoutHandler = new Handler(Looper.getMainLooper());

        // The handlers are created before any request can post to them. Message 1 marks the
        // question guide as timed out and shows the defaults; message 2 hides the focus ring and
        // slider.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: // 超时，启动默认提问引导
                        mQueryGuideTimout = true;
                        startQueryGuideDefault();
                        break;
                    case 2: //结束聚焦
                        hideFocusView();
                        break;
                }
            }
        };

        // The selector and location controllers exist before onViewCreated, and the grid fragments
        // built in initView use them.
        mPhotoSelectorController = new PhotoSelectorController(mAct);
        mPhotoSelectorController.setPermissionGrantCallBack(mAlbumPermissionCallBack);
        mPhotoLocationPermissionController = new PhotoLocationPermissionController(mAct);
        mPhotoLocationPermissionController.setPermissionGrantCallBack(mAlbumLocationPermissionCallBack);
        initParams();
        // 初始化方向监听器
        initOrientationListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tabbar_camerafragment_new, container, false);
    }


    @Override
    public void onDestroy() {
        // Releases in order: orientation listener, sound, camera, bitmap reference, handlers with
        // their pending messages, keyboard listener and crop callback, then the image cache and
        // the selector controller.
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
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mTimeoutHandler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mKeyboardHeightProvider != null) {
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
        // Back goes through closePage, so in confirm mode it returns to shooting instead of
        // leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageResume() {
        // Debounce: a resume within 1 s of the previous one is ignored but still updates the
        // timestamp. Example: resumes at 10,000, 10,600 and 11,400 ms; the second is 600 ms after
        // the first and the third 800 ms after the second, so only the first runs.
        long currentTimeMillis = System.currentTimeMillis();
        // Ignore resumes that follow the previous one within a second
        if (currentTimeMillis - mPrePageResumeTime < 1000L) {
            mPrePageResumeTime = currentTimeMillis;
            return;
        }
        mPrePageResumeTime = currentTimeMillis;
        super.onPageResume();
        // Permission is re-read because it may have been granted in system settings while the page
        // was paused; when present, the guides show and the camera opens if the surface is ready.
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
        // Handles the captured JPEG bytes; empty data re-enables shooting. Otherwise the frame is
        // decoded, turned by the camera's JPEG orientation when wider than tall, turned by device
        // rotation, cropped to the preview area above the bottom controls, and shown. The page
        // then flashes, hides the controls and the current sample guide, and compresses and
        // uploads on the executor with needDel true.
        UniApi.getLogger().d("camera", "onPictureTaken - jpeg, size: " + data.length);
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
        // Example: a 4000 x 3000 decode is wider than tall, so it is rotated by getJpegOrientation
        // before the device-rotation step.
        if (bitmap.getWidth() > mPhotoBitmap.getHeight()) {
            mPhotoBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), mPhotoBitmap);
        }
        mPhotoBitmap = rotateImageToCorrectOrientation(mPhotoBitmap);
        Bitmap croppedBitmap = cutBitmap(mPhotoBitmap, 0, 0, mScreenWidth, mScreenRealHeight - mSheetHeight);
        if (croppedBitmap != null) {
            mPhotoBitmap = croppedBitmap;
        }
        setCameraCanTakePhoto(false);
        mIvPictureShow.setVisibility(View.VISIBLE);
        mIvPictureShow.setImageBitmap(mPhotoBitmap);
        // A capture also asks for location permission when it is missing.
        if (!mPhotoLocationPermissionController.hasAlbumLocationPermissions()) {
            mPhotoLocationPermissionController.requestAlbumLocationPermission();
        }
        showTakePhotoAnimation();
        mCameraControlContainer.setVisibility(View.GONE);
        hideFocusView();
        removeCurrentSampleGuider();
        mSampleGuiderContainer.setVisibility(View.GONE);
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
        // Only the first frame matters: it marks the preview ready and lets backGroundControl hide
        // the placeholder.
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }
    }

    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 设置扫描按钮的点击监听器
     */
    public void setOnScanButtonClickListener(OnScanButtonClickListener onClickListener) {
        this.mOnScanButtonClickListener = onClickListener;
    }

    public void shootSound() {
        // The system shutter sound is loaded on first use only when the notification volume is
        // non-zero; once loaded, it plays on each call regardless of the current volume.
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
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
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        UniApi.getLogger().d("camera", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Opens the camera if none is open yet and sets up the zoom buttons;
        // updateSurfaceBackground covers the case where permission arrives after the surface.
        mHasSurfaceViewInit = true;
        UniApi.getLogger().d("camera", "surfaceCreated");
        if (mPowerCameraManager != null) {
            if (mPowerCameraManager.getCamera() == null) {
                mPowerCameraManager.setUpCamera();
            }
            updateZoomView();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is released whenever the surface goes away and reopened by surfaceCreated.
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");
    }

    private String savePictureToAlbum(String bitmapPath, String albumName) {
        // Copies an existing image file into the pictures album. On Q and later it inserts an
        // IS_PENDING MediaStore entry, copies the bytes, clears the flag and returns the DATA
        // path. Older versions copy into "IMG_<time>.jpg" with a 1 KB buffer, ask the media
        // scanner to index it and return its path. Exceptions caught at the top give null.
        try {
            File srcFile = new File(bitmapPath);
            long timestamp = System.currentTimeMillis();

            // Android 10及以上版本使用MediaStore
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android.content.ContentValues values = new android.content.ContentValues();

                values.put(android.provider.MediaStore.Images.Media.TITLE, srcFile.getName());
                values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, srcFile.getName());
                values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(android.provider.MediaStore.Images.Media.DATE_TAKEN, timestamp);
                values.put(android.provider.MediaStore.Images.Media.DATE_MODIFIED, timestamp / 1000);
                values.put(android.provider.MediaStore.Images.Media.DATE_ADDED, timestamp / 1000);

                // 设置存储路径和相册
                values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH,
                        android.os.Environment.DIRECTORY_PICTURES + "/" + albumName + "/");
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
        // Restarts the album scan on each resume when permission is held, so pictures taken
        // elsewhere appear, and reapplies the status bar style.
        super.onResume();
        if (mPhotoSelectorController.hasAlbumPermissions()) {
            updateViewPagePermission();
            mPhotoSelectorController.startPhotoSelectTask();
        }
        mNavgationbarView.setStatusBarEnable(true);
        mNavgationbarView.setStatusBarDarkStyleMode(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the album scan starts if permitted, the camera permission state is read
        // before initView uses it, initData needs the SurfaceView from initView, and the guide
        // request goes out last. Without camera permission, a permission dialog is requested with
        // its title and button text.
        super.onViewCreated(view, savedInstanceState);
        if (mPhotoSelectorController.hasAlbumPermissions()) {
            mPhotoSelectorController.startPhotoSelectTask();
        }
        initCameraManager();
        initView(view);
        initData();
        requestCameraGuideInfo();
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
