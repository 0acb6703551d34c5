package com.taobao.trip.commonbusiness.ui.ask;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.Utilz;
import com.zenvelix.commonui.navbar.components.button.ZenvelixIconFontComponent;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.aiask.manager.AIAskWebMemoryCacheManager;
import com.taobao.trip.commonbusiness.ui.ask.bean.TabBean;
import com.taobao.trip.commonbusiness.ui.ask.crop.ImageCropFragment;
import com.taobao.trip.commonbusiness.ui.ask.net.AskCameraGuideMtop;
import com.taobao.trip.commonbusiness.ui.ask.net.AskExplainPersonMtop;
import com.taobao.trip.commonbusiness.ui.ask.net.AskQuestionGuideMtop;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoSelectorController;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.SampleGuiderAdapter;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;

import mivevan.android.environment.EnvConstant;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;
import java.util.HashMap;
import java.util.List;

public class AskCameraFragment extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback, OnCloseDialogFragment {
    private static final String TAG;
    private String mLocalPicPath;
    private ImageView mIvTakePhoto;// 拍照按钮
    private ZenvelixImageView mIvPictureShow;// 照片 view
    private Bitmap mPhotoBitmap;// 照片 bitmap
    private View mBrightnessContainer, mBrightnessLine;// 调光亮度的容器及调节线
    private ImageView mBrightnessSun;// 调光圈标

    /**
     * Zero in mLat or mLng means no location. jumpToExplain sends coordinates only when both are
     * non-zero.
     */
    public double mLat;
    public double mLng;
    /**
     * 日志脚本上报
     */
    private String mPageName;
    private String mUuid;
    private int current_page_mode;

    private ImageCropFragment.OnCropCallback mCropCallback;

    private ImageCropFragment mImageCropFragment = null;

    private PhotoSelectorController mPhotoSelectorController;

    private View mAskControlContainer;


    private String mType;

    private String mSourcePage;

    private String mFromPage;

    private boolean mHasCameraPermission;

    private boolean mCropGotoExplain;

    /**
     * Starts off, which matches the ic_flash_off icon set in initView.
     */
    private String currentFlashMode = Camera.Parameters.FLASH_MODE_OFF;

    private int mTouchSlop;

    private String mExplainImageUrl;

    private String mExplainPageUrl;

    private List<TabBean> mTabBeanList;

    private TabBean mCurrentBean;

    private SampleGuiderAdapter mSampleGuiderAdapter;

    private ZenvelixIconFontComponent mFlashComponent;

    private NavgationbarView mNavgationbarView;

    private double mFileSize;

    private SurfaceView mSfSurfaceView;
    private FrameLayout mFlWhiteScreen;
    private View mCameraControlContainer, mNewGuiderContainer;
    private FocusIndicatorView mFocusIndicator;
    /**
     * 引导信息列表
     */
    private JSONArray mGuiderInfoText;

    private View mAskAboveBg;

    /**
     * mScreenRealHeight is used only when decoding from a file path. Content URIs use
     * mScreenHeight.
     */
    private int mScreenHeight, mScreenWidth, mScreenRealHeight;

    /**
     * 失败信息
     */
    private String mUploadErrMsg;

