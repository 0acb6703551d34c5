package com.taobao.trip.commonbusiness.ui.ask;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.aiask.AIAskInputView;
import com.taobao.trip.commonbusiness.aiask.AiAskInputBiz;
import com.taobao.trip.commonbusiness.aiask.KeyboardHeightProvider;
import com.taobao.trip.commonbusiness.ui.ask.bean.TabBean;
import com.taobao.trip.commonbusiness.ui.ask.photo.AllPhotosFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.IPhotoFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.MyPhotosFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.PhotoFragmentPagerAdapter;
import com.taobao.trip.commonbusiness.ui.ask.photo.adapter.OnGridItemClickListener;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.CameraManager;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.DateGrouper;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.PhotoSelectorController;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.SampleGuiderAdapter;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.SampleGuiderViewPager;
import com.taobao.trip.commonbusiness.ui.ocr.PowerCameraNewManager;
import com.taobao.trip.commonbusiness.ui.ocr.common.IPermissionGrantCallBack;
import com.taobao.trip.commonbusiness.utils.ImageUtil;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;
import java.util.ArrayList;
import java.util.Map;

import app.bridge.KeyBuilder;
import app.bridge.StringBuilderFactory2;
import app.bridge.TwoStringAppender;

public class AskCameraFragment extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback, OnCloseDialogFragment {
    private static final String TAG;
    private View mArrowBtn;
    private ViewPager mViewPager;
    private IPhotoFragment mCurrentFragment;
    private LinearLayout mInputContainer;
    private View mQueryContainer;
    private TextView mQueryGuideOne;
    private TextView mQueryGuideTwo;
    private TextView mQueryGuideThree;
    private View mAskQueryContainerOne;
    private View mAskQueryContainerTwo;
    private View mAskQueryContainerThree;
    private PowerCameraNewManager mPowerCameraManager;
    private SurfaceView mSfSurfaceView;
    private OrientationEventListener mOrientationEventListener;
    private String mExplainImageUrl;
    private String mInputMessage;
    private TextView mAllPhotosView;
    private TextView mMyPhotosView;
    private View mPhotoConfirmContainer;
    private View mAskConfirmContainer;
    private FocusIndicatorView mFocusIndicator;
    private ImageView mBrightnessSun;
    private View mBrightnessLine;
    private View mBrightnessContainer;
    private FoldableLinearLayout mPhotoTakeContainer;
    private int mSheetHeight;
    private PhotoSelectorController mPhotoSelectorController;
    private PhotoFragmentPagerAdapter mPageAdapter;
    private int mPhotoExpandHeight;
    private int mPhotoCollapseHeight;
    private CameraManager mCameraManager;
    private String mPageName;
    private int mScreenWidth;
    private int mScreenRealHeight;
    private JSONObject mSampleGuideKVData;
    private JSONObject mInitSampleGuideKVData;
    private Map<String, JSONObject> mBizGuiderOrangeMap;
    private TextView mSampleGuiderTip;
    private TabBean mCurrentBean;
    private SampleGuiderAdapter mSampleGuiderAdapter;
    private SampleGuiderViewPager mSampleGuiderViewPager;
    private String mDoudiFailMsg;

    private boolean mIsTakePhoto = false;
    private boolean mIsExpand = false;
    private boolean mHasCameraPermission;
    private int mCurrentOrientation;
    private AIAskInputView mAiAskInputView;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private String mFromPage;
    private boolean mCropGotoExplain;
    private boolean mShowCropPic;
    private boolean mCloseQuestionList;
    private boolean mCloseInputText;
    private OnGridItemClickListener mGridClickListener;
    private IPermissionGrantCallBack mCameraPermissionCallBack;

