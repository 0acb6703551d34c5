/*
 * Draws a voice-recording animation made of two wave images that grow and fade on a loop, plus a
 * center image whose scale follows the reported volume. A Handler on the constructing thread does
 * the timing. Message 1 starts the second wave one waveInterval after the first. Message 2 runs a
 * single scale pulse from the last target scale to a new one derived from the clamped volume. Stop
 * flags make late messages and finishing pulses do nothing. setAnimStatus combines the start and
 * stop calls into three display modes.
 */
package com.zenvelix.commonui.voicesearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.merchant.R;

import mivevan.android.uniapi.UniApi;

public class ZenvelixRippleImageView extends RelativeLayout {
    private final String tag = ZenvelixRippleImageView.class.getName();

    /**
     * Delay in milliseconds between the two waves, and, times three, the length of each wave's
     * cycle. The attribute constructor may override it before initViews reads it.
     */
    private int waveInterval = 200;
    private int pulseDuration = 200;
    private AnimationSet[] waveSets = new AnimationSet[2];
    private ImageView[] waveViews = new ImageView[2];
    /**
     * The 70 px defaults apply only to the one-argument constructor. The attribute constructor
     * defaults to 78 dp converted to pixels.
     */
    private float waveWidth = 70;
    private float waveHeight = 70;
    private float targetScale = 1.0f;
    private int volume;
    private float prevScale = 1.0f;
    /**
     * True while a volume pulse runs. Volume updates that arrive then are dropped, not queued, so
     * the next pulse starts from the last target.
     */
    boolean scaling = false;

