/*
 * Runs a full-screen camera page that reads identity documents and hands the recognized data back
 * to its caller or on to another page. PowerCameraNewManager drives the preview on a SurfaceView,
 * and the tabs built from the scanInfo argument choose the document type sent with each request.
 * An image comes from the shutter, from the system gallery, or from LocalOcrManager when it
 * recognizes a preview frame on the device. Each image is written as a JPEG, turned into a base64
 * string by CameraHelper and posted through FusionBus, and the response is routed in doOCR.
 * mIsCanClick and mIsTakePhoto let only one action run at a time, and setCanTakePhoto(true) is how
 * most failure and cancel paths re-open the shutter.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenvelix.business.upload.Utilz;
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

import mivevan.android.appbundle.installer.DynamicFeatureUtils;
import mivevan.android.appbundle.installer.IResultListener;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Implements click, permission-result, JPEG-capture, surface-lifecycle, preview-frame, local-OCR
 * and dialog-closed callbacks. All of them meet in this one object, so state set in one callback
 * is read by the others.
 */
public class OcrCameraNewFragment extends TripBaseFragment implements View.OnClickListener,
        IPermissionGrantCallBack, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback,
        LocalOcrManager.OcrResultListener, OnCloseDialogFragment {

    private static final String TAG = "OcrCameraNewFragment";
    /**
     * Used with startActivityForResult for the gallery pick and checked again in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 99;//系统图库请求
    /**
     * Request code of the confirm page opened from doOCR, handled in onFragmentResult.
     */
    private final static int REQUEST_CONFIRM = 88;
    /**
     * Request code of the business page named by mJumpPageName; its result is always passed on to
     * this page's caller.
     */
    private final static int REQUEST_BUSINESS = 66;
    /**
     * Request code of the tips page; both onCloseDialogFragment and onFragmentResult restart local
     * OCR when it comes back.
     */
    private final static int REQUEST_TIPS = 55;
    /**
     * Padding in view pixels that cutBitmap adds around the scan frame, on each side where the
     * frame is far enough from the window edge.
     */
    private final static int EXTRA_SPACE = 40;
    private RelativeLayout mRlScanner;
    /**
     * Scan-frame crop of mPhotoBitmap; null when cropping failed, and then the full photo is
     * uploaded instead.
     */
    private Bitmap mCutBitmap;
    private Bitmap mPhotoBitmap;
    private TextView mTxTitle;

    private IconFontTextView mIftBack;
    private ImageView mIftPhotoSelect;
    private ImageView mIftLightControl;
    private ImageView mIvTakePhoto;
    private FrameLayout mFlWhiteScreen;
    private com.zenvelix.commonui.widget.ZenvelixImageView mIvPictureShow;
    private SurfaceView mSfSurfaceView;
    private MediaPlayer shootMP;
    /**
     * True while a captured image is being processed; takePhoto returns at once while it is set.
     */
    private boolean mIsTakePhoto = false;
    /**
     * Cleared at the start of each onClick, so a second tap is ignored until the running action
     * sets it back.
     */
    private boolean mIsCanClick = true;//默认true,表示可以响应点击事件
    private PowerCameraNewManager mPowerCameraManager;

    private PermissionManager mPermissionManager;

    private boolean mHasSurfaceViewInit = false;//surfaceView 是否已经初始化
    /**
     * Set by the first preview frame; backGroundControl waits for it.
     */
    private boolean mHasCameraPreviewReady = false;
    private boolean mHasFinishInit = false;//init camera finish ,closePicture

    /**
     * Only the value "1" changes behaviour, in doScanFailed.
     */
    private String mOnErrorPopFlag = "0";//默认0,1扫描错误退出页面

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Size in pixels of the scan frame, fixed in initView and used by cutBitmap to size the crop.
     */
    private int mScanWidth;
    private int mScanHeight;

    /**
     * Parsed from the scanInfo argument; stays null when that argument is empty, and then no tabs
     * are built.
     */
    private OcrScanBean mScanBean;
    /**
     * The selected tab's entry, set only by setSelectTabTextBold; its type is sent as certType and
     * passed to local OCR.
     */
    private OcrScanBean.TypeBean mCurrentBean;
    private LinearLayout mTabLayout;
    private ZenvelixImageView mIvPassportCover;
    private ZenvelixImageView mIvCardCover;
    private View mIvPassportCoverMask;
    private ZenvelixImageView mIconTitle;
    private String mAppkey = "";

    /**
     * Time of the last onPageResume call, used to skip repeated calls that arrive within one
     * second.
     */
    private long mPrePageResumeTime;

    private String mJumpPageName = "";
    private String mJumpPageParams = "";
    /**
     * When true, or when mJumpPageName is "online_visa_Confirm", a successful result opens the
     * confirm page instead of returning.
     */
    private boolean mJumpConfirmPage = false;
    private String mConfirmInfos = "";

    /**
     * Dynamic feature module that must be installed before preview frames are handed to local OCR.
     */
    final String splitName = "mlkit";

    /**
     * Keeps the screen on, hides the navigation bar and reads the arguments before any view
     * exists, so mScanBean is ready for initData. If the feature module is missing, its install is
     * started with an empty listener; onPreviewFrame checks isInstallFeature on each throttled
     * frame, so local OCR starts once the install completes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraHelper.hideNavigationBar(mAct);
        initParams();

        if (!DynamicFeatureUtils.isInstallFeature(splitName)) {
            DynamicFeatureUtils.startInstallFeature(getContext(), splitName, true, new IResultListener() {

                @Override
                public void onResult(Bundle bundle) {

                }
            });
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ocr_ui_scan_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();

        // A skipTips of "1" (any case) starts local OCR at once. Any other value opens the tips
        // page, which stops local OCR until it returns.
        String skipTips = getArguments().getString("skipTips");
        if (!"1".equalsIgnoreCase(skipTips)) {
            openTipsView(false);
        } else {
            LocalOcrManager.getInstance().start(this);
        }
    }

    /**
     * The player is created lazily, and only when the notification volume is non-zero. Once it
     * exists it is reused, so later calls play it whatever the volume is.
     */
    public void shootSound() {
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0 && shootMP == null) {
            shootMP = MediaPlayer.create(mAct, Uri
                    .parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        if (shootMP != null)
            shootMP.start();
    }


    /**
     * Each field keeps its default when its key is missing, except mAppkey, which becomes null;
     * getPageName treats null and empty the same way.
     */
    private void initParams() {
        if (getArguments() != null) {
            mJumpConfirmPage = getArguments().getBoolean("jumpConfirmPage", mJumpConfirmPage);
            mOnErrorPopFlag = getArguments().getString("onErrorPopFlag", mOnErrorPopFlag);
            mJumpPageName = getArguments().getString("pageName", mJumpPageName);
            mJumpPageParams = getArguments().getString("pageParams", mJumpPageParams);
            mConfirmInfos = getArguments().getString("confirmInfos", mConfirmInfos);
            String scanInfo = getArguments().getString("scanInfo");
            mAppkey = getArguments().getString("appkey");
            if (!TextUtils.isEmpty(scanInfo)) {
                // fastjson maps the JSON text onto OcrScanBean, and checkBean is then applied to
                // the parsed bean before any tab is built from it.
                mScanBean = JSON.parseObject(scanInfo, OcrScanBean.class);
                OcrScanBean.checkBean(mScanBean, true, false);
            }
        }
    }

    /**
     * 初始化各组件数据，设置各组件回调
     */
    private void initData() {
        // The manager gets the surface to draw on and this fragment as its preview-frame receiver,
        // so onPreviewFrame starts firing once the camera is set up.
        mPowerCameraManager = new PowerCameraNewManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(this);

        mPermissionManager = new PermissionManager(mAct);
        mPermissionManager.setPermissionGrantCallBack(this);

        mIsTakePhoto = false;
        // Needs mPowerCameraManager, so it must stay after the manager is created.
        setFlashIcon();

        initTabLayout(mScanBean);
    }

    /**
     * Adds one tab per non-null type in order, and tracks an exposure for each known type code.
     * selectIndex ends as the index of the last type whose code equals defaultType, ignoring case,
     * or 0 if none match. For example, with types ["0","1"] and defaultType "1", the second tab
     * starts selected.
     */
    private void initTabLayout(OcrScanBean scanBean) {
        if (scanBean == null || scanBean.typeArray == null) {
            return;
        }
        // Clears old tabs so a second call does not add duplicates.
        mTabLayout.removeAllViews();

        int selectIndex = 0;
        for (int i = 0; i < scanBean.typeArray.size(); i++) {
            OcrScanBean.TypeBean typeBean = scanBean.typeArray.get(i);
            if (typeBean == null) {
                continue;
            }
            View tabItem = getTabItemView(i, typeBean);
            if (tabItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(mScanBean.defaultType) && mScanBean.defaultType.equalsIgnoreCase(typeBean.type)) {
                selectIndex = i;
            }
            mTabLayout.addView(tabItem);

            // Only type codes "0", "1" and "19" have a tracking key; any other type gets no
            // exposure event.
            String spm = "";
            if ("0".equalsIgnoreCase(typeBean.type)) {
                spm = "181.8947049.6863989.tab_dom_id";
            } else if ("1".equalsIgnoreCase(typeBean.type)) {
                spm = "181.8947049.6863989.tab_dom_passport";
            } else if ("19".equalsIgnoreCase(typeBean.type)) {
                spm = "181.8947049.6863989.tab_intl_passport";
            }
            if (!TextUtils.isEmpty(spm)) {
                UniApi.getUserTracker().trackExposure(spm, getPageName(), "tab_dom_passport", null);
            }
        }
        setSelectTabTextBold(selectIndex);
    }

    /**
     * The position is captured by the listener, so a tap selects that index in typeArray. The
     * click handler reads mCurrentBean only after setSelectTabTextBold has updated it, so the
     * tracked key belongs to the tab that was tapped.
     */
    private View getTabItemView(final int position, OcrScanBean.TypeBean typeBean) {
        if (typeBean == null) {
            return null;
        }

        View parentView = LayoutInflater.from(mAct).inflate(R.layout.ocr_layout_text_scan_tab, null);
        TextView textView = parentView.findViewById(R.id.tab_title);
        textView.setText(typeBean.name);


        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        return parentView;
    }

    @Override
    protected String getPageName() {
        // For example, appkey "abc" gives "OCR_HOME_abc"; a null or empty appkey gives "OCR_HOME".
        return TextUtils.isEmpty(mAppkey) ? "OCR_HOME" : "OCR_HOME_" + mAppkey;
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947049.0.0";
    }

    /**
     * 初始化View 控件
     */
    private void initView(View view) {
        mIftBack = view.findViewById(R.id.ift_back);
        mIftPhotoSelect = view.findViewById(R.id.ift_photo_select);
        mIftLightControl = view.findViewById(R.id.ift_light_control);
        mIvTakePhoto = view.findViewById(R.id.iv_take_photo);
        mIvPictureShow = (com.zenvelix.commonui.widget.ZenvelixImageView) view.findViewById(R.id.iv_picture_show);

        mSfSurfaceView = view.findViewById(R.id.sf_surface_view);
        // Makes surfaceCreated and surfaceDestroyed drive camera setup and release.
        mSfSurfaceView.getHolder().addCallback(this);

        mFlWhiteScreen = view.findViewById(R.id.fl_white_screen);

        mRlScanner = view.findViewById(R.id.rl_scanner);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mIvPassportCover = view.findViewById(R.id.iv_passport_cover);
        mIvPassportCoverMask = view.findViewById(R.id.iv_passport_cover_mask);
        mIvCardCover = view.findViewById(R.id.iv_card_cover);
        mIconTitle = view.findViewById(R.id.ic_title);
        String coverUrl = "https://cdn.example/imgextra/i4/O1CN01suhBG71DKGv7SNgYq_!!6000000000197-2-tps-592-660.png";
        mIvCardCover.setImageUrl(coverUrl);
        String iconUrl = "https://cdn.example/imgextra/i1/O1CN01usIZ9K1ZQ9YI9yAHp_!!6000000003188-2-tps-73-72.png";
        mIconTitle.setImageUrl(iconUrl);
        mTxTitle = view.findViewById(R.id.tx_title);
        mIconTitle.setOnClickListener(this);
        mIftBack.setOnClickListener(this);
        mIftPhotoSelect.setOnClickListener(this);
        mIftLightControl.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);

        mScreenWidth = (int) UIUtils.getScreenWidth(mAct);
        // Usable height leaves out the status bar.
        mScreenHeight = (int) (UIUtils.getScreenHeight(mAct) - UIUtils.getStatusBarHeight(mAct));


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlScanner.getLayoutParams();

        // The frame takes the usable height minus 80dp, and its width keeps a 388:273 ratio to
        // that height. For example, height 1560 gives 1560*388/273 = 2217, because multiplying
        // before the integer division keeps the precision.
        layoutParams.height = mScreenHeight - UIUtils.dip2px(80);
        mScanHeight = layoutParams.height;

        layoutParams.width = mScanWidth = (layoutParams.height * 388) / 273;

        mRlScanner.setLayoutParams(layoutParams);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        UniApi.getLogger().d("camera", "takePhoto");

        if (mPowerCameraManager == null || mIsTakePhoto) {
            return;
        }
        shootSound();
        try {
            mPowerCameraManager.takePicture(this);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
            toast(mAct.getResources().getString(R.string.ocr_scan_failed), Toast.LENGTH_SHORT);
            backEvent();
        }

    }

    /**
     * 闪光灯控制
     */
    private void lightControl() {
        if (mPowerCameraManager == null) {
            return;
        }
        mPowerCameraManager.switchFlashModelByOrder();
        setFlashIcon();
    }


    @Override
    public void onCloseDialogFragment(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TIPS) {
            LocalOcrManager.getInstance().start(this);
        }
    }

    /**
     * Local OCR is stopped first, so frames are not recognized behind the tips page. The bundle
     * asks for a transparent page, shown as a dialog when isDialog is true, and the result comes
     * back under REQUEST_TIPS.
     */
    void openTipsView(boolean isDialog) {
        LocalOcrManager.getInstance().stop();
        Bundle bundle = new Bundle();
        bundle.putBoolean(
                "un_flutter", true);
        bundle.putBoolean(
                "_fli_dialog", isDialog);
        bundle.putBoolean(
                "_fli_background_transparent", true);
        bundle.putString(
                "flutter_path", "/fbuy/ocr_scan_tips");
        NavHelper.openPageForResult(getContext(), "page://flutter_view/fbuy/ocr_scan_tips", bundle, NavHelper.Anim.fade, REQUEST_TIPS);
    }

    /**
     * 设置闪光灯的icon图片
     */
    private void setFlashIcon() {
        if (mPowerCameraManager.getCurrentCameraType() == 1) {
            mIftLightControl.setVisibility(View.INVISIBLE);
        }

        int flashModel = mPowerCameraManager.getCurrentFlashModel();
        if (flashModel == 0) {
            mIftLightControl.setImageResource(R.drawable.ocr_bg_camera_flash_off);
        } else if (flashModel == 1) {
            mIftLightControl.setImageResource(R.drawable.ocr_bg_camera_flash_on);
        }
    }

    /**
     * Passing true hides the gallery preview, restarts the camera preview and clears both
     * mIsTakePhoto and mIsCanClick, so every button works again. Passing false only dims the
     * shutter and sets mIsTakePhoto; mIsCanClick is left unchanged.
     */
    private void setCanTakePhoto(boolean isCanTakePhoto) {
        UniApi.getLogger().d("camera", "setCanTakePhoto ：" + isCanTakePhoto);

        if (isCanTakePhoto) {
            mIvPictureShow.setVisibility(View.GONE);
            if (mPowerCameraManager != null) {
                mPowerCameraManager.startPreview();
            }
            mIvTakePhoto.setAlpha(1f);
            mIvTakePhoto.setClickable(true);

            mIsTakePhoto = false;
            mIsCanClick = true;
        } else {
            mIvTakePhoto.setAlpha(0.6f);
            mIsTakePhoto = true;
        }
    }

    /**
     * Called from both permission callbacks and from the first preview frame, whichever comes
     * last, and it returns early until permissions are granted and a frame has arrived.
     * mHasFinishInit then stops it from running twice and also stops onPageResume from re-checking
     * permissions.
     */
    private void backGroundControl() {/* 只配置相机一次 */
        if (mHasFinishInit) { //已经执行过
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


    /**
     * Updates mCurrentBean, the title, the cover images and the tab styles from one position in
     * typeArray. Types "1" and "19" show the passport cover and its mask, type "0" shows the card
     * cover, and any other type shows neither.
     */
    private void setSelectTabTextBold(int position) {
        if (mScanBean == null) {
            return;
        }
        List<OcrScanBean.TypeBean> typeBeans = mScanBean.typeArray;
        if (typeBeans == null || mTabLayout == null) {
            return;
        }
        mCurrentBean = typeBeans.get(position);
        mTxTitle.setText(mCurrentBean.title);

        if ("1".equals(mCurrentBean.type) || "19".equals(mCurrentBean.type)) {
            mIvPassportCover.setVisibility(View.VISIBLE);
            String coverUrl = "https://cdn.example/imgextra/i4/O1CN01tatS9V201sCT6kNzU_!!6000000006790-2-tps-707-54.png";
            mIvPassportCover.setImageUrl(coverUrl);
            mIvPassportCoverMask.setVisibility(View.VISIBLE);
        } else {
            mIvPassportCover.setVisibility(View.GONE);
            mIvPassportCoverMask.setVisibility(View.GONE);
        }

        if ("0".equals(mCurrentBean.type)) {
            mIvCardCover.setVisibility(View.VISIBLE);
        } else {
            mIvCardCover.setVisibility(View.GONE);
        }

        // The selected tab turns bold and yellow with its indicator visible. The others are reset
        // to plain white, with INVISIBLE indicators so tab widths do not change.
        int count = mTabLayout.getChildCount();
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = mTabLayout.getChildAt(i);
            if (view == null) {
                continue;
            }
            TextView textView = view.findViewById(R.id.tab_title);
            View indicate = view.findViewById(R.id.tab_indicator);
            if (textView == null || indicate == null) {
                continue;
            }
            if (i == position) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor(Color.parseColor("#FFE033"));
                indicate.setVisibility(View.VISIBLE);
            } else {
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextColor(Color.WHITE);
                indicate.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Below API 23 the picker opens directly, because storage permission is granted at install
     * time. Otherwise READ_EXTERNAL_STORAGE is requested first; on denial a toast is shown and
     * clicks are re-enabled. The picked image comes back in onActivityResult under REQUEST_PHOTO.
     */
    private void showImageChooser() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PHOTO);
            } else {
                if (!PermissionsHelper.hasAllPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsHelper.requestPermissions2(mAct, "当您选取图片时需要用到读手机存储权限",
                            new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsDenied(int i, List<String> list) {
                                    toast("请在手机的“设置>应用>旅行助手>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                                    mIsCanClick = true;
                                }

                                @Override
                                public void onPermissionsGranted(int i, List<String> list) {
                                    Intent intent = new Intent(Intent.ACTION_PICK,
                                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, REQUEST_PHOTO);
                                }
                            }
                            , android.Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {//有权限
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops local OCR and frees the player and the camera; the bitmaps are only dereferenced
        // here, not recycled.
        LocalOcrManager.getInstance().stop();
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
    }

    /**
     * Returns early when called within 1000 ms of the previous call, but still moves the stamp
     * forward. Calls at 0, 600 and 1200 ms therefore run only the first one, since each later call
     * is under a second after the one before it.
     */
    @Override
    public void onPageResume() {
        long now = System.currentTimeMillis();
        if (now - mPrePageResumeTime < 1000) {
            mPrePageResumeTime = now;
            return;
        }
        mPrePageResumeTime = now;

        super.onPageResume();
        // Permissions are checked only until the one-time setup has finished; the outcome arrives
        // in onPermissionGrantSuccess or onPermissionGrantFailed.
        if (!mHasFinishInit && mPermissionManager != null) {
            mPermissionManager.permissionCheck();
        }
        CameraHelper.hideNavigationBar(mAct);

        LocalOcrManager.getInstance().start(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frame recognition stays off while paused and is started again in onPageResume.
        LocalOcrManager.getInstance().stop();
    }

    @Override
    public void onPermissionGrantSuccess() {
        UniApi.getLogger().d("camera", "got onPermissionGrantSuccess");

        backGroundControl();
        if (mPowerCameraManager != null) {
            if (mHasSurfaceViewInit) {
                mPowerCameraManager.setUpCamera();
            }
        }
    }

    @Override
    public void onPermissionGrantFailed(String msg) {
        UniApi.getLogger().d("camera", "got onPermissionGrantFailed");
        backGroundControl();
        if (!TextUtils.isEmpty(msg)) {
            toast(msg, Toast.LENGTH_SHORT);
            if (msg.contains("照相机")) {
                UniApi.getUserTracker().trackCommitEvent("Camera_Denied", null, new HashMap<String, String>());
            }
            if (msg.contains("SD")) {
                UniApi.getUserTracker().trackCommitEvent("Storage_Denied", null, new HashMap<String, String>());
            }
        }

        if (mAct != null) {
            mAct.finish();
        }

    }

    /**
     * The flash and tips actions re-enable clicks at once. Back, gallery and shutter leave clicks
     * disabled until their own flows re-enable them or leave the page.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (!mIsCanClick) {
            return;
        }
        mIsCanClick = false;

        if (id == R.id.ift_back) {
            UniApi.getUserTracker().uploadClickProps(view, "BACK", null, "181.8947049.6863651.0");
            backEvent();
        } else if (id == R.id.ift_photo_select) {
            UniApi.getUserTracker().uploadClickProps(view, "PHOTO", null, "181.8947049.6863651.1");
            showImageChooser();
        } else if (id == R.id.ift_light_control) {
            UniApi.getUserTracker().uploadClickProps(view, "FLASHLAMP", null, "181.8947049.6863651.2");
            lightControl();
            mIsCanClick = true;
        } else if (id == R.id.iv_take_photo) {
            UniApi.getUserTracker().uploadClickProps(view, "CAMERA_TAKE", null, "181.8947049.6864045.0");
            takePhoto();
        } else if (view == mIconTitle) {
            openTipsView(true);
            UniApi.getUserTracker().uploadClickProps(view, "OCR_TIPS", null, "181.8947049.6863989.ocr_tips");
            mIsCanClick = true;
        }
    }

    /**
     * The caller always sees RESULT_CANCELED with no data on this path.
     */
    private void backEvent() {
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }

    /**
     * A white overlay is shown while it fades from opaque to clear over 500 ms and is hidden at
     * the end, giving a shutter flash.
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

    /**
     * A portrait image is first rotated by the JPEG orientation. The scanner's window position is
     * scaled by the ratio of bitmap size to surface size and padded by EXTRA_SPACE. For example,
     * with a 4000-px-wide bitmap on a 2000-px surface, scaleWidth is 2, and scanner x 100 gives
     * finalX 60 and a crop starting at x 120. It returns null if cropping throws, and returns its
     * input when that is null.
     */
    Bitmap cutBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (bitmap.getHeight() > bitmap.getWidth()) { //竖屏场景
                int cameraOrientation = mPowerCameraManager.getJpegOrientation();
                bitmap = CameraHelper.rotaBitmap(cameraOrientation, bitmap); //转正
            }

            try {
                final int statuBarHeight = CameraHelper.getStatusBarHeight(mAct);

                int realWidth = bitmap.getWidth();
                int realHeight = bitmap.getHeight();

                int[] scannerLoc = new int[2];
                mRlScanner.getLocationInWindow(scannerLoc);


                float scaleWidth = (float) realWidth / mSfSurfaceView.getWidth();
                float scaleHeight = (float) realHeight / mSfSurfaceView.getHeight();

                int finalX = (scannerLoc[0] > EXTRA_SPACE) ? scannerLoc[0] - EXTRA_SPACE : scannerLoc[0];// x 大于 EXTRA_SPACE 时向左扩展
                // For example, status bar 60 and scanner y 200 give 200-120 = 80 > 40, so finalY =
                // 200-40-120 = 40.
                int finalY = (scannerLoc[1] - statuBarHeight * 2 > EXTRA_SPACE) ? scannerLoc[1] - EXTRA_SPACE - 2 * statuBarHeight : scannerLoc[1] - statuBarHeight;// y 扣除状态栏高度

                int finalWidth = (scannerLoc[0] > EXTRA_SPACE) ? mScanWidth + 2 * EXTRA_SPACE : mScanWidth;
                // Vertical padding is chosen by comparing the raw y with EXTRA_SPACE, while finalY
                // above compares y minus twice the status bar height.
                int finalHeight = (scannerLoc[1] > EXTRA_SPACE) ? mScanHeight + 2 * EXTRA_SPACE : mScanHeight;

                return Bitmap.createBitmap(bitmap, (int) (scaleWidth * finalX), (int) (scaleHeight * finalY)
                        , (int) (scaleWidth * finalWidth)
                        , (int) (scaleHeight * finalHeight));

            } catch (Throwable e) {
                UniApi.getLogger().e(TAG, "cut failed,used origin!");
                return null;
            }
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 90 into the upload folder resolved by Utilz and returns
     * the full path. It returns null on null input or any file error, and the finally block closes
     * the stream on every path.
     */
    private String compressFile(Context context, Bitmap bmpObj, String fileName) {
        if (bmpObj == null || context == null) {
            return null;
        }

        final String fullName = Utilz.getFullFileName(context, "upload", fileName);
        UniApi.getLogger().d("photoselect", "compressFile [" + fullName + "]");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fullName);
            bmpObj.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            return fullName;
        } catch (FileNotFoundException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
        } catch (IOException e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().d("photoselect", "err " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.w("StackTrace", e);
                }
            }
        }

        return null;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        UniApi.getLogger().d("camera", "surfaceChanged");
    }

    /**
     * The flag lets a later permission grant know the surface is ready; camera setup is attempted
     * here right away.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurfaceViewInit = true;
        UniApi.getLogger().d("camera", "surfaceCreated");
        if (mPowerCameraManager != null) {
            mPowerCameraManager.setUpCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");
    }

    /**
     * Empty data or a failed decode re-opens the shutter and returns. Otherwise the shutter is
     * locked, the crop is written (or the full photo if cropping failed), the OCR request starts
     * and the flash animation plays.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        UniApi.getLogger().d("camera", "onPictureTaken - jpeg, size: " + data.length);

        if (data.length == 0) {
            toast("亲，拍照失败，请重重试", Toast.LENGTH_SHORT);
            setCanTakePhoto(true);
            return;
        }


        mPhotoBitmap = CameraHelper.Bytes2Bitmap(data);
        if (mPhotoBitmap == null) {
            setCanTakePhoto(true);
            return;
        }

        setCanTakePhoto(false);
        mCutBitmap = cutBitmap(mPhotoBitmap);
        // The millisecond time and the byte count are added as numbers before ".jpg" is appended,
        // so 1000 ms and 5000 bytes give "6000.jpg".
        String fileName = System.currentTimeMillis() + data.length + ".jpg";

        String uploadName;
        if (mCutBitmap != null) {
            uploadName = compressFile(getContext(), mCutBitmap, fileName);

        } else {
            uploadName = compressFile(getContext(), mPhotoBitmap, fileName);
        }

        doOCR(uploadName, "camera");
        showTakePhotoAnimation();
    }

    /**
     * Time of the last frame handed to local OCR, used to keep frames at least OCR_INTERVAL apart.
     */
    long lastLocalOcrTime = 0;

    /**
     * The first frame marks the preview as ready and tries the one-time setup. After that, frames
     * are converted and recognized at most once per OCR_INTERVAL while LocalOcrManager allows it.
     * Recognition runs only once the feature module is installed and a tab has been selected.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }
        long now = System.currentTimeMillis();
        if (LocalOcrManager.getInstance().canOcr() && now - lastLocalOcrTime > LocalOcrManager.OCR_INTERVAL) {
            lastLocalOcrTime = now;

            Bitmap bitmap = LocalOcrManager.getInstance().getPreviewBitmap(data, camera);

            if (DynamicFeatureUtils.isInstallFeature(splitName) && mCurrentBean != null) {
                LocalOcrManager.getInstance().ocr(bitmap, mCurrentBean.type, mScanBean.getSupportCertTypes());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && null != data) {
            Uri uri = data.getData();
            UniApi.getLogger().d(TAG, "before API " + uri.getPath());
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            if (mAct == null || mAct.isFinishing()) {
                return;
            }
            Cursor cursor = mAct.getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                String picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (mIvPictureShow != null) {
                    mIvPictureShow.setVisibility(View.VISIBLE);

                    String showPath = picturePath;
                    if (picturePath != null && !picturePath.startsWith("file://")) {
                        showPath = "file://" + picturePath;
                    }
                    mIvPictureShow.setImageUrl(showPath);
                }

                if (picturePath != null && picturePath.contains(".") && !picturePath.contains("../")) {

                    doOCR(picturePath, "phote");
                } else {
                    setCanTakePhoto(true);
                }
            } else {
                mIsCanClick = true;
            }
        } else if (requestCode == REQUEST_PHOTO) {
            mIsCanClick = true;
        }
    }

    /**
     * Shows a blocking progress dialog, has CameraHelper load the file as a base64 string, and
     * posts it with the scan code and the selected type. The "from" value only marks the tracking
     * keys.
     */
    private void doOCR(final String uploadFile, final String from) {

        showProgressDialog(mAct.getResources().getString(R.string.ocr_identify), false, null);
        CameraHelper.getImageUrlAsync(mAct, uploadFile, new IGetBase64String() {
            @Override
            public void done(Exception ex, final String base64String) {
                // A read failure tracks the key ending in _fail_1, so it can be told apart from
                // the network failures below, which end in _fail_2.
                if (ex != null || TextUtils.isEmpty(base64String) || mScanBean == null) {
                    UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + (mScanBean == null ? "" : mScanBean.code) + "." + from + "_fail_1");
                    doScanFailed();
                    return;
                }
                OcrQueryScanResultNetNew.Request ocrReq = new OcrQueryScanResultNetNew.Request();
                ocrReq.imageUrl = base64String;
                ocrReq.scene = mScanBean.code;
                ocrReq.certType = mCurrentBean.type;
                MTopNetTaskMessage<OcrQueryScanResultNetNew.Request> msg = new MTopNetTaskMessage<>(ocrReq, OcrQueryScanResultNetNew.Response.class);

                msg.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                msg.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish(FusionMessage fusionMessage) {
                        super.onFinish(fusionMessage);
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_success", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_success");

                        // The progress dialog is dismissed before the response is checked. An
                        // empty response then re-enables the shutter and returns.
                        dismissProgressDialog();
                        if (fusionMessage == null || fusionMessage.getResponseData() == null) {
                            setCanTakePhoto(true);
                            return;
                        }

                        // The scan result is put into this fragment's own arguments, and the whole
                        // bundle is passed to the confirm page, whose OK result is relayed in
                        // onFragmentResult.
                        if (mJumpConfirmPage || "online_visa_Confirm".equals(mJumpPageName)) {
                            getArguments().putString("scanResult", ((OcrQueryScanResultNetNew.Response) (fusionMessage.getResponseData())).getData());

                            openPageForResult("online_visa_Confirm", getArguments(), Anim.none, REQUEST_CONFIRM);
                        } else if (!TextUtils.isEmpty(mJumpPageName)) {
                            setFragmentResult(Activity.RESULT_CANCELED, null);

                            Bundle bundle = new Bundle();
                            String scanData = ((OcrQueryScanResultNetNew.Response) (fusionMessage.getResponseData())).getData();

                            bundle.putString("pageParams", mJumpPageParams);
                            bundle.putString("result", scanData);
                            openPageForResult(mJumpPageName, bundle, Anim.none, REQUEST_BUSINESS);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("imageUrl", ocrReq.imageUrl);
                            intent.putExtra("certType", mCurrentBean.type);
                            intent.putExtra("value", ((OcrQueryScanResultNetNew.Response) (fusionMessage.getResponseData())).getData());
                            setFragmentResult(Activity.RESULT_OK, intent);
                            popToBack();
                        }
                    }


                    @Override
                    public void onFailed(FusionMessage fusionMessage) {
                        super.onFailed(fusionMessage);
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                        doScanFailed();
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                        dismissProgressDialog();
                        setCanTakePhoto(true);
                    }

                });
                FusionBus.getInstance().dispatch(msg);
            }
        });
    }


    /**
     * With flag "1", the page closes with RESULT_OK and isFail "1", so the caller handles the
     * failure. Otherwise a failure toast is shown and the shutter re-opened, both posted through
     * runOnUiThread.
     */
    private void doScanFailed() {
        if ("1".equalsIgnoreCase(mOnErrorPopFlag)) {
            Intent intent = new Intent();
            intent.putExtra("isFail", "1");
            intent.putExtra("certType", mCurrentBean == null ? null : mCurrentBean.type);
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    toast(1, mAct.getResources().getString(R.string.ocr_result_failed), mAct.getResources().getString(R.string.ocr_result_failed_tip), 0);
                    setCanTakePhoto(true);
                }
            });
        }
    }


    /**
     * A confirm result with data is passed on and the page closes, while a business result is
     * always passed on with RESULT_OK. A returning tips page restarts local OCR. Any other confirm
     * outcome re-opens the shutter so the user can scan again.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK && data != null) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_BUSINESS) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_TIPS) {
            LocalOcrManager.getInstance().start(this);
        } else if (requestCode == REQUEST_CONFIRM) {
            setCanTakePhoto(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through backEvent and is consumed, so the caller always gets RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void localOcrTips(String tips) {

    }

    /**
     * Locks the shutter, then rotates a landscape frame upright, the opposite case from cutBitmap,
     * which rotates portrait photos. It then writes the frame under a time-plus-random name and
     * uploads it like a camera shot.
     */
    @Override
    public void localOcrSuccess(Bitmap bitmap, String scanData) {
        setCanTakePhoto(false);
        String fileName = System.currentTimeMillis() + "_" + new Random().nextInt(10000) + ".jpg";
        if (bitmap != null) {
            if (bitmap.getWidth() > bitmap.getHeight()) { //横屏场景
                int cameraOrientation = mPowerCameraManager.getJpegOrientation();
                bitmap = CameraHelper.rotaBitmap(cameraOrientation, bitmap); //转正
            }
            String path = compressFile(getContext(), bitmap, fileName);
            doOCR(path, "camera");
        }
    }
}
