package com.taobao.trip.commonbusiness.ui.ask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.navbar.components.button.ZenvelixIconFontComponent;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.aiask.AIAskInputView;
import com.taobao.trip.commonbusiness.ui.ask.bean.TabBean;
import com.taobao.trip.commonbusiness.ui.ask.net.AskQuestionGuideMtop;
import com.taobao.trip.commonbusiness.ui.ocr.PowerCameraNewManager;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.NavgationbarView;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;
import java.util.List;
import java.util.Map;

public class AskCameraFragment extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback, OnCloseDialogFragment {

    private static final String TAG;

    private Handler mHandler;
    private IOnTouchCallback mOnTouchCallback;

    private SurfaceView mSfSurfaceView;
    private View mBrightnessContainer;
    private FocusIndicatorView mFocusIndicator;
    private FrameLayout mFlWhiteScreen;

    private PowerCameraNewManager mPowerCameraManager;
    private boolean mIsTakePhoto = false;
    private boolean mIsExpand = false;
    private int mPhotoCollapseHeight;
    private int mPhotoExpandHeight;
    private String currentFlashMode = "off";

    private boolean mHasShowGuiderInfo = false;
    //2：图片确认状态
    private int current_page_mode;
    private boolean mHasCameraPermission;
    private boolean mIsMoving;
    private String mPageName;
    private AIAskInputView mAiAskInputView;
    private View mAskQueryContainerOne;
    private View mAskQueryContainerTwo;
    private View mAskQueryContainerThree;
    private List<TabBean> mTabBeanList;
    private LinearLayout mAskTabContainer;
    private TextView mSampleGuiderTip;
    private boolean mExistSampleGuider;
    private NavgationbarView mNavgationbarView;
    private TabBean mCurrentBean;
    private View mNewGuiderContainer;
    private View mSampleGuiderContainer;
    private boolean mShowCropPic;
    private boolean mCropGotoExplain;

    private int mInitialBrightness;
    private boolean mIsBrightnessAdjusting;

    private float mInitialTouchX;
    private float mInitialTouchY;
    private int mTouchSlop;

    private boolean mCloseQuestionList;
    //隐藏输入框
    private boolean mCloseInputText;

    private View mQueryContainer;
    private int mScreenWidth;

    private FoldableLinearLayout mPhotoTakeContainer;
    private View mPhotoConfirmContainer;
    private View mAskConfirmContainer;
    private View mAskControlContainer;
    private int mScreenHeight;
    private int mSheetHeight;
    private TextView mQueryGuideOne;
    private TextView mQueryGuideTwo;
    private TextView mQueryGuideThree;
    private View mAskAboveBg;
    private ZenvelixIconFontComponent mFlashComponent;
    private int mUploadProgress;
    private String mUploadStatus;
    private long mUploadTime;

    /**
     * Photo coordinates preferred over the device location when both values are non-zero.
     */
    public double mLat;
    public double mLng;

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
        if (null == mPowerCameraManager) {
            return;
        }

