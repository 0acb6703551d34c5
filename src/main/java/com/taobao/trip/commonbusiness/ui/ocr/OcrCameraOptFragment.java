/*
 * Runs a document-scanning camera screen. It shows a live preview with a scan frame and tabs for
 * document types, and it recognizes a document in one of three ways: automatically, when
 * LocalOcrManager accepts a preview frame; from the shutter button, through onPictureTaken; or
 * from a gallery pick, through onActivityResult. Every path ends in doOCR, which turns the image
 * file into a string, sends it in a server request, and on success opens a confirmation page. That
 * page's result comes back through onFragmentResult or onCloseDialogFragment and is routed by
 * handleScanResultData. Shared flags gate the flow: mIsCanClick drops repeated taps,
 * setCanTakePhoto toggles the shutter, and mLocalOcrTime drives the long-wait hint.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.Utilz;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanBean;
import com.taobao.trip.commonbusiness.ui.ocr.common.IGetBase64String;
import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import com.taobao.trip.commonbusiness.ui.ocr.net.OcrQueryScanResultNetNew;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.appbundle.installer.DynamicFeatureUtils;
import mivevan.android.appbundle.installer.IResultListener;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 相册和相机功能入口
 */
public class OcrCameraOptFragment extends TripBaseFragment implements View.OnClickListener,
        IPermissionGrantCallBack, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback,
        LocalOcrManager.OcrResultListener, OnCloseDialogFragment {

    /**
     * Name of a dynamic feature module. loadFlutterForLocalOcr starts installing it when absent,
     * and onPreviewFrame only hands frames to the local recognizer once it reports as installed.
     */
    final String splitName = "mlkit";

    private static final String TAG = "OcrCameraOptFragment";
    /**
     * Request code for the gallery picker; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int REQUEST_PHOTO = 99;
    /**
     * Padding in view pixels added around the scan frame before the crop rectangle is scaled into
     * photo pixels in onPictureTaken.
     */
    private static final int EXTRA_SPACE = 40;

    private ImageView mIftPhotoSelect;

    private ImageView mIftLightControl;

    private ImageView mIvTakePhoto;

    private ZenvelixImageView mIvPictureShow;

    private SurfaceView mSfSurfaceView;

    /**
     * Owns preview, flash, shutter and orientation. Created in initData and released and nulled in
     * onDestroy, so the null checks below cover calls that arrive after destroy.
     */
    private PowerCameraNewManager mPowerCameraManager;

    /**
     * Reports its outcome through onPermissionGrantSuccess or onPermissionGrantFailed, which this
     * fragment registers for in initData.
     */
    private PermissionManager mPermissionManager;

    /**
     * Shutter sound player, created lazily in shootSound and released in onDestroy.
     */
    private MediaPlayer shootMP;

    /**
     * Photo cropped to the scan frame; stays null when the crop throws, and the full photo is
     * uploaded instead.
     */
    private Bitmap mCutBitmap;

    private Bitmap mPhotoBitmap;

    /**
     * True while a captured or locally recognized image is being processed; takePhoto does nothing
     * while it is set. Changed only through setCanTakePhoto and initData.
     */
    private boolean mIsTakePhoto = false;

    /**
     * Single-tap gate. onClick clears it, and each flow that does not leave the page sets it back:
     * flash, info, gallery cancel or denial, and setCanTakePhoto(true).
     */
    private boolean mIsCanClick = true;

    /**
     * Set in surfaceCreated; a permission grant only sets up the camera once the surface exists,
     * otherwise surfaceCreated does it later.
     */
    private boolean mHasSurfaceViewInit = false;

    /**
     * Set by the first preview frame; one of the three conditions backGroundControl waits for.
     */
    private boolean mHasCameraPreviewReady = false;

    /**
     * One-way flag set by backGroundControl. While it is false, onPageResume keeps asking the
     * permission manager to check again.
     */
    private boolean mHasFinishInit = false;

    private IconFontTextView mIftBack;

    private FrameLayout mFlWhiteScreen;

    private ImageView mIvRay;

    private RelativeLayout mRlScanner;

    /**
     * Scan frame width and height in screen pixels, computed once in initView and used as the crop
     * size in onPictureTaken.
     */
    private int mScanWidth;

    private int mScanHeight;

    private LinearLayout mTabLayout;

    private IconFontTextView mIconTitle;

    private TextView mTxTitle;

    /**
     * Its queue is cleared by resetTimeoutCheck, clearTimeoutCheck and onDestroy, and it is nulled
     * on destroy.
     */
    private Handler mTimeoutHandler;

    /**
     * Parsed from the scanInfo argument; its typeArray supplies the tabs, and its code and support
     * types go into every server request.
     */
    private OcrScanBean mScanBean;

    /**
     * Entry of the currently selected tab; its type is sent as the certificate type and passed to
     * the confirm and tips pages.
     */
    private OcrScanBean.TypeBean mCurrentBean;

    /**
     * Defers handleScanResultData to a later main-loop pass when a result comes back through
     * onFragmentResult.
     */
    private Handler mHandler;

    /**
     * Time of the last onPageResume call, used to skip repeats within one second.
     */
    private long mPrePageResumeTime;

    /**
     * Milliseconds without local recognizer activity after which updateTips shows the long-wait
     * hint.
     */
    private static final int TIMEOUT_DURATION = 8000;

    /**
     * 是否是希望直接跳转业务页，还是跳转confirm页
     */
    private boolean mJumpConfirmPage = false;

    /**
     * 跳转页面
     */
    private String mJumpPageName = "";

    /**
     * 跳转页面参数
     */
    private String mJumpPageParams = "";

    /**
     * 确认信息参数
     */
    private String mConfirmInfos = "";

    /**
     * 正常提示语颜色
     */
    private String mNormalTipsColor = "#ffffff";

    /**
     * 明显提示语颜色
     */
    private String mObviousTipsColor = "#FFE866";

    /**
     * 扫描识别失败次数
     */
    private int mFailScanCount = 0;

    /**
     * 端侧OCR识别结果
     */
    private String mLocalOCROutput;

    /**
     * Latest hint text from the local recognizer; emptied when a scan restarts or a local
     * recognition succeeds.
     */
    private String mLocalOcrTips;

    /**
     * Time of the last scan restart or local recognizer callback, measured against
     * TIMEOUT_DURATION in updateTips.
     */
    private long mLocalOcrTime;

    /**
     * 识别入口key
     */
    private String mAppkey="";
    /**
     * ocr业务类型
     */
    private String mBizType;

    /**
     * Time the last preview frame was handed to the local recognizer, used to throttle frames in
     * onPreviewFrame.
     */
    long lastLocalOcrTime = 0;

    /**
     * Tracking page name, suffixed with the app key when one is set: "abc" gives "OCR_HOME_abc",
     * while null or empty gives "OCR_HOME".
     */
    @Override
    protected String getPageName() {
         return TextUtils.isEmpty(mAppkey)?"OCR_HOME":"OCR_HOME_"+mAppkey;
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947049.0.0";
    }

    /**
     * Keeps the screen on, hides the navigation bar and creates both main-thread handlers before
     * arguments are read. The feature module install starts here so it can finish while the camera
     * starts up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraHelper.hideNavigationBar(mAct);
        mTimeoutHandler = new Handler(Looper.getMainLooper());
        mHandler = new Handler(Looper.getMainLooper());
        initParams();
        loadFlutterForLocalOcr();
    }

    /**
     * Only inflates the layout; views are bound in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_business_ocr_layout_dialog_container, container, false);
        return view;
    }

    /**
     * initView must run before initData, because initData uses the surface view, flash button and
     * tab layout. startScanOcr runs last because it writes the tip text and animates the scan ray.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        startScanOcr();
    }

    /**
     * Reads the launch arguments, keeping the field defaults for missing keys. With no arguments
     * at all, mScanBean stays null and initTabLayout builds no tabs.
     */
    private void initParams(){
        if (getArguments() != null) {
            mJumpConfirmPage = getArguments().getBoolean("jumpConfirmPage", mJumpConfirmPage);
            mJumpPageName = getArguments().getString("pageName", mJumpPageName);
            mJumpPageParams = getArguments().getString("pageParams", mJumpPageParams);
            mConfirmInfos = getArguments().getString("confirmInfos", mConfirmInfos);
            String scanInfo = getArguments().getString("scanInfo");
            // Becomes null when the key is missing; getPageName handles that through its isEmpty
            // check.
            mAppkey = getArguments().getString("appkey");
            // With scanInfo present, the parsed bean is kept and passed through checkBean. Without
            // it, the bean that checkBean returns for null is used.
            if (!TextUtils.isEmpty(scanInfo)) {
                mScanBean = JSON.parseObject(scanInfo, OcrScanBean.class);
                OcrScanBean.checkBean(mScanBean, false, true);
            } else {
                mScanBean = OcrScanBean.checkBean(null, false, true);
            }
            mBizType = getArguments().getString("bizType");
        }
    }

    /**
     * Binds the views and registers this fragment as the surface callback, so camera setup and
     * release follow the surface's life.
     */
    private void initView(View view) {
        mIftBack = view.findViewById(R.id.iv_back);
        mIftPhotoSelect = view.findViewById(R.id.iv_select);
        mIftLightControl = view.findViewById(R.id.iv_flash);
        mIvTakePhoto = view.findViewById(R.id.iv_take_photo);
        mIvPictureShow = view.findViewById(R.id.iv_picture);
        mSfSurfaceView = view.findViewById(R.id.sf_surface);
        mSfSurfaceView.getHolder().addCallback(this);
        mFlWhiteScreen = view.findViewById(R.id.fl_white_screen);
        mRlScanner = view.findViewById(R.id.rl_scanner);
        mTabLayout = view.findViewById(R.id.tab_container);
        mIconTitle = view.findViewById(R.id.iconFontTitle);
        mTxTitle = view.findViewById(R.id.passportTipText);
        mIconTitle.setOnClickListener(this);
        mIftBack.setOnClickListener(this);
        mIftPhotoSelect.setOnClickListener(this);
        mIftLightControl.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);

        mIvRay = view.findViewById(R.id.iv_ray);
        mScanWidth = (int) UIUtils.getScreenWidth(mAct);
        // Scan height is the screen height minus the scan margin dimension and 205 dp. For
        // example, a 2000 px screen with a 100 px margin, where 205 dp converts to 615 px, gives
        // 1285.
        mScanHeight = (int) UIUtils.getScreenHeight(mAct) - (int) mAct.getResources().getDimension(R.dimen.scan_margin_h) - UIUtils.dip2px(205);
    }

    private void initData() {
        // Wires the camera manager to the surface and to this fragment as preview callback, so
        // onPreviewFrame receives every frame.
        mPowerCameraManager = new PowerCameraNewManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(this);
        mPermissionManager = new PermissionManager(mAct);
        mPermissionManager.setPermissionGrantCallBack(this);
        mIsTakePhoto = false;
        setFlashIcon();
        initTabLayout(mScanBean);
    }


    /**
     * 初始化tablayout
     *
     * @param scanBean
     */
    private void initTabLayout(OcrScanBean scanBean) {
        // Without a bean or type list no tabs are built, and mCurrentBean stays unset.
        if (scanBean == null || scanBean.typeArray == null) {
            return;
        }
        // Clears earlier tabs so a rebuild does not add duplicates.
        mTabLayout.removeAllViews();
        // Index of the default tab in typeArray. It stays 0 when no entry matches defaultType, and
        // the last match wins when several do.
        int select = 0;
        for (int i = 0; i < scanBean.typeArray.size(); i++) {
            OcrScanBean.TypeBean tabBean = scanBean.typeArray.get(i);
            if (tabBean == null) {
                continue;
            }
            View view = getTabItemView(i, tabBean);
            if (view == null) {
                continue;
            }
            if (!TextUtils.isEmpty(mScanBean.defaultType) && mScanBean.defaultType.equalsIgnoreCase(tabBean.type)) {
                select = i;
            }
            mTabLayout.addView(view);
            // Only types "0", "1" and "19" have an exposure tracking id; other tabs are added
            // without exposure tracking.
            String spm = "";
            if ("0".equalsIgnoreCase(tabBean.type)) {
                spm = "181.8947049.6863989.tab_dom_id";
            } else if ("1".equalsIgnoreCase(tabBean.type)) {
                spm = "181.8947049.6863989.tab_dom_passport";
            } else if ("19".equalsIgnoreCase(tabBean.type)) {
                spm = "181.8947049.6863989.tab_intl_passport";
            }
            if (!TextUtils.isEmpty(spm)) {
                UniApi.getUserTracker().trackExposure(spm, getPageName(), "tab_dom_passport", null);
            }
        }
        // Selecting also sets mCurrentBean, which doOCR and the result pages read.
        setSelectTabTextBold(select);
    }

    /**
     * Builds one tab view. Its click handler captures the tab's position, selects it, then tracks
     * the click with an id chosen from the newly selected type.
     */
    private View getTabItemView(final int position, final OcrScanBean.TypeBean tabBean) {
        if (tabBean == null) {
            return null;
        }
        View view = LayoutInflater.from(mAct).inflate(R.layout.common_business_ocr_tab_item_layout, null);
        TextView title = view.findViewById(R.id.titleText);
        title.setText(tabBean.name);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before the id lookup below, because the lookup reads mCurrentBean,
                // which this call has just replaced.
                setSelectTabTextBold(position);
                String spm = "";
                if ("0".equalsIgnoreCase(mCurrentBean.type)) {
                    spm = "181.8947049.6863989.tab_dom_id";
                } else if ("1".equalsIgnoreCase(mCurrentBean.type)) {
                    spm = "181.8947049.6863989.tab_dom_passport";
                } else if ("19".equalsIgnoreCase(mCurrentBean.type)) {
                    spm = "181.8947049.6863989.tab_intl_passport";
                }
                if (!TextUtils.isEmpty(spm)) {
                    UniApi.getUserTracker().uploadClickProps(v, "tab", null, spm);
                }
            }
        });
        return view;
    }


    /**
     * 根据点击顺序设置tab选中状态
     *
     * @param selectIndex
     */
    private void setSelectTabTextBold(int selectIndex) {
        if (mScanBean == null || mScanBean.typeArray == null || mTabLayout == null) {
            return;
        }
        // mCurrentBean changes before the child count is checked, so the current type switches
        // even when the layout has no children.
        mCurrentBean = mScanBean.typeArray.get(selectIndex);
        int count = mTabLayout.getChildCount();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = mTabLayout.getChildAt(i);
            if (view == null) {
                continue;
            }
            TextView title = view.findViewById(R.id.titleText);
            View bottomLine = view.findViewById(R.id.bottomLine);
            if (title == null || bottomLine == null) {
                continue;
            }
            // The selected tab gets a bold yellow title; every other tab is reset to a regular
            // white title, so only one looks selected.
            if (i == selectIndex) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextColor(Color.parseColor("#FFE033"));
            } else {
                title.setTypeface(Typeface.DEFAULT);
                title.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Flash effect after a shot: the white overlay is shown at the start, fades from opaque to
     * clear over 500 ms and is hidden at the end.
     */
    private void showTakePhotoAnimation() {
        if (mFlWhiteScreen == null) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mFlWhiteScreen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mFlWhiteScreen.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFlWhiteScreen.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String spm = "";
        // Taps arriving while an earlier action is still pending are dropped. The gate closes
        // below and is reopened at once only for flash and info. Back leaves the page, while
        // gallery and shutter keep it closed until their flow ends.
        if (!mIsCanClick) {
            return;
        }
        mIsCanClick = false;
        if (id == R.id.iv_back) {
            spm = "181.8947049.6863651.0";
            UniApi.getUserTracker().uploadClickProps(v, "BACK", null, spm);
            // Back returns a cancel result with no data to the caller before closing.
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();
        } else if (id == R.id.iv_select) {
            spm = "181.8947049.6863651.1";
            UniApi.getUserTracker().uploadClickProps(v, "PHOTO", null, spm);
            showImageChooser();
        } else if (id == R.id.iv_flash) {
            spm = "181.8947049.6863651.2";
            UniApi.getUserTracker().uploadClickProps(v, "FLASHLAMP", null, spm);
            lightControl();
            // Toggling the flash finishes synchronously, so taps are allowed again right away.
            mIsCanClick = true;
        } else if (id == R.id.iv_take_photo) {
            spm = "181.8947049.6864045.0";
            UniApi.getUserTracker().uploadClickProps(v, "CAMERA_TAKE", null, spm);
            takePhoto();
        } else if (v == mIconTitle) {//点击"i"
            // true marks a tips page the user asked for, unlike the false passed by doScanFailed
            // after a failed recognition.
            openTipsView(true, mFailScanCount);
            spm = "181.8947049.6863989.ocr_tips";
            UniApi.getUserTracker().uploadClickProps(v, "OCR_TIPS", null, spm);
            mIsCanClick = true;
        }
    }

    /**
     * Opens the system gallery picker; the pick returns through onActivityResult with
     * REQUEST_PHOTO. Any exception here is only logged.
     */
    private void showImageChooser() {
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
            // Below API 23 storage permission is granted at install, so the picker opens without a
            // runtime request.
            if (currentapiVersion < Build.VERSION_CODES.M) {//6.0以下
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PHOTO);
            } else {//6.0以上要动态处理
                if (!PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsHelper.requestPermissions2(mAct, "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_PHOTO);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            toast("请在手机的“设置>应用>示例应用>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                            // On denial the gate is reopened and scanning restarts, because no
                            // picker result will arrive to do it.
                            mIsCanClick = true;
                            startScanOcr();
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    /**
     * Moves the flash to the manager's next mode in its own order, then refreshes the icon to
     * match.
     */
    private void lightControl() {
        if (mPowerCameraManager == null) {
            return;
        }
        mPowerCameraManager.switchFlashModelByOrder();
        setFlashIcon();
    }

    private void setFlashIcon() {
        // Camera type 1 hides the flash button. Flash mode 0 shows the flash icon and mode 1 the
        // closed icon; any other mode leaves the image unchanged.
        if (mPowerCameraManager.getCurrentCameraType() == 1) {
            mIftLightControl.setVisibility(View.INVISIBLE);
        }
        int flashModel = mPowerCameraManager.getCurrentFlashModel();
        if (flashModel == 0) {
            mIftLightControl.setImageResource(R.drawable.common_business_ocr_flash_icon);
        } else if (flashModel == 1) {
            mIftLightControl.setImageResource(R.drawable.common_business_ocr_flash_close_icon);
        }
    }

    /**
     * Plays the shutter sound and asks the camera for a picture, which arrives in onPictureTaken.
     * Ignored while a capture is being processed; if the camera throws, the page closes with a
     * cancel result.
     */
    private void takePhoto() {
        UniApi.getLogger().d("camera","takePhoto");
        if (mPowerCameraManager==null){
            return;
        }
        if (!mIsTakePhoto) {
            shootSound();
            try {
                mPowerCameraManager.takePicture(this);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
                toast(mAct.getResources().getString(R.string.ui_ocr_ocr_init_camera_error), Toast.LENGTH_SHORT);
                setFragmentResult(Activity.RESULT_CANCELED, null);
                popToBack();
            }
        }
    }

    /**
     * Permission granted: finishes init if the preview is also ready, sets up the camera only when
     * the surface already exists (otherwise surfaceCreated does it), then starts scanning.
     */
    @Override
    public void onPermissionGrantSuccess() {
        UniApi.getLogger().d("camera","got onPermissionGrantSuccess");
        backGroundControl();
        if (mPowerCameraManager != null && mHasSurfaceViewInit) {
            mPowerCameraManager.setUpCamera();
        }
        startScanOcr();
    }

    @Override
    public void onPermissionGrantFailed(String permission) {
        UniApi.getLogger().d("camera","got onPermissionGrantFailed");
        // Denied permission message is shown as a toast. Tracking events are picked by substring:
        // text containing the camera keyword logs Camera_Denied and text containing "SD" logs
        // Storage_Denied, so both can fire. The activity then finishes.
        backGroundControl();
        if (!TextUtils.isEmpty(permission)) {
            toast(permission, Toast.LENGTH_SHORT);
            if (permission.contains("照相机")) {
                UniApi.getUserTracker().trackCommitEvent("Camera_Denied", null, new HashMap<String, String>());
            }

            if (permission.contains("SD")) {
                UniApi.getUserTracker().trackCommitEvent("Storage_Denied", null, new HashMap<String, String>());
            }
        }
        if (mAct != null) {
            mAct.finish();
        }
    }

    /**
     * 执行后台控制
     */
    private void backGroundControl() {
        // Completes init once: permission must be held and a preview frame must have been seen. It
        // is called from both permission callbacks and from the first preview frame, so whichever
        // comes last finishes the job by hiding the placeholder picture view.
        if (mHasFinishInit) {
            return;
        }
        if (mPermissionManager == null || !mPermissionManager.ismHasPermissions()) {
            return;
        }
        if (!mHasCameraPreviewReady) {
            return;
        }
        if (mIvPictureShow != null) {
            mIvPictureShow.setVisibility(View.GONE);
            mIvPictureShow.setBackgroundColor(Color.TRANSPARENT);
        }
        mHasFinishInit = true;
    }

    @Override
    public void onDestroy() {
        // Releases the sound player and camera and drops both bitmap references. Both handlers are
        // emptied and nulled, so nothing posted to them runs after destroy.
        super.onDestroy();
        if (shootMP != null) {
            shootMP.release();
        }
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
            mPowerCameraManager = null;
        }
        if (mCutBitmap != null) {
            mCutBitmap = null;
        }
        if (mPhotoBitmap != null) {
            mPhotoBitmap = null;
        }
        if (mTimeoutHandler != null) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mTimeoutHandler = null;
        }
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Gallery result. A cancel or empty result restores the tap gate and restarts scanning,
        // since stopScanOcr may have run in onPause while the picker was open.
        if (requestCode == REQUEST_PHOTO) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                mIsCanClick = true;
                //点击选择照片再返回时，需要再次扫描
                startScanOcr();
            } else {
                //路径数据
                Uri pictureUri = data.getData();
                UniApi.getLogger().d(TAG, "before API " + pictureUri.getPath());
                // 路径条件
                final String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // If the activity is gone, the result is dropped without touching scan state.
                if (mAct == null || mAct.isFinishing()) {
                    return;
                }
                // 通过查询返回路径内容
                Cursor cursor = mAct.getContentResolver().query(pictureUri, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    //通过cursor获取得到列名为"_data"所在的序列组成的列对应的数据,其实是系统处理了图片的路径数据
                    String picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    // The path must contain a dot and no "../". Otherwise the pick is dropped,
                    // clicks are reopened and scanning restarts.
                    if (picturePath == null || !picturePath.contains(".") || picturePath.contains("../")) {
                        mIsCanClick = true;
                        startScanOcr();
                        return;
                    }
                    // Clears any local recognizer output from earlier frames so the confirm page
                    // only receives the server result for this gallery image.
                    mLocalOCROutput = null;
                    doOCR(picturePath, "phote");
                } else {
                    mIsCanClick = true;
                    startScanOcr();
                }
            }
        }
    }

    /**
     * OCR识别并获取结果
     *
     * @param filePath
     */
    private void doOCR(final String filePath, final String from) {
        // Shows a non-cancelable progress dialog, then converts the file asynchronously into the
        // string sent as imageUrl. "from" tags tracking ids as camera or gallery: code "abc" with
        // "camera" gives "...ocr_result_abc.camera_success".
        showProgressDialog(mAct.getResources().getString(R.string.ui_ocr_ocring_hint), false, null);
        CameraHelper.getImageUrlAsync(mAct, filePath, new IGetBase64String() {
            @Override
            public void done(Exception e, String string) {
                // fail_1 ids below mark failures before any request is sent (conversion error,
                // empty string or no bean); fail_2 ids mark failures of the request itself.
                if (e == null && !TextUtils.isEmpty(string) && mScanBean != null) {
                    final OcrQueryScanResultNetNew.Request request = new OcrQueryScanResultNetNew.Request();
                    request.imageUrl = string;
                    request.scene = mScanBean.code;
                    request.certType = mCurrentBean.type;
                    request.supportCertTypes = mScanBean.getSupportCertTypes();
                    MTopNetTaskMessage message = new MTopNetTaskMessage<>(request, OcrQueryScanResultNetNew.Response.class);
                    message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                    message.setFusionCallBack(new FusionCallBack() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        // A cancelled request dismisses the dialog, re-enables the shutter and
                        // restarts scanning without counting a failure.
                        @Override
                        public void onCancel() {
                            super.onCancel();
                            String spm = "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2";
                            UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, spm);
                            dismissProgressDialog();
                            setCanTakePhoto(true);
                            startScanOcr();
                        }

                        @Override
                        public void onFinish(FusionMessage fusionMessage) {
                            super.onFinish(fusionMessage);
                            // The success event is tracked on every finish, before the response is
                            // inspected.
                            String spm = "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_success";
                            UniApi.getUserTracker().uploadClickProps(null, "ocr_success", null, spm);
                            dismissProgressDialog();
                            if (fusionMessage != null && fusionMessage.getResponseData() != null) {
                                // Any response with data resets the failure count. Its data string
                                // is parsed as JSON, and its "outputs" field goes to the confirm
                                // page along with the uploaded image string.
                                resetFailScanCount();
                                OcrQueryScanResultNetNew.Response result = (OcrQueryScanResultNetNew.Response) fusionMessage.getResponseData();
                                JSONObject object = JSON.parseObject(result.getData());
                                String outputs = object.getString("outputs");
                                openConfirmView(request.imageUrl,outputs);
                            } else {
                                setCanTakePhoto(true);
                                startScanOcr();
                            }
                        }

                        @Override
                        public void onFailed(FusionMessage fusionMessage) {
                            super.onFailed(fusionMessage);
                            String spm = "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2";
                            UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, spm);
                            doScanFailed();
                        }
                    });
                    // Sends the request over the message bus as a POST; the callbacks above handle
                    // every outcome.
                    FusionBus.getInstance().dispatch(message);
                } else {
                    String spm = "181.8947049.ocr_result_" + (mScanBean != null ? mScanBean.code : "null") + "." + from + "_fail_1";
                    UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, spm);
                    doScanFailed();
                }
            }
        });
    }

    /**
     * 扫描识别失败
     */
    private void doScanFailed() {
        // Counts the failure and then runs the UI steps on the main thread, since this can be
        // reached from the asynchronous conversion callback. The tips page it opens restarts
        // scanning through REQUEST_TIPS.
        incrementFailScanCount();
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    setCanTakePhoto(true);
                    openTipsView(false, mFailScanCount);
                }
            });
        }
    }

    @Override
    public void onPageResume() {
        //1秒内重复回调时忽略
        long now = System.currentTimeMillis();
        // Each skipped call still moves the stamp forward, so calls 600 ms apart are all skipped
        // after the first. For example, calls at 0, 600 and 1300 ms run only at 0.
        if (now - mPrePageResumeTime < 1000) {
            mPrePageResumeTime = now;
            return;
        }
        mPrePageResumeTime = now;
        super.onPageResume();
        // Until init has finished, every resume asks the permission manager to check again, which
        // ends in one of the two grant callbacks.
        if (!mHasFinishInit && mPermissionManager != null) {
            mPermissionManager.permissionCheck();
        }
        CameraHelper.hideNavigationBar(mAct);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        UniApi.getLogger().d("camera","onPictureTaken - jpeg, size: "+data.length);
        mLocalOCROutput = null;
        // An empty picture re-enables the shutter so the user can try again.
        if (data.length == 0) {
            toast("亲，拍照失败，请重重试", Toast.LENGTH_SHORT);
            setCanTakePhoto(true);
            return;
        }
        //把照片的byte[]转换成bitmap
        mPhotoBitmap = CameraHelper.Bytes2Bitmap(data);
        if (mPhotoBitmap == null) {
            setCanTakePhoto(true);
            return;
        }
        // A landscape bitmap is rotated by the camera's JPEG orientation so it matches the
        // portrait scan frame.
        if (mPhotoBitmap.getWidth() > mPhotoBitmap.getHeight()) {
            //旋转图片
            mPhotoBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), mPhotoBitmap);
        }
        // Locks the shutter and stops automatic scanning so local recognition cannot start a
        // second upload for this shot.
        setCanTakePhoto(false);
        stopScanOcr();
        mCutBitmap = null;
        try {
            //截取图片可见内容
            // 1.获取状态栏高度
            int statusBarHeight = CameraHelper.getStatusBarHeight(mAct);
            //2.获取照片实际宽高
            int photoWidth = mPhotoBitmap.getWidth();
            int photoHeight = mPhotoBitmap.getHeight();
            //3.获取到框框左上角的位置
            int[] location = new int[2];
            mRlScanner.getLocationInWindow(location);
            //4.获取surfaceView显示图片的宽高
            int surfaceWidth = mSfSurfaceView.getWidth();
            int surfaceHeight = mSfSurfaceView.getHeight();
            //5.获取宽高分别的缩小系数
            float widthRatio = (float) photoWidth / (float) surfaceWidth;
            float heightRatio = (float) photoHeight / (float) surfaceHeight;
            //6.利用缩小系数，算出在真实照片中提取内容的左上角位置
            int left = (int) ((location[0] > EXTRA_SPACE ? (location[0] - EXTRA_SPACE) : location[0]) * widthRatio);
            int top = (int) ((location[1] - 2 * statusBarHeight > EXTRA_SPACE ? (location[1] - EXTRA_SPACE - 2 * statusBarHeight) : location[1] - statusBarHeight) * heightRatio);
            //7.利用缩小系数，算出在真实照片中提取内容的宽高
            int width = (int) ((location[0] > EXTRA_SPACE ? (mScanWidth + 2 * EXTRA_SPACE) : mScanWidth) * widthRatio);
            int height = (int) ((location[1] > EXTRA_SPACE ? (mScanHeight + 2 * EXTRA_SPACE) : mScanHeight) * heightRatio);
            //8.从原始图片中截取可见内容
            mCutBitmap = Bitmap.createBitmap(mPhotoBitmap, left, top, width, height);
        } catch (Throwable tr) {
            UniApi.getLogger().e(TAG, "cut failed,used origin!");
        }

        // Time and length are added as numbers before the string is joined, so time 1000 and
        // length 500 give "1500.jpg".
        String fileName = System.currentTimeMillis() + data.length + ".jpg";
        if (mCutBitmap != null) {
            fileName = compressFile(getContext(), mCutBitmap, fileName);
        } else {
            fileName = compressFile(getContext(), mPhotoBitmap, fileName);
        }
        //通知扫描图片
        final String finalFileName = fileName;
        doOCR(finalFileName, "camera");
        showTakePhotoAnimation();
    }


    /**
     * 播放拍摄声音
     */
    public void shootSound() {
        UniApi.getLogger().d("camera","got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0 && shootMP == null) {
            shootMP = MediaPlayer.create(mAct, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        if (shootMP != null)
            shootMP.start();
    }

    /**
     * 压缩组装ocr的图片
     *
     * @param bitmap
     */
    private String compressFile(Context context, Bitmap bitmap, String realityName) {
        // Writes the bitmap as a JPEG at quality 90 into the "upload" directory and returns the
        // full path. Returns null for a null bitmap or context and on any file error; the stream
        // is closed in finally even when compression fails.
        if (bitmap == null || context == null) {
            return null;
        }
        String fileName = realityName;

        FileOutputStream fileOutputStream;
        try {
            String fileWholePath = Utilz.getFullFileName(context, "upload", fileName);
            UniApi.getLogger().d("photoselect", "compressFile [" + fileWholePath + "]");
            fileOutputStream = new FileOutputStream(fileWholePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            return fileWholePath;
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
        } catch (IOException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
        }
        return null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera setup waits for the surface; surfaceDestroyed releases the camera again, so it is
        // held only while the surface exists.
        mHasSurfaceViewInit = true;
        UniApi.getLogger().d("camera","surfaceCreated");
        if (mPowerCameraManager != null) {
            mPowerCameraManager.setUpCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        UniApi.getLogger().d("camera","surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera","surfaceDestroyed");
    }

    /**
     * 暂停扫描效果和端侧识别
     */
    private void stopScanOcr() {
        // Counterpart of startScanOcr: clears the handler queue, stops the ray animation and stops
        // the local recognizer.
        clearTimeoutCheck();
        stopScanAnimation();
        LocalOcrManager.getInstance().stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and gives the same cancel result as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回
     */
    private void backEvent() {
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The first frame marks the preview ready and may complete init in backGroundControl.
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }

        long now = System.currentTimeMillis();
        // At most one frame per OCR_INTERVAL is converted and handed to the local recognizer, and
        // only while it accepts work. Results come back through localOcrSuccess and localOcrTips.
        if(LocalOcrManager.getInstance().canOcr() && now - lastLocalOcrTime > LocalOcrManager.OCR_INTERVAL){
            lastLocalOcrTime = now;
            Bitmap previewData = LocalOcrManager.getInstance().getPreviewBitmap(data, camera);
            boolean download = DynamicFeatureUtils.isInstallFeature(splitName);
            if(download){
                LocalOcrManager.getInstance().ocr(previewData, mCurrentBean.type, mScanBean.getSupportCertTypes());
            }
        }

        // Runs on every frame, so the long-wait hint appears without a separate timer.
        updateTips();
    }

    private void handleScanResultData(String imageUrl, String value) {
        // Routes the accepted result. The confirm-page flag or the confirm page name reopens that
        // page with the original arguments plus scanResult. Another page name opens it with
        // pageParams and the result. Otherwise the image, type and value go back to the caller.
        // Every branch marks the result confirmed.
        if (mJumpConfirmPage || "online_visa_Confirm".equals(mJumpPageName)) {
            Bundle nbnd = getArguments();
            nbnd.putString("scanResult", value);
            nbnd.putString("confirmed","true");
            openPageForResult("online_visa_Confirm", nbnd, Anim.none, REQUEST_CONFIRM);
        } else {
            if (!TextUtils.isEmpty(mJumpPageName)) {
                // A cancel result is set before opening the business page; the REQUEST_BUSINESS
                // return later replaces it with RESULT_OK.
                setFragmentResult(Activity.RESULT_CANCELED, null);
                Bundle bnd = new Bundle();
                bnd.putString("pageParams", mJumpPageParams);
                bnd.putString("result", value);
                bnd.putString("confirmed","true");
                openPageForResult(mJumpPageName, bnd, Anim.none, REQUEST_BUSINESS);
            } else {
                Intent intent = new Intent();
                intent.putExtra("imageUrl", imageUrl);
                intent.putExtra("certType", mCurrentBean.type);
                intent.putExtra("value", value);
                intent.putExtra("confirmed","true");
                setFragmentResult(Activity.RESULT_OK, intent);
                popToBack();
            }
        }
    }

    /**
     * Request codes for pages opened from here, matched in onFragmentResult and
     * onCloseDialogFragment.
     */
    private static final int REQUEST_BUSINESS = 66;
    private static final int REQUEST_CONFIRM = 88;
    private static final int REQUEST_TIPS = 100;
    private static final int REQUEST_RESULT_CONFIRM = 101;

    private void loadFlutterForLocalOcr(){
        // Sends a "loadAion" call with a business name over the "sys" channel, then starts
        // installing the feature module when it is absent. The install result is ignored;
        // onPreviewFrame checks the install state on each throttled frame instead.
        HashMap params = new HashMap();
        params.put("bizName", "zenvelix_cross_business");
        FlutterUtil.invokeChannel("sys", "loadAion", params);
        if(!DynamicFeatureUtils.isInstallFeature(splitName)){
            DynamicFeatureUtils.startInstallFeature(getContext(), splitName, true, new IResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                }
            });
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent nintent) {
        // A confirm page that returns OK with data passes its intent straight to the caller; any
        // other return from it restarts scanning, in the last branch.
        if (requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK && nintent != null) {
            setFragmentResult(Activity.RESULT_OK, nintent);
            popToBack();
        } else if (requestCode == REQUEST_BUSINESS) {
            // Whatever the business page returns is forwarded as RESULT_OK, even a null intent.
            setFragmentResult(Activity.RESULT_OK, nintent);
            popToBack();
        } else if (requestCode == REQUEST_TIPS) {
            if (nintent != null) {
                String action = nintent.getStringExtra("action");
                // "edit" on the tips page routes an empty result through handleScanResultData; any
                // other action, or none, restarts scanning.
                if ("edit".equals(action)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleScanResultData(null,null);
                        }
                    });
                } else {
                    startScanOcr();
                }
            } else {
                startScanOcr();
            }
        }else if (requestCode == REQUEST_RESULT_CONFIRM){
            String action = nintent != null ? nintent.getStringExtra("action") : null;
            // "confirm" routes the page's confirmInfo and image as the final value. Anything else
            // resumes scanning and re-enables the shutter locked after capture.
            if ("confirm".equals(action)){
                String confirmInfo = nintent.getStringExtra("confirmInfo");
                String imageUrl = nintent.getStringExtra("imageUrl");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleScanResultData(imageUrl,confirmInfo);
                    }
                });
            }else{
                startScanOcr();
                setCanTakePhoto(true);
            }
        } else if (requestCode == REQUEST_CONFIRM) {
            startScanOcr();
            setCanTakePhoto(true);
        }
    }


    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {
        // Same routing as onFragmentResult for pages closed as dialog fragments, but handled
        // immediately instead of posted. Tips returns only restart scanning, because doScanFailed
        // already re-enabled the shutter and the info tap reopened the gate itself.
        if (requestCode == REQUEST_TIPS) {
            if (data != null) {
                String action = data.getStringExtra("action");
                if ("edit".equals(action)) {
                    handleScanResultData(null, null);
                } else {
                    startScanOcr();
                }
            } else {
                startScanOcr();
            }
        } else if (requestCode == REQUEST_RESULT_CONFIRM) {
            String action = data != null ? data.getStringExtra("action") : null;
            if ("confirm".equals(action)) {
                String confirmInfo = data.getStringExtra("confirmInfo");
                String imageUrl = data.getStringExtra("imageUrl");
                handleScanResultData(imageUrl, confirmInfo);
            } else {
                startScanOcr();
                setCanTakePhoto(true);
            }
        }
    }

    /**
     * 设置是否可以拍照
     * @param isCane
     */
    private void setCanTakePhoto(boolean isCane) {
        UniApi.getLogger().d("camera","setCanTakePhoto ："+isCane);
        // true restarts the preview, restores the button and clears both busy flags. false only
        // dims the button and marks a capture in progress, leaving the tap gate as it is.
        if (isCane) {
            mIvPictureShow.setVisibility(View.GONE);
            if (mPowerCameraManager!=null){
                mPowerCameraManager.startPreview();
            }
            mIvTakePhoto.setAlpha(1.0f);
            mIvTakePhoto.setClickable(true);
            mIsTakePhoto = false;
            mIsCanClick = true;
        } else {
            mIvTakePhoto.setAlpha(0.6f);
            mIsTakePhoto = true;
        }
    }

    /**
     * Opens the confirm page for REQUEST_RESULT_CONFIRM. It passes transparentParams through, adds
     * the image and type, and sends a value map holding the server outputs and the local
     * recognizer output, which is null for gallery picks and manual shots.
     */
    private void openConfirmView(String url,String outputs){
        Bundle bundle = new Bundle();
        Bundle args = getArguments();
        if (args != null && args.containsKey("transparentParams")) {
            bundle.putString("transparentParams", args.getString("transparentParams"));
        }
        bundle.putBoolean("un_flutter", true);
        bundle.putBoolean("_fli_background_transparent", true);
        bundle.putString("imageUrl", url);
        if (mCurrentBean!=null){
            bundle.putString("certType",mCurrentBean.type);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("outputs", outputs);
        map.put("newLocalOCROutput", mLocalOCROutput);
        bundle.putSerializable("value", map);
        bundle.putString("bizType", mBizType);
        bundle.putString("spmAB", "181.8947049");
        bundle.putString("spmPageName", "OCR_HOME");
        NavHelper.openPageForResult(getContext(), "page://flutter_view/zenvelix_ocr/confirm", bundle, NavHelper.Anim.fade
                , REQUEST_RESULT_CONFIRM);
    }

    /**
     * 打开指导页
     */
    private void openTipsView(boolean isAlways, int failCount) {
        Bundle bundle = new Bundle();
        Bundle args = getArguments();
        if (args != null && args.containsKey("transparentParams")) {
            bundle.putString("transparentParams", args.getString("transparentParams"));
        }
        bundle.putBoolean("un_flutter", true);
        bundle.putBoolean("_fli_background_transparent", true);
        bundle.putBoolean("isTip", isAlways);
        // The failure count is sent as text: the third failed recognition in a row sends "3".
        bundle.putString("scanCount", String.valueOf(failCount));
        if (mCurrentBean!=null){
            bundle.putString("certType",mCurrentBean.type);
        }
        bundle.putString("spmAB", "181.8947049");
        bundle.putString("spmPageName", "OCR_HOME");
        NavHelper.openPageForResult(getContext(), "page://flutter_view/zenvelix_ocr/template", bundle, NavHelper.Anim.fade
                , REQUEST_TIPS);
    }

    /**
     * 重置扫描识别失败次数
     */
    private void resetFailScanCount() {
        // Called on any server response with data, so the count only tracks failures in a row.
        mFailScanCount =0;
    }

    /**
     * 增加扫描识别失败次数
     */
    private void incrementFailScanCount(){
        mFailScanCount++;
    }

    private void startScanAnimation() {
        mIvRay.setVisibility(View.VISIBLE);
        // Ray travel equals screen height minus the margin and scan height dimensions plus 160.
        // For example, 2000 - 100 - 1200 + 160 = 860 moves the ray from -430 to 430 and back over
        // 2 s, repeating without end.
        float space = UIUtils.getScreenHeight(
                mAct) - mAct.getResources().getDimension(R.dimen.scan_margin_h)
                - mAct.getResources().getDimension(R.dimen.scan_height) +
                160.0f;
        UniApi.getLogger().d(TAG, "height: " + space);

        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE,
                0.0f, TranslateAnimation.ABSOLUTE,
                0.0f, TranslateAnimation.ABSOLUTE,
                -space / 2, TranslateAnimation.ABSOLUTE, space / 2);
        animation.setDuration(2000);

        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        mIvRay.startAnimation(animation);
    }

    /**
     * 开始新的扫描识别
     */
    private void startScanOcr(){
        // Restarts a scan cycle: resets the timeout base and tip, restarts the ray, and registers
        // this fragment as the local recognizer's listener.
        resetTimeoutCheck();
        startScanAnimation();
        LocalOcrManager.getInstance().start(this);
    }

    private void resetTimeoutCheck(){
        mLocalOcrTips = "";
        // The timeout base is reset before the handler check, so the long-wait timer restarts even
        // after destroy.
        mLocalOcrTime = System.currentTimeMillis();

        // After onDestroy the handler is null, and the default tip text is left untouched.
        if(mTimeoutHandler == null){
            return;
        }
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mTxTitle.setText("请将证件放入框中，若未识别可手动点击拍摄按钮");
        mTxTitle.setTextColor(Color.parseColor(mNormalTipsColor));
    }

    private void clearTimeoutCheck(){
        if(mTimeoutHandler == null){
            return;
        }
        mTimeoutHandler.removeCallbacksAndMessages(null);
    }

    private void stopScanAnimation() {
        if (mIvRay != null) {
            mIvRay.clearAnimation();
            mIvRay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops while the page is paused; a result page or gallery return restarts it
        // through startScanOcr.
        stopScanOcr();
    }

    @Override
    public void localOcrSuccess(Bitmap bitmap, String output) {
        // Stores the local output so openConfirmView can send it, locks the shutter, then uploads
        // the recognized bitmap under a "<millis>_<0-9999>.jpg" name, rotating it first when it is
        // landscape.
        mLocalOcrTips = "";
        mLocalOcrTime = System.currentTimeMillis();
        mLocalOCROutput = output;
        setCanTakePhoto(false);

        String fileName = System.currentTimeMillis() + "_" + new Random().nextInt(10000) + ".jpg";

        if(bitmap != null){
            if(bitmap.getWidth() > bitmap.getHeight()){
                bitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), bitmap);
            }
            doOCR(compressFile(getContext(), bitmap, fileName), "camera");
        }
        updateTips();
    }

    @Override
    public void localOcrTips(String data) {
        // Each hint restamps mLocalOcrTime, so the long-wait hint stays away while the recognizer
        // keeps reporting.
        mLocalOcrTips = data;
        mLocalOcrTime = System.currentTimeMillis();
        updateTips();
    }

    /**
     * 长期未识别提示
     */
    void updateTips(){
        // More than 8000 ms since the last activity shows the long-wait hint, even if a recognizer
        // hint is stored. Otherwise a stored hint is shown, and with neither the current text
        // stays.
        long delta = System.currentTimeMillis() - mLocalOcrTime;
        if(delta > TIMEOUT_DURATION){
            mTxTitle.setText("长时间尚未检测到证件，可点击「i」查看扫描说明");
            mTxTitle.setTextColor(Color.parseColor(mObviousTipsColor));
        } else if(!TextUtils.isEmpty(mLocalOcrTips)){
            mTxTitle.setText(mLocalOcrTips);
            mTxTitle.setTextColor(Color.parseColor(mObviousTipsColor));
        }
    }
}
