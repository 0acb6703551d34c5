/*
 * Shows a splash ad from the cached secondary bid and leaves for the home page, or finishes on a
 * hot start, when done or when anything fails. onCreate runs in a fixed order: it reads launch
 * extras, validates the bid and its resource path, builds the spm prefix and tracking arguments,
 * sizes a countdown from the ad's show time, and then wires the shake or slide-up trigger to the
 * views the subclass creates in initView. Every failure path goes through onError, which reports
 * the reason and calls doNext. Subclasses supply the resource paths, view setup, timer callbacks
 * and entry handling, and use the protected helpers to report exposures and clicks to UT and the
 * ad trackers. The shake sensor is registered only while the activity is resumed.
 */
package com.taobao.trip.splash.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.ad.AliMaMaADTrack;
import com.taobao.trip.splash.business.ShakeListener;
import com.taobao.trip.splash.splashmama.SplashManager2;
import com.taobao.trip.splash.splashmama.base.SplashRunnableManager;
import com.taobao.trip.splash.splashmama.model.SplashItem2;
import com.taobao.trip.splash.splashmama.splashswitch.SplashSwitch_;
import com.taobao.trip.splash.splashmama.utils.SplashDiyEventUtils;
import com.taobao.trip.splash.splashmama.utils.SplashStartActivityUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.KeyBuilder;
import app.bridge.PrefixedBuilderFactory;
import app.bridge.TwoStringAppender;

public abstract class BaseSplashActivity extends BaseActivity implements SplashLifeCircle {
    public static final String TAG = "SplashManager";
    public static final String TEMPLATE_TYPE_NORMAL = "normal";
    public static final String TEMPLATE_TYPE_PURE = "pure";
    public static final String TRIGGER_TYPE_SHAKE = "shake";
    public static final String TEMPLATE_TYPE_IMMERSIVE = "immersive";
    public static final String TRIGGER_TYPE_SLIDE = "upglide";
    protected final static String CLICK_SPM_SKIP = "skip_button";//点击跳过
    protected final static String CLICK_SPM_TIMEOUT = "timeout_button";
    /**
     * A and B parts of the spm with a trailing dot; generateTrackParams appends the C part to form
     * mSpmABC.
     */
    protected String mSpmAB = "181.11187363.";
    protected String mSpmABC;//3段式spm
    protected String mTemplateType;// 模版类型
    protected String mResourceUrl;
    protected String mResourceNetUrl;
    /**
     * Tracking properties sent with every UT exposure and click; generateTrackParams fills it, and
     * any trackArgs key written last replaces an earlier entry such as "source".
     */
    protected Map<String, String> mArgs = new HashMap<>();
    protected boolean isHotSplash = false;
    protected boolean isZenvelixSplash = true;
    /**
     * Set to true by doNext just before the activity leaves or finishes.
     */
    protected volatile boolean mHasLeave = false;
    protected volatile boolean isUrgentStatus = false;
    protected volatile boolean isSplashReady = false;
    protected SplashItem2.SeatBean.BidsBean mCurrentData;
    /**
     * Clamped only when the intent has extras: a missing extra reads as 0 and becomes 200, 5000
     * becomes 3000; without extras it stays 0.
     */
    protected int urgentTimeout;//紧急回退状态下的超时时间，取值 200~3000

    protected FrameLayout mEntryView;
    protected View mEntryInnerView;
    protected ZenvelixImageView mGuideView;
    protected TextView mEntryTv;
    protected SplashSwitch_ splashSwitch;
    protected CountDownTimer countDownTimer;
    protected View mSlideUpZone;

    /**
     * Zero means no shake has been seen yet; only the first shake sets it, and it is never updated
     * afterwards.
     */
    private long lastShakeTime = 0;
    /**
     * Milliseconds, compared against the System.currentTimeMillis difference from the first shake.
     */
    private final long minShakeTime = 10;// 摇一摇 时间间隔 短于该值 不回调
    /**
     * Measured in the slide zone's touch Y coordinates; the finger must rise by at least this much
     * between down and up.
     */
    private final int minSlideUpDistance = 100; // 上滑 最小距离
    private float lastSlideY = 0;//上滑处理
    protected static final String DEFAULT_ENTRY_TEXT = "点击跳转详情页面或第三方应用";
    protected ShakeListener mShakeListener;