    /**
     * Returns the first picture in this bizType's config that still has showings left and has a
     * lottie or placeholder. Returns null when there is no config, the user turned the guide off,
     * it was already shown today, "pics" is missing, or parsing throws.
     */
    private JSONObject getSampleGuideBizPic(String bizType) {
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
        // An absent timestamp means it was never shown, so the daily limit does not apply.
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
                if (showCount < 0) {
                    showCount = 0;
                }
                String picId = picObj.getString("materialId");
                if (TextUtils.isEmpty(picId)) {
                    // A missing materialId falls back to the index and is written back into the
                    // shared config object, so the same picture keeps the same counter key on
                    // later calls.
                    picId = String.valueOf(i);
                    picObj.put("materialId", picId);
                }
                // Per-picture counter key. For example bizType "food" with materialId "7" gives
                // "food_7", and a picture without an id at index 2 gives "food_2".
                String picShowCntKey = bizType + "_" + picId;
                int showedCount = Utils.parseInt(mSampleGuideKVData.getString(picShowCntKey));
                if (showedCount < 0) {
                    showedCount = 0;
                }
                // Example: showCount "3" with a stored count of "1" qualifies, but a stored count
                // of "3" skips to the next picture. A showCount of 0 or less never qualifies,
                // because showedCount is at least 0.
                if (showedCount < showCount ) {
                    String lottie = picObj.getString("lottie");
                    String placeholder = picObj.getString("placeholder");
                    // A picture with neither lottie nor placeholder is passed over even if it has
                    // showings left.
                    if (!TextUtils.isEmpty(lottie) || !TextUtils.isEmpty(placeholder)) {
                        return picObj;
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.c().e(TAG, StringBuilderFactory2.newBuilder("getSampleGuideBizPic error: ").append(e.getMessage()).toString());
        }
        return null;
    }

    private View getTabItemView(final int position, TabBean tabBean) {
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
                String spm = StringBuilderFactory2.newBuilder("181.30445158.ai_ask_photo_tab.").append(mCurrentBean.bizType).toString();
                UniApi.f().uploadClickProps(view, "Button-ai_ask_photo_tab", null, spm);
                // The tab count can exceed the pager's pages, so the page change and the show
                // count are only applied to a page that exists.
                if (mSampleGuiderAdapter.getCount() > position) {
                    mSampleGuiderViewPager.setCurrentItem(position);
                    saveShowCountToKV(position);
                }
                // The tip shows mCurrentBean as it stands after the highlight and page change
                // above.
                if (mCurrentBean != null) {
                    mSampleGuiderTip.setText(mCurrentBean.content);
                }
            }
        });
        return view;
    }

    /**
     * Codes are matched by substring in this order, and the first match wins. Each configured text
     * falls back to a built-in message when empty. Any other or empty code gives mDoudiFailMsg, so
     * initPhotoConfirmView must have run first.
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

    private void handleSampleGuideDismiss(boolean isDismissByUser) {
        if (mCurrentBean != null) {
            // The tab's content is cleared so the tip stays empty when this tab is reselected.
            // Only a dismissal by the user is persisted.
            mCurrentBean.content = "";
            mSampleGuiderTip.setText("");
            if (isDismissByUser) {
                // Builds the same "<bizType>_needShow" key read in getSampleGuideBizPic. Storing
                // "false" there stops that bizType's guide on every later check.
                String needShowKey = TwoStringAppender.appendAll(new StringBuilder(), mCurrentBean.bizType, "_needShow");
                mSampleGuideKVData.put(needShowKey, "false");
                saveSampleGuideKVData();
            }
        }
    }

    private void hideFocusView() {
        mFocusIndicator.setVisibility(View.GONE);
        mBrightnessContainer.setVisibility(View.GONE);
    }

    private void initCameraManager() {
        mCameraManager = new CameraManager(mAct);
        mCameraManager.setPermissionGrantCallBack(mCameraPermissionCallBack);
        // Permission is sampled once here, so mHasCameraPermission does not follow later grants by
        // itself.
        mHasCameraPermission = mCameraManager.hasCameraPermission();
    }

    private void initData() {
        mPowerCameraManager = new PowerCameraNewManager(mAct);
        mPowerCameraManager.setSurfaceView(mSfSurfaceView);
        mPowerCameraManager.setPreviewCallback(AskCameraFragment.this);
        mIsTakePhoto = false;
    }

    /**
     * Places the brightness control 5dp right of the focus box, or flips it to the left side if it
     * would reach the screen edge. Example: screen 1080, x 1000, focus width 200, 5dp = 15px,
     * container 60 gives 1115, which overflows, so 1000 - 100 - 15 - 60 = 825. Widths come from
     * the last layout pass and read 0 before the first one.
     */
    private void initFocusFrame(float x, float y) {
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
        // The line takes half the height left after the sun icon, e.g. (300 - 60) / 2 = 120.
        int height = (int) ((mBrightnessContainer.getHeight() - mBrightnessSun.getHeight()) / 2);
        ViewGroup.LayoutParams tempLP = mBrightnessLine.getLayoutParams();
        tempLP.height = height;
        mBrightnessLine.setLayoutParams(tempLP);
    }

    private void initOrientationListener() {
        mOrientationEventListener = new OrientationEventListener(mAct, SensorManager.SENSOR_DELAY_NORMAL){
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Buckets: 315..359 and 0..44 give 0, 45..134 give 270, 135..224 give 180,
                // 225..314 give 90. Unknown readings keep the last value.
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
                    UniApi.c().d("camera", StringBuilderFactory2.newBuilder("设备方向变化: ").append(ImageUtil.getOrientationName(mCurrentOrientation)).append(" (").append(mCurrentOrientation).append("°)").toString());
                }
            }
        };
        // 启用方向监听
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    private void initParams() {
        if (getArguments() != null) {
            // Stays null when no arguments were passed.
            mFromPage = getParamValue("_ai_frompage", null);
        }
    }

    // 初始化(拍照界面/取消确认/确认)开始
    private void initPhotoConfirmView(View homeView){
        homeView.findViewById(R.id.cancel_confirm).setOnClickListener(this);
        homeView.findViewById(R.id.toggle_flash).setOnClickListener(this);
        View cropView = homeView.findViewById(R.id.crop);
        cropView.setOnClickListener(this);
        mCropGotoExplain = Utils.isFunctionSupported("goto_explain");
        mShowCropPic = Utils.isFunctionSupported("show_crop_pic");
        // The crop button is only ever made visible here. Otherwise it keeps the visibility from
        // the layout.
        if (mShowCropPic) {
            cropView.setVisibility(View.VISIBLE);
        }
        mCloseQuestionList = Utils.isFunctionSupported("close_question_list");
        mCloseInputText = Utils.isFunctionSupported("close_input_text");

        mDoudiFailMsg = Utils.getUploaderFileInfo("doudi_fail");
        if (TextUtils.isEmpty(mDoudiFailMsg)) {
            mDoudiFailMsg = "抱歉，图片上传失败，请重试";
        }

        // mScreenWidth must be set before this runs. Each guide line gets the screen width minus
        // 102dp.
        int queryGuideMaxWidth = mScreenWidth - UIUtils.dip2px(102);
        mQueryContainer = homeView.findViewById(R.id.query_container);
        mInputContainer = homeView.findViewById(R.id.input_container);
        mQueryGuideOne = (TextView) homeView.findViewById(R.id.ask_query_guide_one);
        mQueryGuideOne.setMaxWidth(queryGuideMaxWidth);
        mAskQueryContainerOne = homeView.findViewById(R.id.ask_query_container_one);
        mQueryGuideOne.setOnClickListener(this);
        mQueryGuideTwo = (TextView) homeView.findViewById(R.id.ask_query_guide_two);
        mQueryGuideTwo.setMaxWidth(queryGuideMaxWidth);
        mAskQueryContainerTwo = homeView.findViewById(R.id.ask_query_container_two);
        mQueryGuideTwo.setOnClickListener(this);
        mQueryGuideThree = (TextView) homeView.findViewById(R.id.ask_query_guide_three);
        mQueryGuideThree.setMaxWidth(queryGuideMaxWidth);
        mAskQueryContainerThree = homeView.findViewById(R.id.ask_query_container_three);
        mQueryGuideThree.setOnClickListener(this);
        mPhotoConfirmContainer = homeView.findViewById(R.id.cancel_confirm_container);
        mAskConfirmContainer = homeView.findViewById(R.id.ask_confirm_container);
        mAllPhotosView = (TextView) homeView.findViewById(R.id.ask_all_photos);
        mAllPhotosView.setOnClickListener(this);
        mMyPhotosView = (TextView) homeView.findViewById(R.id.ask_my_photos);
        mMyPhotosView.setOnClickListener(this);
        mAiAskInputView = (AIAskInputView) homeView.findViewById(R.id.ai_ask_input);
        mAiAskInputView.showCameraButton(false);
        mAiAskInputView.setInputBiz(AiAskInputBiz.CAMERA);
        mAiAskInputView.setOnInputChangeListener(new AIAskInputView.OnInputChangeListener() {
            @Override
            public void onInputChange(String content) {
                mInputMessage = content;
            }
        });
        mAiAskInputView.setOnMessageActionListener(new AIAskInputView.OnMessageActionListener() {
            @Override
            public void onSendMessage(String pretext) {
                // An empty message never opens the explain page.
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
            mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
            mKeyboardHeightProvider.setListener(new KeyboardHeightProvider.OnKeyboardHeightListener() {
                @Override
                public void onKeyboardHeightChanged(boolean isVisible, int dHeight) {
                    // The callback can arrive after the fragment has lost its activity.
                    if (mAct == null) {
                        return;
                    }
                    int defaultMargin = (int)mAct.getResources().getDimension(R.dimen.commonui_dp_18);
                    if (isVisible) {
                        // Lifts the input above the keyboard minus an 18dp margin, e.g. keyboard
                        // 900px and margin 54px give -846.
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
        // The sheet fills the real screen height minus the status bar and a 5dp allowance, e.g.
        // 2400 - 90 - 15 = 2295.
        mPhotoExpandHeight = mScreenRealHeight - NavgationbarView.getStatusBarHeight(mAct) - estimatedHeight;
        mSheetHeight = (int)(mAct.getResources().getDimension(R.dimen.commonui_dp_250));
        mPhotoCollapseHeight = 0;
        mPhotoTakeContainer = (FoldableLinearLayout) homeView.findViewById(R.id.ask_photos_take_container);
        ViewGroup.LayoutParams layoutParams = mPhotoTakeContainer.getLayoutParams();
        layoutParams.height = mPhotoExpandHeight;
        mPhotoTakeContainer.setLayoutParams(layoutParams);
        // The collapse height is 0, so the sheet starts shifted down by its full height, hidden.
        // The arrow at 180 and mIsExpand false match that collapsed state.
        mPhotoTakeContainer.setTranslationY(mPhotoExpandHeight - mPhotoCollapseHeight);
        mPhotoTakeContainer.setMinHeight(mPhotoCollapseHeight);
        mPhotoTakeContainer.setMaxHeight(mPhotoExpandHeight);
        mArrowBtn = homeView.findViewById(R.id.ask_sheet_arrow);
        mArrowBtn.setRotation(180);
        mIsExpand = false;
        mArrowBtn.setOnClickListener(this);
        mPhotoTakeContainer.setExpandStateListener(new IExpandStateListener() {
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
        ArrayList<IPhotoFragment> fragments = new ArrayList<>();
        AllPhotosFragment allPhotosFragment = new AllPhotosFragment();
        // mPhotoSelectorController and mGridClickListener are read at this point, so they must be
        // assigned before this method runs.
        allPhotosFragment.setPhotoSelectorController(mPhotoSelectorController);
        allPhotosFragment.setOnGridItemClickListener(mGridClickListener);
        fragments.add(allPhotosFragment);
        MyPhotosFragment myPhotosFragment = new MyPhotosFragment();
        myPhotosFragment.setPhotoSelectorController(mPhotoSelectorController);
        myPhotosFragment.setOnGridItemClickListener(mGridClickListener);
        fragments.add(myPhotosFragment);
        mPageAdapter = new PhotoFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mPageAdapter);
        // ViewPager does not report onPageSelected for the initial page, so the first fragment is
        // set here by hand. Index 0 is all photos and index 1 is my photos.
        mCurrentFragment = allPhotosFragment;
        mPhotoTakeContainer.setCurrentFragment(mCurrentFragment);

    }

    /**
     * The orange config is loaded first. Both KV objects are parsed separately from the same
     * string, so edits to mSampleGuideKVData leave mInitSampleGuideKVData as loaded.
     */
    private void initSampleGuiderData() {
        initSampleGuiderDataByOrange();
        try {
            // Empty objects are assigned before parsing, so an empty or unparseable value leaves
            // empty data rather than null for getSampleGuideBizPic.
            mSampleGuideKVData = new JSONObject();
            mInitSampleGuideKVData = new JSONObject();
            String kvData = DBManager.getInstance().getValueFromKey("takePhotoTypeGuide");
            if (!TextUtils.isEmpty(kvData)) {
                mSampleGuideKVData = JSON.parseObject(kvData);
                mInitSampleGuideKVData = JSON.parseObject(kvData);
            }
        } catch (Throwable e) {
            UniApi.c().e(TAG, StringBuilderFactory2.newBuilder("initSampleGuiderData error: ").append(e.getMessage()).toString());
        }
    }

}
