/*
 * Shows an image splash ad and leaves it on timeout, skip or a click on the entry button. initView
 * inflates the layout, applies the template style, wires the listeners and starts the image load.
 * A successful load calls onResourceReady, which reveals the card, starts the countdown and
 * reports exposures. In urgent status the image comes straight from its network URL, and a timer
 * fails the splash if the image is not ready by then. The countdown runs through onTimeTick and
 * onTimeOut, and the skip, timeout and entry paths end in doNext, or in opening the landing page
 * and finishing.
 */
package com.taobao.trip.splash.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.splash.splashmama.utils.SplashDiyEventUtils;
import com.taobao.trip.splash.splashmama.utils.SplashStartActivityUtils;
import com.taobao.trip.splash.splashmama.utils.UnitUtils;
import com.taobao.trip.splash.ui.base.BaseSplashActivity;

import mivevan.android.uniapi.UniApi;

public class ImageSplashActivity extends BaseSplashActivity {
    /**
     * Lower bound in seconds for checkShowTime; SHOWTIME_MAX below is the upper bound.
     */
    private static final int SHOWTIME_MIN = 3;
    private static final String DEFAULT_SKIP_TEXT = "跳过广告";
    private static final int SHOWTIME_MAX = 6;
    private static final String CLICK_SPM_ENTER = "image";
    private TextView countDownTextView;

    private FrameLayout mRootView;