    protected abstract String getResourcePath();

    /**
     * 根据服务端下发的时间限制，定时器控制最外层重计时时间
     *
     * @param showTime
     */
    public abstract int checkShowTime(int showTime);

    public abstract void initView(Context context);

    /**
     * Invoked from the countdown's onTick; any Throwable is reported through onError as
     * "timeTickError" and ends the splash.
     */
    public abstract void onTimeTick(long millisUntilFinished);

    /**
     * Invoked from the countdown's onFinish; a Throwable becomes onError("timeOutError").
     */
    public abstract void onTimeOut();

    /**
     * 用于子类实现 资源准备完成之后的逻辑
     */
    public abstract void onResourceReady();

    public abstract void onClickSkip(View v);

    public abstract String getSplashType();

    /**
     * Called by both the shake and the slide-up handlers, always with mEntryView.
     */
    public abstract void onEntry(View view);

    protected abstract String getResourceNetUrl();


    /**
     * 透明沉浸式
     */
    private void setupUI() {
        // On Android P and above, content may extend into a short-edge display cutout; the flags
        // lay content out under the status bar without hiding it.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the window attributes and UI flags are set before the
        // base activity's creation.
        setupUI();
        super.onCreate(savedInstanceState);

        GlobalStats.hasSplash = true;
        splashSwitch = new SplashSwitch_();
        // Fills splashSwitch from the config center.
        UniApi.getConfigCenter().loadConfig(splashSwitch);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String type = bundle.getString("type");
                isUrgentStatus = bundle.getBoolean("isUrgentStatus");
                urgentTimeout = bundle.getInt("urgentTimeout");
                if (urgentTimeout < 200) urgentTimeout = 200;
                else if (urgentTimeout > 3000) urgentTimeout = 3000;
                // A null or any other type counts as a cold start.
                isHotSplash = TextUtils.equals("hot", type);
            }
        }
        // Without a bid or creative, onError leaves at once and returns, so the timer, views and
        // listeners below are never created.
        mCurrentData = SplashManager2.getInstance().getCacheData().secondaryBid;
        if (mCurrentData == null || mCurrentData.getCreative() == null) {
            onError("noData", null);
            return;
        }
        mResourceUrl = getResourcePath();
        mResourceNetUrl = getResourceNetUrl();
        // In the urgent fallback state an empty local resource path is allowed through.
        if (TextUtils.isEmpty(mResourceUrl) && !isUrgentStatus) { //紧急回退状态 不判断是否有资源地址
            onError("noSourceUrl", null);
            return;
        }
        // Must be set before generateTrackParams, which picks the "zenvelix_" or "mama_" spm prefix
        // from it and also reads mResourceNetUrl set just above.
        this.isZenvelixSplash = TextUtils.equals("zenvelix", mCurrentData.getSource());
        generateTrackParams();
        // Show time in seconds, defaulting to 3 when the creative has none.
        int value = 3;
        if (mCurrentData.getCreative() != null) {
            if (mCurrentData.getCreative().getShowTime() != null) {
                value = mCurrentData.getCreative().getShowTime().getValue();
            }
            mTemplateType = mCurrentData.getCreative().getTemplateType();
            // An empty template type falls back to "normal".
            if (TextUtils.isEmpty(mTemplateType)) {
                mTemplateType = TEMPLATE_TYPE_NORMAL;
            }
        }

        // Total duration adds 500 ms to the checked show time; for example, checkShowTime
        // returning 5 gives 5500 ms with ticks about every second, then onFinish.
        countDownTimer = new CountDownTimer(checkShowTime(value) * 1000L + 500, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    onTimeTick(millisUntilFinished);
                } catch (Throwable throwable) {
                    onError("timeTickError", throwable);
                }
            }

            @Override
            public void onFinish() {
                try {
                    onTimeOut();
                } catch (Throwable throwable) {
                    onError("timeOutError", throwable);
                }
            }
        };
        // Ad-track init failures are only logged so the splash can continue.
        try {
            AliMaMaADTrack.getInstance().init(StaticContext.getApplication(), null);
        } catch (Throwable throwable) {
            UniApi.getLogger().e(TAG, "AliMaMaADTrack failed in HomeActivity", throwable);
        }
        // The guide, entry text and slide-zone setup read views that initView may assign, so they
        // must follow it; each returns early if its view is still null.
        initShakeListener();
        initView(this);
        setGuideView();
        setEntryTv();
        initSlideZone();
        UniApi.getLogger().d(TAG, "onCreated done");
    }

    private void initShakeListener() {
        // Only the shake trigger creates a listener; otherwise mShakeListener stays null and
        // onResume/onPause skip the sensor.
        if (!TRIGGER_TYPE_SHAKE.equals(mCurrentData.getCreative().getTriggerType())) {
            return;
        }
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                UniApi.getLogger().d(TAG, "onShake");
                long thisTime = System.currentTimeMillis();
                // The first shake only records its time; a later shake calls onEntry if at least
                // 10 ms have passed since that first one. With a first shake at 1000, a shake at
                // 1005 is ignored, and one at 1012 enters.
                if (lastShakeTime <= 0) {
                    lastShakeTime = thisTime;
                    //第一次 不跳转
                } else {
                    if (thisTime - lastShakeTime < minShakeTime) {
                        return;
                    }
                    try {
                        onEntry(mEntryView);
                    } catch (Throwable throwable) {
                        onError("onShake", throwable);
                    }
                }
            }
        });
    }

    private void initSlideZone() {
        // Needs both a slide zone from initView and the slide trigger type; otherwise the zone
        // keeps its initial visibility.
        if (mSlideUpZone == null || !TRIGGER_TYPE_SLIDE.equals(mCurrentData.getCreative().getTriggerType())) {
            return;
        }
        mSlideUpZone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down stores Y; up enters when the finger rose far enough. For example, down at
                // 800 and up at 650 rises 150 and enters, while up at 750 rises only 50 and does
                // nothing. Returning true consumes every event, moves included.
                float curY = event.getY();
                int type = event.getAction();
                switch (type) {
                    case MotionEvent.ACTION_DOWN:
                        //按下
                        lastSlideY = curY;
                        break;
                    case MotionEvent.ACTION_UP:
                        //抬起
                        if (lastSlideY - curY >= minSlideUpDistance) {
                            onEntry(mEntryView);
                        }
                        break;
                }
                return true;
            }
        });
        mSlideUpZone.setVisibility(View.VISIBLE);

    }

    @Override
    public String getPageName() {
        return "Page_Splash";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.11187363.0.0";
    }

    /**
     * Also reached when onCreate stopped early and no timer was ever created.
     */
    protected void finishCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish from reaching subclass code after
        // destruction.
        finishCountDownTimer();
    }

    private void openHomeActivity() {
        SplashStartActivityUtils.openHomePage(this, null);
    }

    /**
     * A hot splash only finishes itself; a cold start opens the home page.
     */
    protected void doNext() {
        mHasLeave = true;
        if (isHotSplash) {
            finish();
        } else {
            openHomeActivity();
        }

    }

    /**
     * Reports display state 1 with the reason and the network URL, which is still null for errors
     * raised before getResourceNetUrl runs, then leaves through doNext.
     */
    public void onError(String msg, Throwable throwable) {
        UniApi.getLogger().e(TAG, msg, throwable);
        SplashDiyEventUtils.reportDisplayStateWithReason(1, msg, mResourceNetUrl);
        if (isUrgentStatus) {
            SplashDiyEventUtils.reportUrgentEnter(false);
        }
        doNext();
    }

    /**
     * Returns the first non-empty URL among beans with openType 1, skipping nulls and other types
     * and logging each openType-1 bean whose URL is empty. For [type 2 "A", type 1 "", type 1
     * "B"], it logs once and returns "B"; with no match it logs and returns null.
     */
    protected String getTargetUrl(List<SplashItem2.SeatBean.BidsBean.LandingBean.DefaultLandingBean> landingBeanList) {
        if (landingBeanList == null || landingBeanList.size() < 1) {
            return null;
        }
        for (SplashItem2.SeatBean.BidsBean.LandingBean.DefaultLandingBean bean : landingBeanList) {
            if (bean == null) {
                continue;
            }
            if (1 == bean.getOpenType()) {
                String url = bean.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    return url;
                } else {
                    if (mArgs != null) {
                        UniApi.getLogger().e(TAG, PrefixedBuilderFactory.newBuilder("openType=1 but url is empty").append(mArgs.toString()).toString());
                    } else {
                        UniApi.getLogger().e(TAG, "openType=1 but url is empty");
                    }
                }
            }
        }
        if (mArgs != null) {
            UniApi.getLogger().e(TAG, PrefixedBuilderFactory.newBuilder("no support openType,").append(mArgs.toString()).toString());
        } else {
            UniApi.getLogger().e(TAG, "no support openType");
        }

        return null;
    }

    /**
     * Example: source "zenvelix", splash type "video", hot start gives
     * "181.11187363.zenvelix_video_hot.", which keeps its trailing dot for the C-part suffix.
     */
    public void generateTrackParams() {
        StringBuilder spmCBuilder = new StringBuilder();
        if (isZenvelixSplash) {
            spmCBuilder.append("zenvelix_");
        } else {
            spmCBuilder.append("mama_");
        }
        spmCBuilder.append(getSplashType());
        if (isHotSplash) {
            spmCBuilder.append("_hot.");
        } else {
            spmCBuilder.append(".");
        }
        mSpmABC = mSpmAB + spmCBuilder.toString();
        UniApi.getLogger().d(TAG, PrefixedBuilderFactory.newBuilder("spmAbc=").append(mSpmABC).toString());
        SplashItem2.SeatBean.BidsBean.AdgroupBean adgroup = mCurrentData.getAdgroup();
        if (adgroup != null) {
            // The adgroup is stored as its JSON text.
            mArgs.put("adgroup", JSON.toJSONString(adgroup));
        }
        mArgs.put("source", mCurrentData.getSource());
        mArgs.put("creativeId", mCurrentData.getUniqueId());
        mArgs.put("url", mResourceNetUrl);
        // Entries with null values are skipped; the others are stored as String.valueOf and may
        // overwrite adgroup, source, creativeId or url.
        JSONObject trackArgs = mCurrentData.getTrackArgs();
        if (trackArgs != null && !trackArgs.isEmpty()) {
            for (String key : trackArgs.keySet()) {
                Object value = trackArgs.get(key);
                if (value != null) {
                    mArgs.put(key, String.valueOf(value));
                }
            }
        }

    }

    /**
     * The creative's prefix is used only for the shake or slide trigger; the button name defaults
     * to DEFAULT_ENTRY_TEXT, and the two are combined by KeyBuilder.build.
     */
    private void setEntryTv() {
        if (mEntryTv == null) {
            return;
        }
        String triggerType = mCurrentData.getCreative().getTriggerType();
        String prexText = "";
        if (!TextUtils.isEmpty(mCurrentData.getCreative().getPrefixText())) { //有前缀
            if (TRIGGER_TYPE_SHAKE.equals(triggerType) || TRIGGER_TYPE_SLIDE.equals(triggerType)) {  //且点击方式是摇一摇或者上滑
                prexText = mCurrentData.getCreative().getPrefixText(); // 这前缀才生效。
            }
        }
        String splashButtonName = mCurrentData.getSplashButtonName();
        splashButtonName = TextUtils.isEmpty(splashButtonName) ? DEFAULT_ENTRY_TEXT : splashButtonName;
        String tvText = KeyBuilder.build(prexText, splashButtonName);
        mEntryTv.setText(tvText);

    }

    /**
     * Shake and slide each load their own guide image and show the view; other trigger types leave
     * it untouched.
     */
    private void setGuideView() {
        if (mGuideView == null) {
            return;
        }
        if (TRIGGER_TYPE_SHAKE.equals(mCurrentData.getCreative().getTriggerType())) {
            mGuideView.setImageUrlSkipAutoSize("https://gw.alicdn.com/imgextra/i2/O1CN01xDVNty1iynzpTQRtk_!!6000000004482-54-tps-158-133.apng");
            mGuideView.setVisibility(View.VISIBLE);
        }
        if (TRIGGER_TYPE_SLIDE.equals(mCurrentData.getCreative().getTriggerType())) {
            mGuideView.setImageUrlSkipAutoSize("https://gw.alicdn.com/imgextra/i2/O1CN01lx4fpv1yVWWWFURtx_!!6000000006584-54-tps-164-397.apng");
            mGuideView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Records the shown creative on the secondary pool; an empty id records nothing.
     */
    protected void saveSplashCount(final String creativeId) {
        if (!TextUtils.isEmpty(creativeId)) {
            SplashRunnableManager.executeInSecondaryPool(new Runnable() {
                @Override
                public void run() {
                    SplashManager2.getInstance().recordSplashShown(creativeId);
                }
            });
        }
    }

    /**
     * Tracks only when exposeData is present and non-empty, passing its ifs, nameSpace and pid
     * values.
     */
    protected void exposureViewByNewMama() {
        JSONObject exposeData = mCurrentData.getExposeData();
        if (exposeData != null && !exposeData.isEmpty()) {
            AliMaMaADTrack.getInstance().trackShowWithIfs(exposeData.getString("ifs"), exposeData.getString("nameSpace"),
                    exposeData.getString("pid"), null);
        }
    }

    protected void exposureViewByOldMama(List<SplashItem2.SeatBean.BidsBean.MonitorBean.TrackingBean> trackObj) {
        SplashManager2.getInstance().trackMonitors(this, trackObj);
    }

    /**
     * Reports display state 0, the success counterpart of onError's 1, and an urgent enter of
     * true, then posts the UT exposure to the monitor.
     */
    protected void exposureViewByUT(String spmC) {
        SplashDiyEventUtils.reportDisplayState(0, mResourceNetUrl);
        if (isUrgentStatus) {
            SplashDiyEventUtils.reportUrgentEnter(true);
        }
        final String spmAbc = TwoStringAppender.appendTwo(new StringBuilder(), mSpmABC , spmC);

        SplashRunnableManager.postToMonitor(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(spmAbc)) {
                    return;
                }
                // Exposure needs exactly four dot-separated parts. "181.11187363.zenvelix_video."
                // plus "d1" splits into 4, and "zenvelix_video" is passed as the third argument. An
                // empty spmC or one containing a dot gives 3 or 5 parts, and the exposure is
                // dropped without a log.
                String[] spmABCs = spmAbc.split("\\.");
                if (spmABCs.length != 4) {
                    return;
                }
                UniApi.getUserTracker().trackExposure(spmAbc, getPageName(), spmABCs[2], mArgs);
            }
        });


    }

    protected void trackClickByUt(View clickView, String eventId, String spmC) {
        // Clicks use the same ABC-plus-spmC spm as exposures, with the shared mArgs.
        String spmAbc =  TwoStringAppender.appendTwo(new StringBuilder(), mSpmABC , spmC);
        UniApi.getUserTracker().uploadClickProps(clickView, eventId, mArgs, spmAbc);
    }


    /**
     * Click monitoring reuses the exposure monitor call with the click tracking list.
     */
    protected void trackClickByOldMama(List<SplashItem2.SeatBean.BidsBean.MonitorBean.TrackingBean> clickTrackObj) {
        exposureViewByOldMama(clickTrackObj);
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back does not use normal back navigation: it leaves the splash the same way as timeout
        // or error and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doNext();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sensor listens only between onResume and onPause.
        if (mShakeListener != null) {
            mShakeListener.registerSensor();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mShakeListener != null) {
            mShakeListener.unregisterSensor();
        }
    }
}