    private boolean waveRunning = false;
    private boolean waveStopped = false;
    boolean voiceStopped = false;

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case 1:
                    // Covers a stop that lands inside the delay, which would otherwise restart the
                    // second wave.
                    if (!waveStopped) {
                        waveViews[1].startAnimation(waveSets[1]);
                    }
                    break;
                case 2:
                    // At most one pulse plays at a time, and none plays after the voice animation
                    // is stopped.
                    if(voiceStopped || scaling) {
                        break;
                    }
                    prevScale = targetScale;
                    // setVoiceVolume clamps volume to 1..30, so volume 1 gives about 1.517 and
                    // volume 30 gives 2.0. A start before any volume, while the field is still 0,
                    // gives 1.5.
                    targetScale = 1.5f + volume / 30.0f * 0.5f; //1.5-2
                    final ZenvelixRippleImageView view = ZenvelixRippleImageView.this;
                    ScaleAnimation scaleAnimation = new ScaleAnimation(prevScale, targetScale, prevScale, targetScale, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setInterpolator(new AccelerateInterpolator());
                    // Fill-after holds the image at targetScale between pulses, which matches
                    // prevScale for the next pulse.
                    scaleAnimation.setFillAfter(true);
                    scaleAnimation.setDuration(pulseDuration);
                    scaleAnimation.setRepeatCount(0);
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation paramAnimation) {
                            scaling = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation paramAnimation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation paramAnimation) {
                            scaling = false;
                            // If the voice animation was stopped during this pulse, the image is
                            // cleared and hidden again once the pulse ends.
                            if (view.voiceStopped) {
                                centerImage.clearAnimation();
                                centerImage.setVisibility(View.GONE);
                            }
                        }
                    });//背景闪现的动画

                    centerImage.startAnimation(scaleAnimation);

                    break;
            }

            return false;
        }
    });

    //静止状态，录音状态
    public static final short BNIM_NONE = 0;
    public static final short BNIM_RECORDING = 1;
    /**
     * BNIM_ALL runs both the waves and the pulse, while BNIM_RECORDING runs only the pulse.
     */
    public static final short BNIM_ALL = 2;

    public ZenvelixRippleImageView(Context context) {
        super(context);
        initViews(context);
    }

    public ZenvelixRippleImageView(Context context, AttributeSet atts) {
        super(context, atts);
        // The attributes are read before initViews because the layout params and wave durations
        // are built from these fields.
        TypedArray typeArray = context.obtainStyledAttributes(atts, R.styleable.ZenvelixRippleImageView);
        waveInterval = typeArray.getInt(R.styleable.ZenvelixRippleImageView_zenvelix_waveInterval, 200);
        waveWidth = typeArray.getDimension(R.styleable.ZenvelixRippleImageView_zenvelix_waveWidth, UIUtils.dip2px(context, 78));
        waveHeight = typeArray.getDimension(R.styleable.ZenvelixRippleImageView_zenvelix_waveHeight, UIUtils.dip2px(context, 78));

        typeArray.recycle();
        initViews(context);
    }

    ImageView centerImage;

    private void initViews(Context context) {
        // One params object is shared by all three children, so they overlap, centered
        // horizontally and 36 dp above the bottom. The center image is added last, so it draws
        // above the waves.
        LayoutParams waveLayoutParams = new LayoutParams((int) waveWidth, (int) waveHeight);
        waveLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        waveLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        waveLayoutParams.bottomMargin = UIUtils.dip2px(context, 36);

        for (int i = 0; i < waveViews.length; i++) {
            waveViews[i] = new ImageView(context);
            waveViews[i].setImageResource(R.drawable.fli_commonui_flexivoicewave);
            addView(waveViews[i], waveLayoutParams);
        }

        centerImage = new ImageView(context);
        centerImage.setImageResource(R.drawable.fli_commonui_flexivoicewheat);
        centerImage.setVisibility(GONE);
        this.addView(centerImage, waveLayoutParams);

        for (int i = 0; i < waveViews.length; i++) {
            AnimationSet all = new AnimationSet(true);
            // Each wave scales from 1x to 4x around its center while fading out over 3 *
            // waveInterval, which is 600 ms with the default 200, and repeats forever.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 4.0f, 1.0f, 4.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
            scaleAnimation.setDuration(waveInterval * 3);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(waveInterval * 3);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            all.addAnimation(scaleAnimation);
            all.addAnimation(alphaAnimation);
            waveSets[i] = all;
        }
    }

    public void startVoiceAnimation() {
        voiceStopped = false;
        // Shows the center image and queues one pulse that uses the currently stored volume.
        centerImage.setVisibility(VISIBLE);
        handler.sendEmptyMessage(2);
    }

    public void stopVoiceAnimation() {
        voiceStopped = true;
        centerImage.clearAnimation();
        centerImage.setVisibility(View.GONE);
        scaling = false;
    }

    public void setVoiceVolume(int volume) {
        voiceStopped = false;
        centerImage.setVisibility(VISIBLE);
        // Example: a reported 45 becomes 30, and 0 or a negative value becomes 1. A volume update
        // also clears voiceStopped, which restarts a stopped pulse.
        if (volume >= 30) {
            volume = 30; //展示效果的上限
        } else {
            volume = volume > 1 ? volume : 1; //展示效果的下限
        }
        this.volume = volume;
        handler.sendEmptyMessage(2);
    }

    public void startWaveAnimation() {
        waveStopped = false;
        if (waveRunning) { //防止多次启动
            return;
        }

        // The cycle lasts three intervals and the second wave starts one interval later, so the
        // two ripples stay a third of a cycle apart.
        waveViews[0].startAnimation(waveSets[0]);//马上开始动画
        handler.sendEmptyMessageDelayed(1, waveInterval);
        waveRunning = true;
    }

    /**
     * Any pending message 1 stays queued, and the waveStopped flag turns it into a no-op.
     */
    public void stopWaveAnimation() {
        for (int i = 0; i < waveViews.length; i++) {
            waveViews[i].clearAnimation();
        }
        waveStopped = true;
        waveRunning = false;//中途的取消
    }

    /**
     * The wave sets are null after this runs, so call it only once the waves are no longer needed.
     * Any exception is logged under the class name.
     */
    public void finishWaveAnimation() {
        try {
            stopWaveAnimation();
            for (int i = 0; i < waveSets.length; i++) {
                waveSets[i].cancel();
                waveSets[i]=null;
            }
        } catch (Exception e) {
            UniApi.getLogger().e(tag, e.getMessage());

        }
    }

    /**
     * BNIM_NONE stops everything, BNIM_RECORDING stops the waves but starts the pulse, and
     * BNIM_ALL starts both. Unknown values are ignored.
     */
    public void setAnimStatus(short status) {
        switch (status) {
            case BNIM_NONE:
                stopWaveAnimation();
                stopVoiceAnimation();
                break;
            case BNIM_RECORDING:
                stopWaveAnimation();
                startVoiceAnimation();
                break;
            case BNIM_ALL:
                startWaveAnimation();
                startVoiceAnimation();
                break;
            default:
                break;
        }
    }
}
