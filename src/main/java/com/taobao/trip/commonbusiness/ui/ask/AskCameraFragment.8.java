package com.taobao.trip.commonbusiness.ui.ask;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.aiask.manager.AIAskWebMemoryCacheManager;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.commonbusiness.ui.ask.photo.IPhotoFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.PhotoFragmentPagerAdapter;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoLocationPermissionController;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoSelectorController;
import com.taobao.trip.commonbusiness.ui.ocr.PowerCameraNewManager;
import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;
import com.taobao.trip.commonbusiness.ui.ocr.helper.CameraHelper;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.login.v2.LoginHandler;
import app.bridge.ErrorLogger;
import app.bridge.MapBuilder;
import app.bridge.StringBuilderFactory2;
import mivevan.android.logger.Logger;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

public class AskCameraFragment extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback,
        SurfaceHolder.Callback, Camera.PreviewCallback, OnCloseDialogFragment {

    private static final String TAG;

    // SurfaceView 初始化标记
    private boolean mHasSurfaceViewInit = false;

    private String mType;

    private PowerCameraNewManager mPowerCameraManager;
    private PhotoSelectorController mPhotoSelectorController;
    private FoldableLinearLayout mPhotoTakeContainer;
    private boolean mIsExpand = false; // 当前是否展开

    private TextView mCurrentZoomView;

    private String mExplainImageUrl;
    private OnScanButtonClickListener mOnScanButtonClickListener;

    private long mConfirmClickTime;

    private TextView mAllPhotosView;
    private TextView mMyPhotosView;
    private View mArrowBtn;
    private SurfaceView mSfSurfaceView;
    private ViewPager mViewPager;

    /**
     * 上传图片埋点
     */
    private void trackUploadStatus() {
        try {
            String sessionId = AIAskWebMemoryCacheManager.getInstance().getMemoryCache("ai_ask_current_sessionid");
            // Any exception while building or sending this event is caught and logged, so tracking
            // never breaks the upload callback that called it.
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
            // Quality is reported as a fraction, e.g. 80 becomes "0.8".
            args.put("quality", String.valueOf(Utils.getCompressQuality() / 100.0));
            UniApi.getTracker().trackOriginalCommitEvent("Ask_Take_Photo", 19999, "ai_ask_take_photo_upload_status", null, null, args);
        } catch (Exception e) {
            Logger logger = UniApi.getLogger();
            String tag = TAG;
            ErrorLogger.log(e, StringBuilderFactory2.create("track ai_ask_take_photo_upload err "), logger, tag);
        }
    }


    // 提问引导是否已超时
    private boolean mQueryGuideTimout = false;
    private Handler mTimeoutHandler;
    private Handler mHandler;

    private long mUploadStartTime;
    private long mUploadTime; // 总上传耗时
    private String mUploadStatus;
    private int mUploadProgress;
    private String mUuid;
    private double mFileSize;
    private String mPageName;
    private PhotoFragmentPagerAdapter mPageAdapter;
    private PhotoLocationPermissionController mPhotoLocationPermissionController;
    private IPermissionGrantCallBack mAlbumLocationPermissionCallBack;
    private IPermissionGrantCallBack mAlbumPermissionCallBack;
    private View mBrightnessContainer;
    private View mBrightnessLine;
    private ImageView mBrightnessSun;


    private void updateSelectTab(int index) {
        if (index == 0) {
            mAllPhotosView.setTextColor(Color.parseColor("#FFFFFFFF"));
            mMyPhotosView.setTextColor(Color.parseColor("#7FFFFFFF"));
        } else {
            mAllPhotosView.setTextColor(Color.parseColor("#7FFFFFFF"));
            mMyPhotosView.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
    }

    private void updateSunPosition(int progress) {


        // The line height is the share of free travel left above the sun. E.g. ratio 25, container
        // 200px, sun 40px gives (100 - 25) * 160 / 100 = 120px, so a higher ratio means a shorter
        // line.
        float current = mPowerCameraManager.getCurrentExposureRotio(progress);
        float moreHeight = (100 - current) * (mBrightnessContainer.getHeight() - mBrightnessSun.getHeight()) / 100.0f;
        ViewGroup.LayoutParams layoutParams = mBrightnessLine.getLayoutParams();
        layoutParams.height = (int) moreHeight;
        mBrightnessLine.setLayoutParams(layoutParams);
    }

    private void updateSurfaceBackground() {
        backGroundControl();
        // The camera is only set up once the surface was initialised, no camera is open yet and
        // the holder's surface is valid. This avoids opening a second camera or opening one with
        // nothing to draw into.
        if (mPowerCameraManager != null && mHasSurfaceViewInit && mPowerCameraManager.getCamera() == null && mSfSurfaceView.getHolder().getSurface() != null && mSfSurfaceView.getHolder().getSurface().isValid()) {
            mPowerCameraManager.setUpCamera();
        }

    }


    private void updateViewPageData() {
        // Does nothing until the adapter exists. Every page must implement IPhotoFragment, or the
        // cast throws ClassCastException.
        if (null == mPageAdapter) return;
        int count = mPageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ((IPhotoFragment) mPageAdapter.getItem(i)).updateData();
        }
    }

    private void updateViewPagePermission() {
        if (null == mPageAdapter) return;
        int count = mPageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ((IPhotoFragment) mPageAdapter.getItem(i)).onPermissionGrantSuccess();
        }
    }

    private void updateViewPageToggle(boolean isOpen) {
        if (null == mPageAdapter) return;
        int count = mPageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ((IPhotoFragment) mPageAdapter.getItem(i)).updateToggleState(isOpen);
        }
    }

    private void updateZoomView() {
        if (mPowerCameraManager == null) {
            return;
        }
        View rootView = getView();
        int maxZoomFactor = mPowerCameraManager.getMaxZoomFactor();
        View linear = rootView.findViewById(R.id.linear_container);
        // With a max factor below 2 there is nothing to switch to, so the whole zoom bar is hidden
        // and no listeners are set.
        if (maxZoomFactor < 2) {
            linear.setVisibility(View.GONE);
            return;
        } else {
            linear.setVisibility(View.VISIBLE);
            UniApi.getTracker().trackExposure("181.30445158.ai_ask_take_photo.zoom", mPageName, "ask_take_photo_zoom", null);
        }
        // The empty listener makes the bar clickable, so taps on the gaps between buttons are
        // consumed here instead of reaching the views behind it.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        TextView one = rootView.findViewById(R.id.one_x);
        one.setOnClickListener(this);
        // The tag holds the plain label that changeZoomView puts back when this button stops being
        // the current one. 1x starts as the current zoom.
        one.setTag("1");
        mCurrentZoomView = one;

        TextView two = rootView.findViewById(R.id.two_x);
        two.setOnClickListener(this);
        two.setTag("2");

        TextView three = rootView.findViewById(R.id.three_x);
        three.setOnClickListener(this);
        three.setTag("3");
        // 3x is only offered when the camera reaches at least a factor of 3.
        if (maxZoomFactor >= 3) {
            three.setVisibility(View.VISIBLE);
        } else {
            three.setVisibility(View.GONE);
        }

    }

    private void uploadImage2CDN(final String filePath, final IUploadFileListener callback) {
        // The biz id is the current millis, "_" and a random number from 0 to 999, so two uploads
        // in the same millisecond will rarely share an id.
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
                // The caller is told first, then the failure is tracked with progress reset to 0
                // and the time since onStart.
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
                // A paused upload is never resumed; it is cancelled outright.
                ZenvelixPhotoUploader.cancelTask(task);
            }

            @Override
            public void onProgress(PhotoTask task, int percent) {
                // Each progress callback sends its own tracking event, so one upload can send
                // many.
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
                // A task still waiting is cancelled when NetworkUtil.h returns false for the
                // current context.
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
        try {
            ExifInterface exif = new ExifInterface(filePath);
            double currentLatitude = Utils.getCurrentLatitude();
            double currentLongitude = Utils.getCurrentLongitude();
            // -1.0 in either coordinate is taken as "no location". Nothing is written, and mLat
            // and mLng keep their previous values.
            if (currentLatitude == -1.0 || currentLongitude == -1.0) {
                Log.e(TAG, "\u5199\u5165EXIF\u4fe1\u606f\u5931\u8d25: \u672a\u83b7\u53d6\u5230\u5b9a\u4f4d\u4fe1\u606f");
                return;
            }
            // mLat and mLng are set before saveAttributes, so they hold the read location even if
            // saving later throws.
            mLat = currentLatitude;
            mLng = currentLongitude;
            // EXIF stores the magnitude, and the sign goes into the matching Ref tag: N/S for
            // latitude, E/W for longitude.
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
            Log.e(TAG, StringBuilderFactory2.create("\u5199\u5165EXIF\u4fe1\u606f\u5931\u8d25: ").append(e.getMessage()).toString(), e);
        }
    }

    void changeZoomView(TextView currentZoomView, String tag) {
        if (mPowerCameraManager == null) {
            return;
        }
        // The new button is highlighted first (36dp, yellow, 12dip text), then the previous one is
        // restored from its tag (23dp, white, 11dip). Passing the current button again would undo
        // its own highlight, which is why onClick skips that case.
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
        int id = view.getId();
        if (id == R.id.tv_take_photo) {
            mType = "camera";
            // The uuid is the session id, the current time in seconds and a fixed suffix. It is
            // shared by the click event and later upload events.
            mUuid = LoginHandler.getInstance().getSid() + System.currentTimeMillis() / 1000 + "asktakephoto";
            HashMap<String, String> _maps = new HashMap<>();
            _maps.put("uuid", mUuid);

            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_take", buildBizArgs(_maps), "181.30445158.ai_ask_take_photo.take");
            takePhoto();
        } else if (id == R.id.toggle_photo_container) {
            HashMap<String, String> map = new HashMap<>();
            // willExpand is computed before mIsExpand is flipped, so it reports the state being
            // moved to.
            map.put("willExpand", mIsExpand ? "false" : "true");
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_album_expand", map, "181.30445158.ai_ask_photo_album.expand");
            // Order matters: the height toggles, then the flag flips, and the arrow, pages and
            // container all read the new flag.
            toggleLayoutHeight();
            mIsExpand = !mIsExpand;
            rotateView(view, mIsExpand ? 180f : 0f, mIsExpand ? 0f : 180f);
            updateViewPageToggle(mIsExpand);
            mPhotoTakeContainer.setExpandState(mIsExpand);

        } else if (id == R.id.one_x) {
            // Tapping the zoom already in use sends no event and does not reset the camera zoom.
            if (mCurrentZoomView != view) {
                HashMap _maps = MapBuilder.of("zoomFactor", "1");
                UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_zoom", _maps, "181.30445158.ai_ask_take_photo.zoom");
                changeZoomView((TextView) view, "1x");
                mPowerCameraManager.setZoom(1);
            }
        } else if (id == R.id.two_x) {
            if (mCurrentZoomView != view) {
                HashMap _maps = MapBuilder.of("zoomFactor", "2");
                UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_zoom", _maps, "181.30445158.ai_ask_take_photo.zoom");
                changeZoomView((TextView) view, "2x");
                mPowerCameraManager.setZoom(2);
            }
        } else if (id == R.id.three_x) {
            if (mCurrentZoomView != view) {
                HashMap _maps = MapBuilder.of("zoomFactor", "3");
                UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_zoom", _maps, "181.30445158.ai_ask_take_photo.zoom");
                changeZoomView((TextView) view, "3x");
                mPowerCameraManager.setZoom(3);
            }
        } else if (id == R.id.take_photo) {
            confirmPhoto();
        } else if (id == R.id.btn_query_back) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_query_back", null, "181.30445158.ai_ask_photo_query.back");
            backToTakePhoto();

        } else if (id == R.id.btn_query_crop) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_query_crop", null, "181.30445158.ai_ask_photo_query.crop");
            cropPhoto();
        } else if (id == R.id.tv_ask_fortune || id == R.id.tv_ask_food || id == R.id.tv_more_query) {
            HashMap<String, String> map = new HashMap<>();
            TextView textView = (TextView) view;
            map.put("query", textView.getText().toString());
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_query_question", map, "181.30445158.ai_ask_photo_query.query");
            jumpToExplain(mExplainImageUrl, textView.getText().toString(), true, false);
        } else if (id == R.id.pre_view_btn) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_album_taked", null, "181.30445158.ai_ask_photo_album.taked");
            // Page 1 holds the photos taken here and page 0 the whole album, matching
            // updateSelectTab, where index 0 highlights the "all" tab.
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.all_btn) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_photo_album", null, "181.30445158.ai_ask_photo_album.album");
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.btn_scan) {
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_scan", null, "181.30445158.ai_ask_take_photo.scan");
            if (null != mOnScanButtonClickListener) {
                mOnScanButtonClickListener.onClicked(view);
            }

        } else if (id == R.id.tv_ask_photo) {
            mType = "album";
            mUuid = LoginHandler.getInstance().getSid() + System.currentTimeMillis() / 1000 + "asktakephoto";
            HashMap<String, String> _maps = new HashMap<>();
            _maps.put("uuid", mUuid);
            UniApi.getTracker().uploadClickProps(view, "Button-ai_ask_take_photo_album", buildBizArgs(_maps), "181.30445158.ai_ask_take_photo.album");

            // This repeats the toggle flow but rotates mArrowBtn, because the tapped view here is
            // not the arrow.
            toggleLayoutHeight();
            mIsExpand = !mIsExpand;
            rotateView(mArrowBtn, mIsExpand ? 180f : 0f, mIsExpand ? 0f : 180f);
            updateViewPageToggle(mIsExpand);
            mPhotoTakeContainer.setExpandState(mIsExpand);
        }
    }


    /**
     * 使用写入的 EXIF 坐标
     */
    public double mLat;
    public double mLng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept on while this fragment is created, so the preview does not dim during
        // use.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CameraHelper.hideNavigationBar(mAct);
        mTimeoutHandler = new Handler(Looper.getMainLooper());

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 1 marks the guide as timed out before starting the default guide, so
                    // the flag is already set when that runs.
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

        mPhotoSelectorController = new PhotoSelectorController(mAct);
        // The controllers receive whatever the callback fields hold at this point. Assigning those
        // fields later does not reach the controllers.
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

}
