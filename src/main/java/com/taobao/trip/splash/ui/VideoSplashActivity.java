/*
 * Plays a muted, full-screen splash video ad, then hands off to the next step through doNext, or
 * to a landing page when the entry button is tapped. initView builds the hidden layout and the
 * MediaPlayer. Once the surface exists, surfaceCreated sets the video source, downloading it first
 * in urgent status, and arms a watchdog that moves on if the video has not prepared in time.
 * Preparation starts playback and calls onResourceReady, which reveals the views, starts the
 * countdown and records exposure. mHasLeave and mHasReadyInMaxWaitingTime are shared by these
 * callbacks so that the timeout, stop and watchdog paths can tell whether the screen has already
 * moved on. A last-frame bitmap may also be decoded off the main thread for SplashTopViewManager.
 */
package com.taobao.trip.splash.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.R;
import com.taobao.trip.splash.splashmama.SplashManager2;
import com.taobao.trip.splash.splashmama.net.SplashDownloadCallback;
import com.taobao.trip.splash.splashmama.utils.SplashDiyEventUtils;
import com.taobao.trip.splash.splashmama.utils.SplashStartActivityUtils;
import com.taobao.trip.splash.splashmama.utils.UnitUtils;
import com.taobao.trip.splash.topview.SplashTopViewManager;
import com.taobao.trip.splash.ui.base.BaseSplashActivity;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.util.Objects;

/**
 * Implements SurfaceHolder.Callback because the video can only be bound to the MediaPlayer after
 * the SurfaceView's surface has been created.
 */
public class VideoSplashActivity extends BaseSplashActivity implements SurfaceHolder.Callback {


    /**
     * 跳过广告按钮
     */
    private View mSkipView;

    /*
    视频播放器播放图像
     */
    private SurfaceView mSurfaceView;

    /**
     * Holder of mSurfaceView; its surface is handed to the player in surfaceCreated.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Created muted in initView, then released and set to null in onDestroy; the null checks in
     * the listeners and click handlers rely on that.
     */
    private MediaPlayer mAdMediaPlayer;

    /*
    布局容器
     */
    private View mRootView;

    /**视频中的提示*/
    private View mVideoTips;

    /**
     * 是否在最大等待时间内准备好
     */
    private volatile boolean mHasReadyInMaxWaitingTime;

    /**
     * 资源拉起的等待时长
     */
    private int mPrepareViewTime = 2000;

    /**
     * Bound to the main looper, so download callbacks and delayed tasks posted through it touch
     * views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because prepareLastFrameBitmap sets it on an executor thread and also runs from
     * onTimeOut on the main thread; once it is true, later decodes are skipped.
     */
    private volatile boolean isBitmapReady;

    /**
     * 倒计时文本
     */
    private TextView countDownTextView;

    /**
     * 跳过广告 default
     */
    private static final String DEFAULT_SKIP_TEXT = "跳过广告";
    /**
     * Bounds, in seconds, that checkShowTime uses to clamp the show time.
     */
    private static final int SHOWTIME_MIN = 3;
    private static final int SHOWTIME_MAX = 10;
    /**
     * Used both as the UT click name of the entry button and as the exposure name in
     * onResourceReady.
     */
    private static final String CLICK_SPM_ENTER = "video";

    @Override
    protected String getResourcePath() {
        return mCurrentData.getCreative().getVideo().getLocalResPath();
    }

