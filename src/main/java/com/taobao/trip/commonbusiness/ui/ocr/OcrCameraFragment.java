/*
 * Runs an OCR capture page: it shows a live camera preview with a scan frame, takes a photo or
 * lets the user pick one from the gallery, crops the scan area, and sends the image as Base64 to a
 * network OCR request. The recognised text is either returned to the caller or handed to a
 * follow-up page, whose result is then passed back. Camera setup depends on two events that may
 * arrive in either order, surface creation and permission grant, and start-up finishes only once
 * permission is held and the first preview frame has arrived. The mIsCanClick and mIsTakePhoto
 * flags serialise user actions; setCanTakePhoto(true) is the common path that resets them and
 * restarts the preview after any failure or retry.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanBean;
import com.taobao.trip.commonbusiness.ui.ocr.common.IGetBase64String;
import com.taobao.trip.commonbusiness.ui.ocr.common.IOnCameraSetUpCallBack;
import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import com.taobao.trip.commonbusiness.ui.ocr.helper.OcrScanSwipeHelper;
import com.taobao.trip.commonbusiness.ui.ocr.net.OcrQueryScanResultNet;
import com.taobao.trip.commonbusiness.ui.ocr.view.CommbizOcrDesView;
import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;

/**
 * Implements the camera, surface, preview, picture, permission and selector callbacks itself, so
 * PowerCameraManager, PermissionManager and CommbizOcrDesView all report their events to this one
 * object.
 */