    private void initView(View rootView) {
        mScreenWidth = (int) UIUtils.getScreenWidth(mAct);
        mScreenHeight = (int) UIUtils.getScreenHeight(mAct);
        mScreenRealHeight=ScreenUtils.getScreenRealHeight(mAct);

        mTouchSlop = ViewConfiguration.get(mAct).getScaledTouchSlop();
        mAskAboveBg = rootView.findViewById(R.id.zenvelix_ai_ask_above_bg);
        mNavgationbarView = (NavgationbarView) rootView.findViewById(R.id.ask_camera_navigator);
        mNavgationbarView.setBackgroundType(NavgationbarView.BackgroundType.TRANSPARENT);
        mNavgationbarView.setStatusBarDarkStyleMode(false);
        // The light status-bar style is applied again 300 ms later, so it holds even if it was
        // changed during that window.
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
                // willOpen is read before setFlashMode runs, so it describes the mode being
                // switched to. Off gives "auto", auto gives "true", and on gives "false". Any
                // other mode gives an empty string.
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
                // Mode 2 reports the close click as the photo-query event. Every other mode
                // reports it as the take-photo event.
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
        // The scan entry is hidden unless the showScan parameter is exactly "true". It still gets
        // a click listener either way.
        if ("true".equals(getParamValue("showScan", "false"))) {
            askScan.setVisibility(View.VISIBLE);
            UniApi.f().trackExposure("181.30445158.ai_ask_take_photo.scan", mPageName, "ask_take_photo_scan", null);
        }

        // The test button only clears the stored "takePhotoTypeGuide" value, so the type guide
        // shows again.
        boolean clearCacheTest = UniApi.a().i("zenvelix_ai_ask", "showClearCacheTest", false);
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
        mSfSurfaceView.getHolder().addCallback(this);
        mFlWhiteScreen = rootView.findViewById(R.id.zenvelix_ai_ask_camera_white_screen);
        mCameraControlContainer = rootView.findViewById(R.id.camera_control_container);
        mNewGuiderContainer = rootView.findViewById(R.id.zenvelix_ai_ask_camera_new_guide_container);
        mIvTakePhoto.setOnClickListener(this);

        mAskControlContainer = rootView.findViewById(R.id.ask_control_container);
        setupTouchControls();
        initSampleGuiderView(rootView);
        initPhotoContainer(rootView);

        mFocusIndicator = rootView.findViewById(R.id.zenvelix_ai_ask_focus_indicator);
        mBrightnessContainer = rootView.findViewById(R.id.brightness_container);
        mBrightnessLine = rootView.findViewById(R.id.brightness_line);
        mBrightnessSun = rootView.findViewById(R.id.brightness_sun);


        initPhotoConfirmView(rootView);
    }