    @Override
    public void initView(Context context) {
        setContentView(R.layout.activity_video_splash2);
        ImageView immerseImg = findViewById(R.id.immers_video_ad_view);
        View slideUpBox = findViewById(R.id.slide_up_container);
        mEntryView = findViewById(R.id.entry_btn);
        mEntryInnerView = findViewById(R.id.entry_btn_inner);
        mEntryTv = findViewById(R.id.jump_details_tv);
        mRootView = findViewById(R.id.ad_root_view);
        // The root stays invisible until onResourceReady, so nothing shows before the video has
        // prepared.
        mRootView.setVisibility(View.INVISIBLE);
        mSurfaceView = findViewById(R.id.ad_video_surface_view);
        mVideoTips = findViewById(R.id.video_tips_view);
        mSkipView = findViewById(R.id.skip_ad_btn);
        mSkipView.setClickable(true);
        mSkipView.setVisibility(View.INVISIBLE);
        countDownTextView = findViewById(R.id.skip_ad_tv);
        TextView mSkipTextView = findViewById(R.id.skipBtnText);
        mGuideView = findViewById(R.id.slide_guide_image);
        mSlideUpZone = findViewById(R.id.slide_up_zone);
        // Uses the creative's close text when it is present and non-empty, otherwise the default
        // label; the null checks cover a missing creative or close text.
        mSkipTextView.setText(TextUtils.isEmpty(mCurrentData.getCreative() != null && mCurrentData.getCreative().getCloseTxt() != null ? mCurrentData.getCreative().getCloseTxt().getValue() : null) ? DEFAULT_SKIP_TEXT : mCurrentData.getCreative().getCloseTxt().getValue());
        // Template type picks the decoration. Pure hides both the immersive image and the slide-up
        // box. Normal and any unknown value show only the slide-up box, and immersive shows only
        // the image. Every branch sizes the entry button with a 152 dp bottom margin.
        switch (mTemplateType) {
            case "pure":
                immerseImg.setVisibility(View.GONE);
                slideUpBox.setVisibility(View.GONE);
                adjustEntryButton(mEntryView, mEntryInnerView, mEntryTv, 152);
                break;
            case "normal":
                immerseImg.setVisibility(View.GONE);
                slideUpBox.setVisibility(View.VISIBLE);
                adjustEntryButton(mEntryView, mEntryInnerView, mEntryTv, 152);
                break;
            case "immersive":
                immerseImg.setVisibility(View.VISIBLE);
                slideUpBox.setVisibility(View.GONE);
                adjustEntryButton(mEntryView, mEntryInnerView, mEntryTv, 152);
                break;
            default:
                immerseImg.setVisibility(View.GONE);
                slideUpBox.setVisibility(View.VISIBLE);
                adjustEntryButton(mEntryView, mEntryInnerView, mEntryTv, 152);
                break;
        }
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registering the callback here means loading is driven by surfaceCreated; the volume is
        // zeroed so the ad plays without sound.
        mSurfaceHolder.addCallback(this);
        mAdMediaPlayer = new MediaPlayer();
        mAdMediaPlayer.setVolume(0, 0);
        mEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEntry(v);
            }
        });
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSkip(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Lengthens the watchdog wait used in surfaceCreated by urgentTimeout; for example, 2000 +
        // 1000 gives 3000 ms when urgentTimeout is 1000.
        mPrepareViewTime += urgentTimeout;
    }

    /**
     * 调整进入按钮
     */
    private void adjustEntryButton(FrameLayout relativeLayout, View onClickView,
                                   TextView textView, int bottomMarginInDp) {
        // The outer container sits in a RelativeLayout, so its params are cast to that type. Width
        // is 80% of the screen and height is a sixth of that, so a 1080 px screen gives 864 by
        // 144.
        RelativeLayout.LayoutParams frameParams
                = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        frameParams.width = (int) (UnitUtils.getScreenWidth(onClickView.getContext()) * 0.8);
        frameParams.height = frameParams.width / 6;
        frameParams.bottomMargin = UnitUtils.dpToPx(onClickView.getContext(), bottomMarginInDp);
        relativeLayout.setLayoutParams(frameParams);
        // The inner clickable view gets the same size and is centered in its FrameLayout parent.
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) onClickView.getLayoutParams();
        rootParams.width = (int) (UnitUtils.getScreenWidth(onClickView.getContext()) * 0.8);
        rootParams.height = rootParams.width / 6;
        rootParams.gravity = Gravity.CENTER;
        onClickView.setLayoutParams(rootParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UnitUtils
                .designWidthToPx(textView.getContext(), 40));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#99000000"));
        gradientDrawable.setStroke(UnitUtils.designWidthToPx(textView.getContext(), 4), Color.parseColor("#99FFFFFF"));
        // A radius of half the height less 0.5 px rounds the ends into a pill; a 144 px height
        // gives 71.5 px.
        gradientDrawable.setCornerRadius(rootParams.height / 2f - 0.5f);
        onClickView.setBackground(gradientDrawable);
    }

    @Override
    public void onClickSkip(View v) {
        // Tracking and pausing are wrapped, so a failure in them still lets the skip reach doNext.
        try {
            trackClickByUt(v, "skip_button", "skip_button");
            if (mCurrentData.getMonitor() != null) {
                trackClickByOldMama(mCurrentData.getMonitor().getCloseTracking());
            }
            if (mAdMediaPlayer != null) {
                mAdMediaPlayer.pause();
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", e);
        }
        // Skipping clears the top-view state and its bitmap, so no last-frame handoff follows a
        // skip.
        SplashTopViewManager.getInstance().setShown(false);
        SplashTopViewManager.getInstance().recycleBitmap();
        doNext();
    }

    @Override
    public void onEntry(View v) {
        // The top-view handoff is cancelled first, whatever the tap then leads to.
        SplashTopViewManager.getInstance().setShown(false);
        SplashTopViewManager.getInstance().recycleBitmap();
        try {
            if (mAdMediaPlayer != null) {
                mAdMediaPlayer.pause();
            }
            if (mCurrentData.getLanding() != null && mCurrentData.getLanding().getDefaultLanding() != null && mCurrentData.getLanding().getDefaultLanding().size() > 0) {
                String targetUrl = getTargetUrl(mCurrentData.getLanding().getDefaultLanding());
                // An empty target URL is treated as no landing, and the splash simply moves on.
                if (TextUtils.isEmpty(targetUrl)) {
                    doNext();
                } else {
                    // Marked as left before the page opens, so onTimeOut, onStop and the watchdog
                    // do not also call doNext.
                    mHasLeave = true;
                    UniApi.getLogger().d("SplashManager", "click" + targetUrl);
                    trackClickByUt(v, CLICK_SPM_ENTER, CLICK_SPM_ENTER);
                    if (mCurrentData.getMonitor() != null) {
                        trackClickByOldMama(mCurrentData.getMonitor().getClickTracking());
                    }
                    SplashStartActivityUtils.openPageOrFallback(v.getContext(), targetUrl, null);
                    // The landing page replaces the splash, so the activity finishes itself
                    // instead of calling doNext.
                    if (!isFinishing()) {
                        try {
                            finish();
                        } catch (Exception e) {
                            UniApi.getLogger().e("SplashManager", e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while handling the tap falls back to the normal next step.
            UniApi.getLogger().e("SplashManager", e);
            doNext();
        }
    }

    private void doAfterSetResourceData() {
        /*
        按比例填充并裁剪
         */
        mAdMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // Playback starts only when async preparation completes, and that is the moment the ad
        // counts as ready; the null check covers a player already released in onDestroy.
        mAdMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mAdMediaPlayer != null) {
                    mAdMediaPlayer.start();
                }
                onResourceReady();
            }
        });
        mAdMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        mAdMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Reports to the base error handling. Returning false tells MediaPlayer the error
                // was not handled, so it also calls the empty completion listener.
                VideoSplashActivity.super.onError("play error", null);
                return false;
            }
        });
        // Prepares asynchronously; results come back only through the listeners set above.
        mAdMediaPlayer.prepareAsync();
    }


    /**
     * 拉去视频的最后一帧
     */
    private synchronized void prepareLastFrameBitmap() {
        // The bitmap is needed only when a top view is pending and this is not a hot splash.
        if (!SplashTopViewManager.getInstance().isShown() || isHotSplash) {
            return;
        }
        // The method is synchronized and checks this flag, so the delayed executor task and
        // onTimeOut never decode again once one of them has succeeded.
        if (isBitmapReady) {
            return;
        }
        try {
            Bitmap bitmap = null;
            // The last frame is read from the video's extra local file rather than extracted from
            // the video.
            String path = mCurrentData.getCreative().getVideo().getLocalExtraResPath();
            if (!TextUtils.isEmpty(path)) {
                bitmap = BitmapFactory.decodeFile(path);
            }
            if (bitmap != null) {
                bitmap.prepareToDraw();
                SplashTopViewManager.getInstance().setBitmap(bitmap);
                isBitmapReady = true;
            } else {
                // Without a bitmap the top view is switched off, so nothing later tries to show
                // it.
                SplashTopViewManager.getInstance().setShown(false);
                String uniqueId = null;
                if (mCurrentData != null) {
                    uniqueId = mCurrentData.getUniqueId();
                }
                UniApi.getLogger().e("no bitmap", uniqueId);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mAdMediaPlayer != null) {
                // The player gets the surface before any data source is prepared.
                mAdMediaPlayer.setSurface(mSurfaceHolder.getSurface());
                UniApi.getLogger().d("SplashManager", "资源本地地址：" + mResourceUrl);
                UniApi.getLogger().d("SplashManager", "资源网络地址：" + mResourceNetUrl);
                // In urgent status the video is not yet on disk, so it is downloaded first and the
                // download time is reported. Callbacks are posted to mHandler so the player and
                // views are handled on the main thread.
                if (isUrgentStatus) {
                    final String resourceUrl = mCurrentData.getCreative().getVideo().getValue();
                    final long startTime = SystemClock.uptimeMillis();
                    SplashManager2.getInstance().requestSplash(resourceUrl, 1, new SplashDownloadCallback() {
                        @Override
                        public void onSuccess(String url, final String localPath) {
                            mHandler.post(new Runnable() {//回到主线程处理就好了
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(localPath)) {
                                        onError("download failed", null);
                                    } else {
                                        UniApi.getLogger().d("SplashManager", "视频紧急状态展示成功");
                                        SplashDiyEventUtils.reportUrgentDownloadTime(SystemClock.uptimeMillis() - startTime);
                                        setDataSource(localPath);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(String url, final String errorMsg) {
                            mHandler.post(new Runnable() {//回到主线程处理就好了
                                @Override
                                public void run() {
                                    onError("download failed " + errorMsg, null);
                                }
                            });
                        }
                    });

                } else {
                    // The normal path plays the local path held in mResourceUrl.
                    setDataSource(mResourceUrl);
                }
                /**
                 * 强制跳过广告
                 */
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Watchdog that fires mPrepareViewTime ms after the surface appears; in
                        // urgent status the download time counts inside that window. It moves on
                        // only if the video never prepared and the user has not left.
                        if (!mHasReadyInMaxWaitingTime && !mHasLeave) {
                            String uniqueId = null;
                            if (mCurrentData != null) {
                                uniqueId = mCurrentData.getUniqueId();
                            }
                            UniApi.getLogger().e("load video overtime", uniqueId);
                            doNext();
                        }
                    }
                }, mPrepareViewTime);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", e);
            // Any failure while binding the surface goes to the base error handler.
            onError("surfaceCreated", e);
        }
    }

    /**
     * Shared by the urgent and normal paths; a bad path or I/O error goes to onError instead of
     * preparing.
     */
    private void setDataSource(String path) {
        try {
            mAdMediaPlayer.setDataSource(path);
            doAfterSetResourceData();
        } catch (Throwable e) {
            onError("source io error", e);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The player is released in onDestroy, not when the surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onTimeTick(long millisUntilFinished) {
        try {
            if (countDownTextView != null) {
                // Rounds down to whole seconds but never shows less than 1, so 2500 ms shows 2秒
                // and 800 ms shows 1秒.
                int currentSecond = Math.max(1, (int) (millisUntilFinished / 1000));
                String text = currentSecond + "秒";
                countDownTextView.setText(text);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", e);
        }
    }

    @Override
    public void onTimeOut() {
        try {
            if (!mHasLeave) {
                // If the manager instance is null, this throws into the catch below and skips the
                // whole timeout path.
                Objects.requireNonNull(SplashTopViewManager.getInstance());
                // Runs synchronously on the main thread here, so the bitmap is ready before doNext
                // even if the delayed task has not finished it; the synchronized method makes this
                // call wait for a decode already in progress.
                prepareLastFrameBitmap();
                trackClickByUt(countDownTextView, "timeout_button", "timeout_button");
                if (mCurrentData.getMonitor() != null) {
                    trackClickByOldMama(mCurrentData.getMonitor().getPlayEndTracking());
                }
                doNext();
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", e);
        }
    }

    @Override
    public void onResourceReady() {
        // Set before the mHasLeave check, so the watchdog stays quiet even when the user has
        // already left.
        mHasReadyInMaxWaitingTime = true;
        if (mHasLeave) {
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        // The entry button shows only when a non-empty landing URL can be resolved from the
        // landing list.
        if (mCurrentData.getLanding() != null && mCurrentData.getLanding().getDefaultLanding() != null && mCurrentData.getLanding().getDefaultLanding().size() > 0) {
            if (TextUtils.isEmpty(getTargetUrl(mCurrentData.getLanding().getDefaultLanding()))) {
                mEntryView.setVisibility(View.GONE);
            } else {
                mEntryView.setVisibility(View.VISIBLE);
            }
        } else {
            mEntryView.setVisibility(View.GONE);
        }
        // The countdown starts with playback, so show time is measured from preparation, not from
        // launch.
        countDownTimer.start();
        mSkipView.setVisibility(View.VISIBLE);
        // Keeps the skip button above the video surface and the other overlays so it can be
        // tapped.
        mSkipView.bringToFront();
        mVideoTips.setVisibility(View.VISIBLE);

        // The decode is delayed 500 ms and run on the global executor, keeping it off the main
        // thread while playback starts.
        if (SplashTopViewManager.getInstance().isShown() && !isHotSplash) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            prepareLastFrameBitmap();
                        }
                    });
                }
            }, 500);
        }
        exposureViewByUT(CLICK_SPM_ENTER);
        if (mCurrentData.getMonitor() != null) {
            exposureViewByOldMama(mCurrentData.getMonitor().getImpressionTracking());
        }
        exposureViewByNewMama();
        // Records one more showing under this strategy id.
        saveSplashCount(mCurrentData.getStrategyId() + "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen without a tap, for example by going to the background, still advances
        // the flow unless a landing page was already opened.
        if (!mHasLeave) {
            doNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mAdMediaPlayer != null) {
                // Stop is guarded on its own because it can throw in some player states, and
                // release must still run afterwards.
                try {
                    mAdMediaPlayer.setVolume(0, 0);
                    mAdMediaPlayer.stop();
                } catch (Throwable e) {
                    UniApi.getLogger().e("SplashManager", e);
                }
                mAdMediaPlayer.release();
                // Nulled so that late listener callbacks and click handlers skip the released
                // player.
                mAdMediaPlayer = null;
                UniApi.getLogger().d("SplashManager", "video destroy");
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", e);
        }
    }

    @Override
    protected String getResourceNetUrl() {
        // Network URL of the video, the same value the urgent path downloads.
        return mCurrentData.getCreative().getVideo().getValue();
    }


    @Override
    public int checkShowTime(int showtime) {
        // Clamps the show time to 3 to 10 seconds: 1 becomes 3, 15 becomes 10, and 5 stays 5.
        return showtime < SHOWTIME_MIN ? SHOWTIME_MIN : (showtime > SHOWTIME_MAX ? SHOWTIME_MAX : showtime);
    }

    @Override
    public String getSplashType() {
        return "video";
    }
}