public class OcrCameraFragment extends TripBaseFragment implements View.OnClickListener,
        IPermissionGrantCallBack,
        Camera.PictureCallback, IOnCameraSetUpCallBack, SurfaceHolder.Callback,
        Camera.PreviewCallback, CommbizOcrDesView.onCenterLis {
    private static final String TAG = "OcrCameraFragment";
    /**
     * Request code for the gallery picker started with startActivityForResult; it is handled in
     * onActivityResult.
     */
    private static final int REQUEST_PHOTO = 99;
    /**
     * REQUEST_BUSINESS and REQUEST_CONFIRM are used with openPageForResult; their results are
     * handled in onFragmentResult.
     */
    private static final int REQUEST_BUSINESS = 66;
    private static final int REQUEST_CONFIRM = 88;

    /**
     * Pixel margin added on each side of the scan frame when cropping, when the frame sits far
     * enough from the edge; it is scaled by the same photo-to-screen ratio as the frame.
     */
    private static final int EXTRA_SPACE = 40;

    private PowerCameraManager mPowerCameraManager;

    /**
     * True while a captured photo is being processed; takePhoto does nothing while it is set, and
     * setCanTakePhoto(true) clears it.
     */
    private boolean mIsTakePhoto = false;
    /**
     * Gate for onClick. Every click clears it, and each path that ends without leaving the page
     * must set it back to true, or all buttons stay dead.
     */
    private boolean mIsCanClick = true;
    /**
     * Set once the preview surface exists, so onPermissionGrantSuccess knows whether it can set up
     * the camera yet.
     */
    private boolean mHasSurfaceViewInit = false;
    private boolean mHasCameraPreviewReady = false;
    /**
     * Set by backGroundControl once start-up is complete; afterwards onPageResume stops re-running
     * the permission check.
     */
    private boolean mHasFinishInit = false;

    private PermissionManager mPermissionManager;

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Scan frame size in pixels (315 x 200 dp); onPictureTaken uses it as the base width and
     * height of the crop.
     */
    private int mScanWidth;
    private int mScanHeight;

    private FrameLayout mFlPhotoSaveContainer;
    private FrameLayout mFlWhiteScreen;
    private RelativeLayout mRlScanner;
    private IconFontTextView mIftBack;
    private IconFontTextView mIftPhotoSelect;
    private IconFontTextView mIftLightControl;
    private ImageView mIvTakePhoto;
    private SurfaceView mSfSurfaceView;
    private ZenvelixImageView mIvPictureShow;
    private ImageView mIvPassportCover;
    private TextView mTxTitle;
    private Bitmap mCutBitmap;
    private Bitmap mPhotoBitmap;
    private MediaPlayer shootMP;
    private CommbizOcrDesView mCodDesView;
    /**
     * Parsed from the "scanInfo" argument; when it is null, doOCR reports a failure without
     * sending any request.
     */
    private OcrScanBean mScanBean;
    /**
     * Read with no default in initParams, so it can become null; getPageName uses
     * TextUtils.isEmpty, which treats null the same as empty.
     */
    private String mAppkey = "";
    private String mJumpPageName = "";
    private String mJumpPageParams = "";
    /**
     * When true, a successful scan always opens the "online_visa_Confirm" page instead of
     * returning directly.
     */
    private boolean mJumpConfirmPage = false;
    private String mConfirmInfos = "";
    /**
     * Static holder for the last bitmap passed to doOCR, reachable through the class from other
     * code.
     */
    public static Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passenger_ocr_camera_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as the camera page is shown.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraHelper.hideNavigationBar(mAct);
        mScreenWidth = CameraHelper.getScreenWidth(mAct);
        mScreenHeight = CameraHelper.getScreenHeight(mAct);
        // The scan frame size is converted from dp once here, so it matches the device density
        // used when cropping.
        mScanWidth = Utils.dip2px(mAct, 315);
        mScanHeight = Utils.dip2px(mAct, 200);

        initParams();

    }

    /**
     * Each getString and getBoolean passes the field's current value as its default, so a missing
     * key keeps the initial value.
     */
    private void initParams() {
        if (getArguments() != null) {
            mJumpConfirmPage = getArguments().getBoolean("jumpConfirmPage", mJumpConfirmPage);
            mJumpPageName = getArguments().getString("pageName", mJumpPageName);
            mJumpPageParams = getArguments().getString("pageParams", mJumpPageParams);
            mConfirmInfos = getArguments().getString("confirmInfos", mConfirmInfos);
            String scanInfo = getArguments().getString("scanInfo");
            mAppkey = getArguments().getString("appkey");
            if (!TextUtils.isEmpty(scanInfo)) {
                mScanBean = JSON.parseObject(scanInfo, OcrScanBean.class);
                OcrScanBean.checkBean(mScanBean, false, false);
            }
        }
    }


    private void initView(View view) {
        mIftBack = view.findViewById(R.id.ift_back_act);
        mIftPhotoSelect = view.findViewById(R.id.ift_select_photo);
        mIftLightControl = view.findViewById(R.id.ift_flash_lamp);
        mIvTakePhoto = view.findViewById(R.id.iv_take_photo);
        mIvPictureShow = view.findViewById(R.id.iv_picture_show);
        mSfSurfaceView = view.findViewById(R.id.sf_ocr_surface);
        // Registering here makes surfaceCreated and surfaceDestroyed drive camera setup and
        // release.
        mSfSurfaceView.getHolder().addCallback(this);
        mFlPhotoSaveContainer = view.findViewById(R.id.fl_preview_photo_save_container);
        mFlWhiteScreen = view.findViewById(R.id.fl_white_screen);
        mRlScanner = view.findViewById(R.id.rl_scanner);
        mCodDesView = view.findViewById(R.id.cod_des_view);
        mIvPassportCover = view.findViewById(R.id.iv_passport_cover);
        mTxTitle = view.findViewById(R.id.tx_ocr_title);

        mIftBack.setOnClickListener(this);
        mIftPhotoSelect.setOnClickListener(this);
        mIftLightControl.setOnClickListener(this);
        mIvTakePhoto.setOnClickListener(this);
        mCodDesView.setCenterLis(this);
        // Every touch on the root view is forwarded to OcrScanSwipeHelper along with mCodDesView,
        // and returning true makes the root view consume the whole gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                OcrScanSwipeHelper.onTouch(motionEvent,mCodDesView);
                return true;
            }
        });
    }


    /**
     * Must run after initView, because it hands mSfSurfaceView to the camera manager and fills
     * mCodDesView. setFlashIcon relies on mPowerCameraManager being set just above.
     */
    private void initData() {
        // init power camera
        mPowerCameraManager = new PowerCameraManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(this);
        mPowerCameraManager.setmOnCameraSetUpCallBack(this);
        // init permission manager
        mPermissionManager = new PermissionManager(mAct);
        mPermissionManager.setPermissionGrantCallBack(this);
        mIsTakePhoto = false;
        setFlashIcon();
        mCodDesView.setDatas(mScanBean);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * Cycles the flash to its next mode inside the camera manager, then redraws the button text to
     * match.
     */
    private void lightControl() {
        if (mPowerCameraManager == null) {
            return;
        }
        mPowerCameraManager.switchFlashModelByOrder();
        setFlashIcon();
    }

    /**
     * Any flash mode other than 0 or 1 leaves the text unchanged. INVISIBLE, not GONE, keeps the
     * button's space in the layout.
     */
    private void setFlashIcon() {
        if (mPowerCameraManager.getCurrentCameraType() == Camera.CameraInfo.CAMERA_FACING_FRONT) { //前置摄像头没有闪光灯，隐藏
            mIftLightControl.setVisibility(View.INVISIBLE);
        }
        int currentFlashModel = mPowerCameraManager.getCurrentFlashModel();
        if (currentFlashModel == 0) {//开闪光灯
            mIftLightControl.setText(mAct.getString(R.string.flash_lamp_off));
        } else if (currentFlashModel == 1) {//关闪光灯
            mIftLightControl.setText(mAct.getString(R.string.flash_lamp_on));
        }
    }

    /**
     * Capture is asynchronous: the JPEG arrives later in onPictureTaken, and that is where
     * mIsTakePhoto is set. If the capture call throws, the page reports cancellation and closes.
     */
    private void takePhoto() {
        UniApi.getLogger().d("camera", "takePhoto");
        if (mPowerCameraManager == null) {
            return;
        }
        if (!mIsTakePhoto) {
            shootSound();
            try {
                mPowerCameraManager.takePicture(this);
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.toString());
                toast(mAct.getResources().getString(R.string.ocr_camera_open_failed), Toast.LENGTH_SHORT);
                setFragmentResult(Activity.RESULT_CANCELED, null);
                popToBack();
            }
        }
    }

    /**
     * Produces a shutter flash: the white overlay is shown at full opacity, fades to transparent
     * over 500 ms with an accelerating curve, and is hidden again when the animation ends.
     */
    private void showTakePhotoAnimation() {
        if (mFlWhiteScreen == null) {
            return;
        }
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setAnimationListener(new Animation.AnimationListener() {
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
        mFlWhiteScreen.startAnimation(alpha);
    }

    /**
     * The player is created on the first call made while notification volume is non-zero, then
     * reused. MediaPlayer.create returns null when the sound cannot be loaded, and then nothing
     * plays.
     */
    public void shootSound() {
        UniApi.getLogger().d("camera", "got shootSound");
        AudioManager meng = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0 && shootMP == null) {
            shootMP = MediaPlayer.create(mAct, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        if (shootMP != null) {
            shootMP.start();
        }
    }

    /**
     * The gate is checked before any branch runs. The back branch leaves the page, the flash
     * branch re-enables at once, and the gallery and shutter branches re-enable later through
     * their result or failure paths.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (!mIsCanClick) {
            return;
        }
        mIsCanClick = false;
        if (id == R.id.ift_back_act) {
            UniApi.getUserTracker().uploadClickProps(view, "BACK", null, "181.8947049.6863651.0");
            setFragmentResult(Activity.RESULT_CANCELED, null);
            popToBack();
        } else if (id == R.id.ift_select_photo) { //选择照片
            UniApi.getUserTracker().uploadClickProps(view, "PHOTO", null, "181.8947049.6863651.1");
            showImageChooser();
        } else if (id == R.id.ift_flash_lamp) {
            UniApi.getUserTracker().uploadClickProps(view, "FLASHLAMP", null, "181.8947049.6863651.2");
            lightControl();
            mIsCanClick = true;
        } else if (id == R.id.iv_take_photo) {
            UniApi.getUserTracker().uploadClickProps(view, "CAMERA_TAKE", null, "181.8947049.6864045.0");
            takePhoto();
        }
    }

    /**
     * Below API 23 storage permission is granted at install time, so the picker opens directly. On
     * newer versions READ_EXTERNAL_STORAGE is requested first if missing; a denial shows a toast
     * and re-enables clicks, and a grant opens the picker.
     */
    private void showImageChooser() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PHOTO);
            } else {
                if (!PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionsHelper.requestPermissions2(mAct, "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            toast("请在手机的“设置>应用>示例应用>权限>手机存储权限”，设置为“允许”后再试试", 0);
                            mIsCanClick = true;
                        }

                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_PHOTO);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_PHOTO);
                }

            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
            mIsCanClick = true;
        }
    }

    /**
     * Turns the picked content URI into a file path by querying the MediaStore DATA column, shows
     * the picture, then decodes it and runs OCR. A cancelled pick, or a result with no data, only
     * re-enables clicks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PHOTO && Activity.RESULT_OK == resultCode && data != null) {

            Uri uri = data.getData();
            UniApi.getLogger().d(TAG, "before API " + uri.getPath());
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // When the host activity is finishing, it returns without touching the click gate,
            // because the page is closing anyway.
            if (mAct == null || mAct.isFinishing()) {
                return;
            }
            Cursor cursor = mAct.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                String imageFile = null;
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // getColumnIndex returns -1 when the column is absent, so the path stays null
                // unless both the row and the column exist.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    imageFile = cursor.getString(columnIndex);
                }
                cursor.close();
                if (mIvPictureShow != null) {
                    mIvPictureShow.setVisibility(View.VISIBLE);
                    String imageUrl = imageFile;
                    if (imageFile != null && !imageFile.startsWith("file://")) {
                        imageUrl = "file://" + imageFile;
                    }
                    mIvPictureShow.setImageUrl(imageUrl);
                }
                // Only a path that contains a dot and no "../" segment is decoded. For example,
                // "/sdcard/DCIM/a.jpg" goes to OCR, while a null path or one like
                // "/sdcard/../a.jpg" just restarts the preview.
                if (imageFile != null && imageFile.contains(".") && !imageFile.contains("../")) {
                    Bitmap bm = BitmapFactory.decodeFile(imageFile);
                    doOCR(bm, "phote");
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
     * Encodes the bitmap to Base64 off the calling path, then sends a POST request through
     * FusionBus with the image, the scene code from mScanBean and the certificate type selected in
     * mCodDesView. Cancellation restores the camera, failure goes through doScanFailed, and a
     * finished request routes its data in onFinish. The progress dialog stays up until one of
     * these paths dismisses it.
     */
    private void doOCR(final Bitmap bitmap, final String from) {
        OcrCameraFragment.bitmap = bitmap;
        showProgressDialog(mAct.getResources().getString(R.string.ocr_match), false, null);
        CameraHelper.getBase64Async(bitmap, new IGetBase64String() {
            @Override
            public void done(Exception e, String imageVal) {
                if (e == null && !TextUtils.isEmpty(imageVal)) {
                    // With no scan configuration there is no scene code to send, so the attempt is
                    // tracked as a failure and ends.
                    if (mScanBean != null) {
                        OcrQueryScanResultNet.Request request = new OcrQueryScanResultNet.Request();
                        request.imageVal = imageVal;
                        request.sceneCode = mScanBean.code;
                        request.certType = mCodDesView.getCenterType();
                        MTopNetTaskMessage message = new MTopNetTaskMessage<>(request, OcrQueryScanResultNet.Response.class);
                        message.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                        message.setFusionCallBack(new FusionCallBack() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                                UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                                if (mAct != null) {
                                    // The cancel path posts its UI work to the main thread because
                                    // the callback thread is not guaranteed to be the UI thread.
                                    mAct.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                            setCanTakePhoto(true);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailed(FusionMessage fusionMessage) {
                                super.onFailed(fusionMessage);
                                UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_fail_2");
                                doScanFailed();
                            }

                            @Override
                            public void onFinish(FusionMessage fusionMessage) {
                                super.onFinish(fusionMessage);
                                UniApi.getUserTracker().uploadClickProps(null, "ocr_success", null, "181.8947049.ocr_result_" + mScanBean.code + "." + from + "_success");
                                dismissProgressDialog();
                                if (fusionMessage != null && fusionMessage.getResponseData() != null) {
                                    // With no follow-up page configured, the recognised data is
                                    // returned to the caller under the "value" extra with
                                    // RESULT_OK, and the page closes.
                                    if (TextUtils.isEmpty(mJumpPageName) && !mJumpConfirmPage) {
                                        Intent intent = new Intent();
                                        intent.putExtra("value", ((OcrQueryScanResultNet.Response) fusionMessage.getResponseData()).getData());
                                        setFragmentResult(Activity.RESULT_OK, intent);
                                        popToBack();
                                    } else {
                                        // The confirm page receives this fragment's own arguments
                                        // bundle with "scanResult" added; its result comes back
                                        // through onFragmentResult under REQUEST_CONFIRM.
                                        if (mJumpConfirmPage || "online_visa_Confirm".equals(mJumpPageName)) {
                                            getArguments().putString("scanResult", ((OcrQueryScanResultNet.Response) fusionMessage.getResponseData()).getData());
                                            openPageForResult("online_visa_Confirm", getArguments(), Anim.none, REQUEST_CONFIRM);
                                        } else {
                                            // RESULT_CANCELED is set before opening the business
                                            // page and is replaced with RESULT_OK in
                                            // onFragmentResult when that page returns.
                                            setFragmentResult(Activity.RESULT_CANCELED, null);
                                            Bundle bundle = new Bundle();
                                            String data = ((OcrQueryScanResultNet.Response) fusionMessage.getResponseData()).getData();
                                            bundle.putString("pageParams", mJumpPageParams);
                                            bundle.putString("result", data);
                                            openPageForResult(mJumpPageName, bundle, Anim.none, REQUEST_BUSINESS);
                                        }
                                    }
                                } else {
                                    // A finished request with no response data is treated the same
                                    // as a failed one.
                                    doScanFailed();
                                }
                            }
                        });
                        FusionBus.getInstance().dispatch(message);
                    } else {
                        UniApi.getUserTracker().uploadClickProps(null, "ocr_fail", null, "181.8947049.ocr_result_default." + from + "_fail_1");
                        doScanFailed();
                    }
                } else {
                    doScanFailed();
                }
            }
        });

    }

    /**
     * Called from the Base64 callback and the network callbacks, so it posts to the UI thread
     * before dismissing the dialog, showing the failure toast and restarting the preview. Nothing
     * happens when the activity reference is null.
     */
    private void doScanFailed() {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    toast(1, mAct.getResources().getString(R.string.ocr_recognise_failed), mAct.getResources().getString(R.string.ocr_recognise_failed_please_retry), Toast.LENGTH_SHORT);
                    setCanTakePhoto(true);
                }
            });

        }
    }

    /**
     * Shows the captured photo as a still image over the preview while OCR runs. The view becomes
     * visible even when there is no bitmap to draw.
     */
    private void showPicture() {
        if (mIvPictureShow == null) {
            return;
        }
        mIvPictureShow.setVisibility(View.VISIBLE);
        if (mPhotoBitmap == null) {
            return;
        }
        BitmapDrawable bd = new BitmapDrawable(mPhotoBitmap);
        mIvPictureShow.setImageDrawable(bd);
    }

    /**
     * true hides the still image, restarts the preview, restores the shutter icon and clears both
     * gates. false shows the uploading icon and blocks further captures, but leaves mIsCanClick as
     * onClick set it.
     */
    private void setCanTakePhoto(boolean isCanTake) {
        UniApi.getLogger().d("camera", "setCanTakePhoto ：" + isCanTake);
        if (isCanTake) {
            mIvPictureShow.setVisibility(View.GONE);
            if (mPowerCameraManager != null) {
                mPowerCameraManager.startPreview();
            }
            mIvTakePhoto.setBackgroundResource(R.drawable.icon_ocr_scan_takephoto);
            mIvTakePhoto.setClickable(true);
            mIsTakePhoto = false;
            mIsCanClick = true;
        } else {
            mIvTakePhoto.setBackgroundResource(R.drawable.icon_ocr_scan_uploading);
            mIsTakePhoto = true;
        }
    }

    /**
     * Resizes the photo container so that, at full screen width, it keeps the preview's aspect
     * ratio and the preview is not stretched.
     */
    @Override
    public void onCameraSetUpCallBack(Camera.Size size) {
        UniApi.getLogger().d("camera", "onCameraSetUpCallBack, size: " + size.toString());

        int mPreviewSurfaceHeight;
        // the longer side of the preview size is scaled against the screen width
        if (size.height > size.width) {
            mPreviewSurfaceHeight = (int) (size.height * 1.0f / size.width * mScreenWidth);
        } else {
            // Example: a 1920x1080 preview on a screen 1080 px wide gives 1920 / 1080 * 1080 =
            // 1920 px of height.
            mPreviewSurfaceHeight = (int) (size.width * 1.0f / size.height * mScreenWidth);
        }

        if (mFlPhotoSaveContainer != null) {
            ViewGroup.LayoutParams lp = mFlPhotoSaveContainer.getLayoutParams();
            lp.height = mPreviewSurfaceHeight;
            lp.width = mScreenWidth;
            mFlPhotoSaveContainer.setLayoutParams(lp);
        }

    }

    /**
     * setUpCamera is also called from onPermissionGrantSuccess, which waits for this flag, so
     * setup happens once the surface exists, whether permission was granted before or after.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mHasSurfaceViewInit = true;
        UniApi.getLogger().d("camera", "surfaceCreated");
        if (mPowerCameraManager != null) {
            mPowerCameraManager.setUpCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        UniApi.getLogger().d("camera", "surfaceChanged");

    }

    /**
     * The camera is released whenever the surface goes away; if the surface is recreated,
     * surfaceCreated sets the camera up again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mPowerCameraManager != null) {
            mPowerCameraManager.releaseCamera();
        }
        UniApi.getLogger().d("camera", "surfaceDestroyed");

    }

    /**
     * First tries to finish start-up, which only succeeds once a preview frame has arrived, then
     * sets up the camera if the surface is already there.
     */
    @Override
    public void onPermissionGrantSuccess() {
        UniApi.getLogger().d("camera", "got onPermissionGrantSuccess");
        backGroundControl();
        if (mPowerCameraManager != null && mHasSurfaceViewInit) {
            mPowerCameraManager.setUpCamera();
        }
    }

    /**
     * Shows the permission text as a toast, tracks the denial by keyword ("照相机" for the camera,
     * "SD" for storage), and closes the whole host activity.
     */
    @Override
    public void onPermissionGrantFailed(String permission) {
        UniApi.getLogger().d("camera", "got onPermissionGrantFailed");
        backGroundControl();
        if (!TextUtils.isEmpty(permission)) {
            toast(permission, 0);
            if (permission.contains("照相机"))
                UniApi.getUserTracker().trackCommitEvent("Camera_Denied", null, new HashMap<String, String>());
            if (permission.contains("SD"))
                UniApi.getUserTracker().trackCommitEvent("Storage_Denied", null, new HashMap<String, String>());
        }
        if (mAct != null) {
            mAct.finish();
        }
    }

    /**
     * Receives the JPEG bytes. Empty or undecodable data restores the camera, and a landscape
     * bitmap is rotated by the JPEG orientation. The scan frame's on-screen position is then
     * mapped onto photo pixels to crop the area sent to OCR.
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

        if (mPhotoBitmap.getWidth() > mPhotoBitmap.getHeight()) {
            mPhotoBitmap = CameraHelper.rotaBitmap(mPowerCameraManager.getJpegOrientation(), mPhotoBitmap);
        }

        // Locks the shutter before the slower crop and upload steps, so a second capture cannot
        // start.
        setCanTakePhoto(false);

        mCutBitmap = null;
        try {
            int statubarHeight = CameraHelper.getStatusBarHeight(mAct);
            int photoWidth = mPhotoBitmap.getWidth();
            int photoHeight = mPhotoBitmap.getHeight();
            int xy[] = new int[2];
            mRlScanner.getLocationInWindow(xy);
            // The screen-to-photo scale differs per axis. The horizontal ratio uses the screen
            // width, and the vertical ratio uses the preview surface height.
            float ratioX = ((float) photoWidth) / mScreenWidth;
            float ratioy = ((float) photoHeight) / mSfSurfaceView.getHeight();

            // Example: photo width 1440, screen width 1080 gives ratioX ≈ 1.333. With the frame at
            // x = 82, cutX = (82 - 40) * 1.333 = 56. With a 945 px frame, cutWidth = 1.333 * (945
            // + 80) ≈ 1366.
            int cutX = (int) ((xy[0] > EXTRA_SPACE ? xy[0] - EXTRA_SPACE : xy[0]) * ratioX);
            // The top edge subtracts the status bar height twice when there is room for the
            // margin, otherwise once. Example: status bar 72, frame y = 400, ratio 1 gives (400 -
            // 40 - 144) = 216.
            int cutY = (int) ((xy[1] - statubarHeight * 2 > EXTRA_SPACE ? (xy[1] - EXTRA_SPACE - statubarHeight * 2) : xy[1] - statubarHeight) * ratioy);
            float cutWidth = ratioX * (xy[0] > EXTRA_SPACE ? (mScanWidth + EXTRA_SPACE * 2) : mScanWidth);
            float cutHeight = ratioy * (xy[1] > EXTRA_SPACE ? (mScanHeight + EXTRA_SPACE * 2) : mScanHeight);
            mCutBitmap = Bitmap.createBitmap(mPhotoBitmap, cutX, cutY, (int) cutWidth, (int) cutHeight);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "cut failed,used origin!");
        }

        if (mCutBitmap != null) {
            doOCR(mCutBitmap, "camera");//切图上传
        } else {
            doOCR(mPhotoBitmap, "camera");
        }
        //显示图像
        showPicture();


        //播放快门动画
        showTakePhotoAnimation();
    }

    /**
     * Only the first frame matters: it marks the preview as running and retries finishing
     * start-up. Later frames are ignored.
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        if (!mHasCameraPreviewReady) {
            mHasCameraPreviewReady = true;
            UniApi.getLogger().d("camera", "onPreviewFrame");
            backGroundControl();
        }
    }

    /**
     * Called when the certificate type changes in the selector. It updates the title, and type "1"
     * shows the passport cover overlay while any other type hides it.
     */
    @Override
    public void onCenterStart(String type, String title) {
        UniApi.getUserTracker().uploadClickProps(mCodDesView, "CHANGECERT", null, "181.8947049.6863989.0");
        this.mTxTitle.setText(title);
        if ("1".equals(type)) {
            mIvPassportCover.setVisibility(View.VISIBLE);
        } else {
            mIvPassportCover.setVisibility(View.GONE);
        }
    }


    /**
     * Releases the shutter player and the camera. The bitmaps are only dereferenced, not recycled,
     * since the static bitmap field may still point to one of them.
     */
    @Override
    public void onDestroy() {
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
    }


    @Override
    public void onCenterEnd(String certType) {

    }

    /**
     * Used by the hardware back key; it reports cancellation to the caller and closes the page.
     */
    private void backEvent() {
        setFragmentResult(Activity.RESULT_CANCELED, null);
        popToBack();
    }

    /**
     * Time of the last onPageResume call. Every call updates it, even the skipped ones.
     */
    private long mPrePageResumeTime;

    @Override
    public void onPageResume() {
        long time = System.currentTimeMillis();
        // Resumes under 1000 ms after the previous call are dropped, including super.onPageResume.
        // Example: calls at 0, 600 and 1500 ms run only the first, because 1500 - 600 = 900.
        if (time - mPrePageResumeTime < 1000) {
            mPrePageResumeTime = time;
            return;
        }
        mPrePageResumeTime = time;
        super.onPageResume();
        // The permission check repeats on each accepted resume until start-up completes.
        if (!mHasFinishInit && mPermissionManager != null) {
            mPermissionManager.permissionCheck();
        }
        CameraHelper.hideNavigationBar(mAct);
    }

    /**
     * Consumes the back key so it always goes through backEvent instead of the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called from both permission callbacks and from the first preview frame, so start-up
     * completes on whichever comes last. It needs both the permission and a running preview, then
     * hides the placeholder picture view and clears its background.
     */
    private void backGroundControl() {
        if (mHasFinishInit) {
            return;
        }
        if (mPermissionManager != null && mPermissionManager.ismHasPermissions()) {
            if (!mHasCameraPreviewReady) {
                return;
            }
            if (mIvPictureShow != null) {
                mIvPictureShow.setVisibility(View.GONE);
                mIvPictureShow.setBackgroundColor(Color.TRANSPARENT);
            }
            mHasFinishInit = true;
        }

    }

    /**
     * A confirm page returning OK with data passes that data straight back to the caller. The
     * business page's result is always passed back as RESULT_OK, even with no data. Any other
     * confirm result restarts the camera so the user can scan again.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONFIRM && resultCode == Activity.RESULT_OK && data != null) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_BUSINESS) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else if (requestCode == REQUEST_CONFIRM) {
            setCanTakePhoto(true);
        }
    }

    /**
     * Adds the app key as a suffix when one was given; for example "abc" gives "OCR_HOME_abc".
     */
    @Override
    protected String getPageName() {
        return TextUtils.isEmpty(mAppkey) ? "OCR_HOME" : "OCR_HOME_" + mAppkey;
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8947049.0.0";
    }
}