    /**
     * 跳转至裁切页面
     */
    private void jumpToCropPage() {
        // 没有现成的 bitmap 时，从本地路径（content uri 或文件）解码
        Bitmap bitmap = mPhotoBitmap;
        if (bitmap == null) {
            if (!TextUtils.isEmpty(mLocalPicPath)) {
                // A content URI is decoded against the screen height. A file path is decoded
                // against the real screen height, and a read failure only logs and leaves bitmap
                // null.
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

        // With no bitmap from either source, the crop page is not opened and nothing is shown to
        // the user.
        if (bitmap == null) {
            return;
        }

        // The crop fragment is created once and then reused. Its callback is set only at creation,
        // while the source bitmap is replaced on every call.
        if (mImageCropFragment == null) {
            mImageCropFragment = ImageCropFragment.newInstance();
            mImageCropFragment.setCallback(mCropCallback);
        }
        mImageCropFragment.setSourceBitmap(bitmap);
        Bundle bundle = new Bundle();

        mImageCropFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction =getActivity().getSupportFragmentManager()
                .beginTransaction();
        // The fragment is added only when it is not already attached. commitAllowingStateLoss lets
        // the transaction go through after state is saved, at the cost of possibly losing it.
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
        // An empty imageUrl means the upload has not produced a URL yet, so the explain page is
        // not opened. The exception is when mCropGotoExplain is set, which lets the jump go ahead
        // without a picture URL.
        if (TextUtils.isEmpty(imageUrl) && !mCropGotoExplain) {
            // The toast is picked in order. If the h check fails, the no_network text is shown.
            // Otherwise the in-progress text is shown while no upload error is recorded, and the
            // recorded error is shown after that. Each configured text falls back to the built-in
            // Chinese string when the configured one is empty.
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
        // A captured bitmap with no local path is saved to the album, but only if write permission
        // is held. The saved path is then sent as localPic. Without the permission, localPic is
        // left out.
        if (noLocalPic && mPhotoSelectorController.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mLocalPicPath = this.savePictureToAlbum(mPhotoBitmap, "示例拍照讲解");
            if (!TextUtils.isEmpty(mLocalPicPath)) {
                updateViewPageData();
            }
        }
        // The explain URL is resolved in order. The URL from the camera-guide response comes
        // first, then the remote config value, then a built-in default. PRECAST uses the pre host,
        // and every other environment uses the default host.
        String toExplainUrl = this.mExplainPageUrl;
        if (TextUtils.isEmpty(toExplainUrl)) {
            toExplainUrl = UniApi.a().c("zenvelix_ai_ask", "expainPageUrl", "");
        }
        if (TextUtils.isEmpty(toExplainUrl)) {
            EnvConstant envConstant = UniApi.b().a();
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
        // The query is handed over through DBManager under "_ai_query" rather than through the
        // URL. An empty text is stored as "", and isGuidingQuery is stored as the string "true" or
        // "false".
        DBManager.getInstance().setKeyValue("_ai_query", askExtra.toJSONString());

        if (!TextUtils.isEmpty(imageUrl)) {
            url.appendQueryParameter("pic", imageUrl);
            fromExtras.putString("pic", imageUrl);
            intent.putExtra("pic", imageUrl);
        }
        // Coordinates are sent only when both are non-zero. Zero means unset, so a real position
        // at latitude 0 or longitude 0 is dropped as well.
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
        // A single timestamp is read once so the URL, the bundle and the intent all carry the same
        // value.
        long now = System.currentTimeMillis();
        url.appendQueryParameter("timeStamp", String.valueOf(now));
        fromExtras.putString("timeStamp", String.valueOf(now));
        intent.putExtra("timeStamp", String.valueOf(now));
        toExplainUrl = url.build().toString();
        // When the page was opened with mFromPage, the values go back to the caller as a fragment
        // result and this page is popped. Otherwise the explain URL is opened directly.
        if (!TextUtils.isEmpty(mFromPage)) {
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        } else {
            UniApi.e().n(mAct, toExplainUrl, null);
        }

        if (hasPhoto) {
            try {
                String sessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
                HashMap<String, String> utParams = new HashMap<>(4);
                utParams.put("type", mType);
                // time covers the span from entering this method until after the navigation call.
                utParams.put("time", String.valueOf(System.currentTimeMillis() - before));
                utParams.put("spm", "181.30445158.ai_ask_photo_query.jumpTime");
                utParams.put("sessionId", sessionId);
                utParams.put("uuid", mUuid);
                utParams.put("network", Utils.getNetworkSpeedDesc());
                utParams.put("photoSize", String.valueOf(mFileSize));
                utParams.put("lat", String.valueOf(Utils.getCurrentLatitude()));
                utParams.put("lng", String.valueOf(Utils.getCurrentLongitude()));
                utParams.put("pic", mExplainImageUrl);
                // Quality is sent as a fraction; for example, 80 becomes "0.8".
                utParams.put("quality", String.valueOf(Utils.getCompressQuality() / 100.0));
                UniApi.f().trackOriginalCommitEvent(mPageName, 19999, "ai_ask_take_photo_submit_jump", null, null, utParams);
            } catch (Exception e) {
                UniApi.c().e(TAG, "track ai_ask_take_photo_submit_jump err " + e.getMessage());
            }
        }
        // This runs in both the caller-result path and the direct-navigation path.
        this.backToTakePhoto();
    }

    /**
     * 仅仅请求问题导览
     *
     * @param imageUrl 图片url
     */
    private void onlyRequestQuestionGuide(final String imageUrl) {
        AskQuestionGuideMtop.Request request = new AskQuestionGuideMtop.Request();
        request.sessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
        request.picUrl = imageUrl;
        setQuestionGuideLocation(request);
        // No callback is attached, so this method does not consume the response.
        final MTopNetTaskMessage<AskQuestionGuideMtop.Request> taskPopup = new MTopNetTaskMessage<>(request, AskQuestionGuideMtop.Response.class);

        FusionBus.b().d(taskPopup);
    }

    /**
     * 删除当前导览面板
     */
    private void removeCurrentSampleGuider() {
        if (mCurrentBean == null) {
            return;
        }
        // indexOf returns -1 when mCurrentBean is not in mTabBeanList. That value is passed on
        // unchanged.
        int index = mTabBeanList.indexOf(mCurrentBean);
        mSampleGuiderAdapter.removePageAt(index);
        handleSampleGuideDismiss(false);
    }

    /**
     * 请求相机引导
     */
    private void requestCameraGuideInfo() {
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
                        // The guide text is always kept in mGuiderInfoText, but it is shown only
                        // if camera permission is already held.
                        if (mHasCameraPermission) {
                            showGuiderInfo(mGuiderInfoText);
                        }

                    } catch (Exception e) {
                        UniApi.c().e("camera", "err " + e.getMessage());
                    }

                }
            }
        });

        FusionBus.b().d(taskPopup);
    }

    /**
     * 请求讲解人
     */
    private void requestExplainPersonInfo() {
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
                        // When currentPerson is missing or empty, the first entry of personList is
                        // used instead.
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

        FusionBus.b().d(taskPopup);
    }


}