    @Override
    public void initView(Context context) {
        setContentView(R.layout.gdt_ad_image_splash_layout);
        mEntryView = findViewById(R.id.entry_cl);
        mEntryInnerView = findViewById(R.id.entry_inner_txt);
        mEntryTv = findViewById(R.id.entry_txt);
        mRootView = findViewById(R.id.image_splash);
        ImageView hotAreaImg = findViewById(R.id.bottom_hot_area);
        ZenvelixImageView imageView = findViewById(R.id.image);
        countDownTextView = findViewById(R.id.count_down);
        TextView skipTv = findViewById(R.id.skip_txt);
        View skipView = findViewById(R.id.skip_zone);
        mGuideView = findViewById(R.id.slide_up_icon);
        mSlideUpZone = findViewById(R.id.slide_up_zone);
        // Falls back to DEFAULT_SKIP_TEXT when the creative, its close text or that text's value
        // is null or empty; otherwise it uses the creative's close text.
        skipTv.setText(TextUtils.isEmpty(mCurrentData.getCreative() == null || mCurrentData.getCreative().getCloseTxt() == null ? null : mCurrentData.getCreative().getCloseTxt().getValue()) ? DEFAULT_SKIP_TEXT : mCurrentData.getCreative().getCloseTxt().getValue());
        //设置模版样式
        switch (this.mTemplateType) {
            // Each template differs only in whether the bottom hot-area image or the gradient is
            // visible; unknown types get the normal style.
            case "pure"://纯图
                hotAreaImg.setVisibility(View.GONE);
                findViewById(R.id.bi_gradient_bottom).setVisibility(View.GONE);
                // A 152 dp bottom margin for the entry button also places the guide icon at 152 +
                // 100 = 252 dp (see adjustEntryButton).
                adjustEntryButton(mEntryView, mEntryInnerView, mEntryTv, 152);
                break;
            case "immersive":
                hotAreaImg.setVisibility(View.VISIBLE);
                findViewById(R.id.bi_gradient_bottom).setVisibility(View.GONE);
                adjustEntryButton(mEntryView, mEntryInnerView, mEntryTv, 152);
                break;
            case "normal":
            default:
                hotAreaImg.setVisibility(View.GONE);
                findViewById(R.id.bi_gradient_bottom).setVisibility(View.VISIBLE);
                adjustEntryButton(mEntryView, mEntryInnerView, mEntryTv, 152);
                break;
        }
        mEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onEntry(view);
                } catch (Throwable e) {
                    onError("clickSkipView", e);
                }
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onClickSkip(view);
                } catch (Throwable e) {
                    onError("clickSkipView", e);
                }
            }
        });
        skipView.setVisibility(View.VISIBLE);
        // Captured before the load starts, so in urgent status the success listener reports the
        // full download time.
        final long startTime = SystemClock.uptimeMillis();
        imageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (isUrgentStatus) {
                    SplashDiyEventUtils.reportUrgentDownloadTime(SystemClock.uptimeMillis() - startTime);
                }
                // Success of the load is what reveals the splash and starts the countdown.
                onResourceReady();
                return false;
            }
        });
        imageView.failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                onError("pic load failed", null);
                return false;
            }
        });
        // In urgent status the image is requested from the creative's network URL; otherwise
        // mResourceUrl is passed through SchemeInfo.f.
        if (isUrgentStatus) {
            imageView.setImageUrl((mCurrentData.getCreative().getImage().getValue()));
            // The runnable is not cancelled on success; the isSplashReady check makes it do
            // nothing once onResourceReady has run within urgentTimeout ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isSplashReady) {
                        UniApi.c().d("SplashManager", "图片紧急状态超时");
                        onError("overtime in urgentStatus", null);
                    }
                }
            }, urgentTimeout);
        } else {
            imageView.setImageUrl(SchemeInfo.f(mResourceUrl));
        }
    }

    @Override
    protected String getResourceNetUrl() {
        // Gives the base class the creative's network image URL; getResourcePath below gives its
        // local copy.
        return mCurrentData.getCreative().getImage().getValue();
    }

    @Override
    protected String getResourcePath() {
        return mCurrentData.getCreative().getImage().getLocalResPath();
    }

    @Override
    public void onResourceReady() {
        UniApi.c().d("SplashManager", "资源网络地址：" + mResourceNetUrl);
        // Set first so that a later urgent-timeout check sees the splash as ready.
        isSplashReady = true;
        //卡片展示
        mRootView.setVisibility(View.VISIBLE);

        // The entry button is shown only when the default landing list is non-empty and
        // getTargetUrl gives a non-empty URL, the same test onEntry uses before opening a page.
        if (mCurrentData.getLanding() != null && mCurrentData.getLanding().getDefaultLanding() != null
                && mCurrentData.getLanding().getDefaultLanding().size() > 0) {
            String url = getTargetUrl(mCurrentData.getLanding().getDefaultLanding());
            if (!TextUtils.isEmpty(url)) {
                mEntryView.setVisibility(View.VISIBLE);
            } else {
                mEntryView.setVisibility(View.GONE);
            }
        } else {
            mEntryView.setVisibility(View.GONE);
        }
        // The countdown starts only after the image is ready, so load time does not use up display
        // time.
        countDownTimer.start();
        exposureViewByUT("image");
        if (mCurrentData.getMonitor() != null) {
            exposureViewByOldMama(mCurrentData.getMonitor().getImpressionTracking());
        }
        exposureViewByNewMama();
        // The count is saved under the strategy id turned into a string.
        saveSplashCount("" + mCurrentData.getStrategyId());
    }

    @Override
    public int checkShowTime(int duration) {
        // Clamps the duration to 3..6 seconds: 2 becomes 3, 8 becomes 6, and 5 stays 5.
        if (duration < SHOWTIME_MIN) {
            duration = SHOWTIME_MIN;
        } else if (duration > SHOWTIME_MAX) {
            duration = SHOWTIME_MAX;
        }
        return duration;
    }

    @Override
    public void onTimeTick(long millisUntilFinished) {
        if (countDownTextView != null) {
            // Integer division floors, so 2999 ms shows "2秒"; under 1000 ms the value is 0 and is
            // raised to 1, so the label never reads zero.
            int leftTime = (int) (millisUntilFinished / 1000);
            leftTime = Math.max(1, leftTime);
            countDownTextView.setText(leftTime + "秒");
        }
    }

    @Override
    public void onTimeOut() {
        try {
            // mHasLeave stops a late timeout from tracking or calling doNext again after the user
            // has already left.
            if (!mHasLeave) {
                trackClickByUt(countDownTextView, "timeout_button", "timeout_button");
                if (mCurrentData.getMonitor() != null) {
                    trackClickByOldMama(mCurrentData.getMonitor().getPlayEndTracking());
                }
                doNext();
            }
        } catch (Throwable e) {
            UniApi.c().e("SplashManager", e);
        }
    }

    @Override
    public void onClickSkip(View view) {
        try {
            trackClickByUt(view, "skip_button", "skip_button");
            if (mCurrentData.getMonitor() != null) {
                trackClickByOldMama(mCurrentData.getMonitor().getCloseTracking());
            }
        } catch (Throwable e) {
            UniApi.c().e("SplashManager", e);
        }
        // Outside the try, so the splash still advances when the tracking calls throw.
        doNext();
    }

    @Override
    public void onEntry(View view) {
        try {
            // With no landing data, a click does nothing; with landing data but an empty target
            // URL, it simply advances like a skip.
            if (mCurrentData.getLanding() != null && mCurrentData.getLanding().getDefaultLanding() != null && mCurrentData.getLanding().getDefaultLanding().size() > 0) {
                String url = getTargetUrl(mCurrentData.getLanding().getDefaultLanding());
                if (TextUtils.isEmpty(url)) {
                    doNext();
                } else {
                    UniApi.c().d("SplashManager", "click " + url);
                    trackClickByUt(view, CLICK_SPM_ENTER, CLICK_SPM_ENTER);
                    if (mCurrentData.getMonitor() != null) {
                        //老的点击监控
                        trackClickByOldMama(mCurrentData.getMonitor().getClickTracking());
                    }
                    //跳转页面
                    SplashStartActivityUtils.openPageOrFallback(view.getContext(), url, null);
                    // Finishes after opening the landing page, unless already finishing; a failure
                    // here is only logged.
                    if (!isFinishing()) {
                        try {
                            finish();
                        } catch (Exception e) {
                            UniApi.c().e("SplashManager", e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.c().e("SplashManager", e);
        }
    }

    private void adjustEntryButton(FrameLayout layout, View text, TextView entryText, int bottomMarginDP) {
        // entry button: 80% of the screen width, height a sixth of that
        int width = (int) (0.8 * UnitUtils.getScreenWidth(text.getContext()));
        int height = (int) (width / 6);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        params.width = width;
        params.height = height;
        params.bottomMargin = UnitUtils.dpToPx(text.getContext(), bottomMarginDP);
        layout.setLayoutParams(params);
        // Only the margin is changed on the guide view's existing params object; no
        // setLayoutParams call follows for it.
        final FrameLayout.LayoutParams guideViewParams = (FrameLayout.LayoutParams) mGuideView.getLayoutParams();
        guideViewParams.bottomMargin = UnitUtils.dpToPx(text.getContext(), bottomMarginDP + 100);
        // The inner text view gets the same size as the outer button so its background fills it.
        final FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) text.getLayoutParams();
        textParams.width = width;
        textParams.height = height;
        text.setLayoutParams(textParams);

        entryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils.designWidthToPx(entryText.getContext(), 40));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#99000000"));
        gradientDrawable.setStroke(UnitUtils.designWidthToPx(entryText.getContext(), 4), Color.parseColor("#99FFFFFF"));
        // Half the height less half a pixel gives rounded ends: a 144 px height gives a 71.5 px
        // radius.
        gradientDrawable.setCornerRadius(height / 2f - 0.5f);
        text.setBackground(gradientDrawable);
    }

    @Override
    public String getSplashType() {
        // Type label for this splash, returned to the base class.
        return "pic";
    }

}