        String nextFlashMode = getNextFlashMode();
        // The mode and icon change only when the manager accepts the new mode; otherwise the old
        // state stays.
        if (mPowerCameraManager.setFlashMode(nextFlashMode)) {
            currentFlashMode = nextFlashMode;
            setFlashIcon();
        }
    }

    private void setQueryGuideText(JSONArray array) {
        // Only the first three entries are used. Extra entries are ignored, and with fewer entries
        // the remaining texts keep their previous value.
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
        // A coordinate of exactly 0 is treated as unset, so a stored value of 0 on either axis
        // falls back to the current location.
        if (mLat != 0 && mLng != 0) {
            request.picLat = String.valueOf(mLat);
            request.picLng = String.valueOf(mLng);
            return;
        }
        double latitude = Utils.getCurrentLatitude();
        double longitude = Utils.getCurrentLongitude();
        // If the current location is also 0 on either axis, picLat and picLng are left as they
        // were.
        if (latitude != 0 && longitude != 0) {
            request.picLat = String.valueOf(latitude);
            request.picLng = String.valueOf(longitude);
        }

    }

    private void setSelectTabTextHighLight(int positionCurrent) {
        if (mTabBeanList == null || mTabBeanList.isEmpty()) {
            return;
        }
        if (positionCurrent < 0) {
            return;
        }
        // Out-of-range or negative positions leave mCurrentBean and the colours untouched. A valid
        // position updates mCurrentBean even when there are no tab views.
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
            // Tab views are matched to list entries by child index.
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
        mOnTouchCallback = new IOnTouchCallback() {
            @Override
            public boolean onTouch(MotionEvent event) {
                if (!mHasCameraPermission) {
                    return false;
                }
                // Mode 2 is set only when the enter-confirm animation ends. From then on, preview
                // touches never focus; a press just collapses the input view.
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

                // Only touches between 48dp below the top and the top of the bottom sheet
                // (mScreenHeight - mSheetHeight) count as preview touches; anything outside falls
                // through unconsumed.
                if (!surfaceBounds.contains(event.getX(), event.getY())) {
                    return false; // 触摸点不在SurfaceView范围内，忽略此次点击
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录初始触摸点
                        mInitialTouchX = event.getX();
                        mInitialTouchY = event.getY();
                        // A new press cancels the pending message 2; ACTION_UP and ACTION_CANCEL
                        // reschedule it 2000 ms out, so it fires only 2 s after the last release.
                        mHandler.removeMessages(2);
                        mIsMoving = false;
                        // A vertical drag adjusts exposure only when the press starts while the
                        // focus frame is visible, which means after an earlier tap has focused.
                        if (mFocusIndicator.getVisibility() == View.VISIBLE) {
                            startBrightnessAdjustment(event.getY());
                        }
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

    private void showGuiderInfo(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.size() == 0) {
            return;
        }
        if (mExistSampleGuider) {

            return;
        }
        // Shown at most once per fragment. The flag is set before the views are filled, so a
        // failure while filling them is not retried.
        if (mHasShowGuiderInfo) {
            return;
        }
        mHasShowGuiderInfo = true;
        // Only the first two entries are shown; the rest are ignored.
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

    private void showSampleGuider() {
        // With no tabs, both the tab row and the sample guider are hidden.
        if (mTabBeanList == null || mTabBeanList.isEmpty()) {
            mAskTabContainer.setVisibility(View.GONE);
            mSampleGuiderContainer.setVisibility(View.GONE);
            return;
        }
        mSampleGuiderContainer.setVisibility(View.VISIBLE);
        mAskTabContainer.setVisibility(View.VISIBLE);
        mSampleGuiderTip.setVisibility(View.VISIBLE);
    }

    private void showTakePhotoAnimation() {
        // Without the white screen view the method returns early, so confirm mode is never
        // entered.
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
                // Confirm mode starts only after the 500 ms white flash has fully faded.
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
            // Each new focus point starts from exposure compensation 0, discarding any earlier
            // drag adjustment.
            mPowerCameraManager.adjustToExposure(0);
            initFocusFrame(x, y);
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.toString());
        }
    }

    private void startBrightnessAdjustment(float touchY) {
        mIsBrightnessAdjusting = true;
        mInitialTouchY = touchY;
        // The current exposure compensation is the baseline, so drag adjustments are relative to
        // it.
        mInitialBrightness = mPowerCameraManager.getCurrentExposureCompensation();
        updateSunPosition(mInitialBrightness);
    }

    private void startConfirmContainerAnim() {
        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.0", mPageName, "ask_photo_query", null);

        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.submit", mPageName, "ask_photo_submit", null);

        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.back", mPageName, "ask_photo_back", null);
        // The crop exposure is tracked only when cropping is offered. The other three are tracked
        // on every entry.
        if (mShowCropPic) {
            UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.crop", mPageName, "ask_photo_crop", null);//裁剪上报
        }


        // Slides the confirm container up from mSheetHeight to rest over 300 ms.
        ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(mAskConfirmContainer, "translationY", mSheetHeight, 0f);
        slideUpAnim.setDuration(300);
        slideUpAnim.start();
    }

    /**
     * 开始进入确认拍照模式动画
     */
    private void startEnterConfirmModeAnim() {
        if (mCropGotoExplain) {
            // When mCropGotoExplain is set, the stored "_ai_img_path" value is cleared on every
            // entry into confirm mode.
            DBManager.getInstance().delValue("_ai_img_path");
        }
        if (mCloseQuestionList) {
            mAskAboveBg.setVisibility(View.GONE);
        }
        // Both animations start from the views' current translationY, so they pick up smoothly
        // from any half-finished toggle.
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
                // The mode changes only after the control container has slid off by mSheetHeight
                // (300 ms). Until then touches use the capture-mode path.
                current_page_mode = 2;
            }
        });
        slideUpAnim.setDuration(300);
        slideUpAnim.start();
    }

    private void startInputViewAnim() {
        // With the input box hidden, the input view stays invisible in confirm mode.
        if (mCloseInputText) {
            return;
        }

        AnimatorSet animSet = new AnimatorSet();
        float translationY = UIUtils.dip2px(18);
        // Made visible before the set starts; it then fades in while rising 18dp into place.
        mAiAskInputView.setVisibility(View.VISIBLE);

        animSet.playTogether(
                ObjectAnimator.ofFloat(mAiAskInputView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(mAiAskInputView, "translationY", translationY, 0)
        );

        animSet.setDuration(300);
        animSet.start();
    }

    private void startQueryAnim() {
        // Pending message 1 is dropped before the question rows animate in.
        mHandler.removeMessages(1);
        mQueryContainer.setVisibility(View.VISIBLE);

        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_query.query", mPageName, "ask_photo_query_question", null);

        AnimatorSet animSet1;
        AnimatorSet animSet2;
        AnimatorSet animSet3;

        float translationY = UIUtils.dip2px(18);
        animSet1 = new AnimatorSet();
        // Alpha is zeroed before starting so the second and third rows do not show during their 50
        // and 100 ms start delays.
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
        // Mode 1 skips the default questions entirely.
        if (current_page_mode == 1) {
            return;
        }
        JSONArray jsonArray = null;
        try {
            String queryDefault = UniApi.getConfigCenter().getString("zenvelix_ai_ask", "questionList", "");
            // An empty config value falls back to three built-in questions. If parsing fails,
            // jsonArray stays null, the texts are left unchanged, and the animation still runs.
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
        if (!mHasCameraPermission) {
            return;
        }
        // At least 10 * 1024 * 1024 = 10,485,760 bytes of internal storage must be free before a
        // capture is attempted.
        if (Utils.getAvailableInternalStorageSize() < 10 * 1024 * 1024) {
            UIHelper.toast(mAct, "亲，您的手机空间不足，请清理后再试", Toast.LENGTH_SHORT);
            return;
        }

        UniApi.getLogger().d("camera", "takePhoto");

        if (null == mPowerCameraManager) {
            return;
        }

        // Guards against a second capture while one is pending. The touch callback also ignores
        // preview touches while this flag is set.
        if (mIsTakePhoto) {
            return;
        }

        try {
            mPowerCameraManager.takePicture(this);
            // The flag is set and the container locked only after takePicture returns. If it
            // throws, the fragment returns result 0 and pops instead.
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
        // Expanded moves the container down by the height difference; collapsed returns it to 0.
        // Example: expand 600, collapse 200 gives 400.
        int targetY = mIsExpand ? (mPhotoExpandHeight - mPhotoCollapseHeight) : 0;
        ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(mPhotoTakeContainer,
                "translationY", mPhotoTakeContainer.getTranslationY(), targetY);
        slideUpAnim.setDuration(300);
        slideUpAnim.start();
    }

    private void trackConfirmUpload(Map<String, String> params) {

        try {
            // Writes into the caller's map. A null map throws and is only logged, so the event is
            // not sent.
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

}
