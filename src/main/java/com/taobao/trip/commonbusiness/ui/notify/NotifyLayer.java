/*
 * Bottom-of-screen banner that invites the user to open notification settings. It is attached
 * straight to the activity's decor view. Building it tracks a guide impression, inflates and pins
 * the banner unless one is already present, and starts a ten-second auto-hide timer on mHandler.
 * showUp then slides it in. The auto-hide and the cancel button share the same slide-down fade,
 * and each removes any pending hide once its animation starts. The open button hides the banner at
 * once, stores the sign flag and type that NotifyAppLaunchedReceiver reads on a later launch, and
 * opens the settings page.
 */
package com.taobao.trip.commonbusiness.ui.notify;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.R;

import app.bridge.PrefixedBuilderFactory;
import mivevan.android.tracker.TrackConvertUtils;
import mivevan.android.uniapi.UniApi;

public class NotifyLayer {
    private TextView mNotifyCancel;
    private TextView mNotifyOpen;
    private TextView mNotifyTv1;
    private TextView mNotifyTv2;
    View mView;
    Activity mContext;
    String mBizType;
    /**
     * Binds to the looper of the thread that builds this object, so the hide runnable runs there;
     * building it on a thread without a looper throws.
     */
    Handler mHandler = new Handler();
    /**
     * 10 * 1000 ms, so the banner starts fading ten seconds after construction.
     */
    private int HIDE_DELAY = 10 * 1000;
    /**
     * Auto-hide shared with the cancel button's animation through mHandler.
     */
    final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the animation if the activity is finishing or the banner is already hidden,
            // for example after the open button set it to GONE.
            if (mContext != null && !mContext.isFinishing() && mView != null && mView.getVisibility() == View.VISIBLE) {
                // Both animators run together for 3000 ms: the banner moves down 300 px while
                // fading from opaque to clear.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mView, "translationY", 0, 300);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(mView, "alpha", 1, 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animator1).with(animator2);
                animatorSet.setDuration(3000);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE after the fade, so the transparent banner no longer takes space or
                        // touches.
                        mView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mHandler.removeCallbacks(mHideRunnable);
                    }
                });
            }

        }
    };

    /**
     * Leaves mView and mContext unset and posts no timer; initView is not run.
     */
    public NotifyLayer() {
    }

    /**
     * Keeps the layout's own texts.
     */
    public NotifyLayer(Activity context, String bizType) {
        mContext = context;
        mBizType = bizType;
        initView(context, null, null);
    }

    /**
     * text1 replaces the main line when non-empty; text2 is shown only when non-empty.
     */
    public NotifyLayer(Activity context, String text1, String text2, String bizType) {
        mContext = context;
        mBizType = bizType;
        initView(context, text1, text2);
    }

    /**
     * The impression is tracked even when an existing banner is reused and nothing is inflated.
     */
    private void initView(Activity context, String text1, String text2) {
        if (!TextUtils.isEmpty(mBizType)) {
            UniApi.getTracker().trackCommitEvent("Notify_Guide", null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(mBizType).toString()));
        } else {
            UniApi.getTracker().trackCommitEvent("Notify_Guide", null, null);
        }
        // The decor view is the window's top container, so the banner overlays the whole activity
        // content.
        ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
        // If a view with this id is already in the window, it is reused as it is. No texts,
        // listeners or placement are applied to it, and only a new hide timer is posted.
        mView = rootView.findViewById(R.id.notify_root);
        if (mView == null) {
            // Passing rootView but not attaching gives the banner layout params of the decor's
            // type, which the checks below inspect; addView attaches it later.
            mView = context.getLayoutInflater().inflate(R.layout.common_notify_guide_layer, rootView, false);
            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            // Pins the banner to the bottom for either parent type. The margin below lifts it
            // above a navigation bar, or leaves 0 when none is detected.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.BOTTOM;
            }
            // 添加上margin
            try {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = NotifyPermissionUtils.getNavigationBarHeight(context);
            } catch (Exception e) {
                // Reached if the params are not margin params or the height lookup throws; the
                // banner is still added, just without the margin.
                e.printStackTrace();
            }

            // Added after its params are adjusted, so the bottom rule and margin apply on the
            // first layout.
            rootView.addView(mView);
            mNotifyTv1 = mView.findViewById(R.id.notify_guide);
            mNotifyTv2 = mView.findViewById(R.id.notify_guide_2);
            mNotifyCancel = mView.findViewById(R.id.notify_cancel);
            mNotifyOpen = mView.findViewById(R.id.notify_open);
            if (!TextUtils.isEmpty(text1)) {
                mNotifyTv1.setText(text1);
            }
            if (!TextUtils.isEmpty(text2)) {
                mNotifyTv2.setText(text2);
                mNotifyTv2.setVisibility(View.VISIBLE);
            }
            // Cancel tracks the choice and plays the same slide-down fade as the auto-hide.
            mNotifyCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mBizType)) {
                        UniApi.getTracker().trackCommitEvent("Notify_Setting_Cancel", null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(mBizType).toString()));
                    } else {
                        UniApi.getTracker().trackCommitEvent("Notify_Setting_Cancel", null, null);
                    }
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(mView, "translationY", 0, 300);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(mView, "alpha", 1, 0);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animator1).with(animator2);
                    animatorSet.setDuration(3000);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            super.onAnimationRepeat(animation);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Drops the pending ten-second hide so it cannot run a second fade on
                            // the banner.
                            mHandler.removeCallbacks(mHideRunnable);
                        }
                    });
                    animatorSet.start();
                }
            });
            mNotifyOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hidden immediately with no animation; when the timer later fires, the
                    // visibility check makes it do nothing.
                    mView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mBizType)) {
                        UniApi.getTracker().trackCommitEvent("Notify_Setting_Open", null, TrackConvertUtils.queryToMapEncoded(PrefixedBuilderFactory.newBuilder("bizType=").append(mBizType).toString()));
                    } else {
                        UniApi.getTracker().trackCommitEvent("Notify_Setting_Open", null, null);
                    }
                    // The flag and type let NotifyAppLaunchedReceiver report Notify_Open or
                    // Notify_Close on a later launch.
                    SharedPreferences preferences = mContext.getSharedPreferences("notify", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean(NotifyPermissionUtils.NOTIFY_SIGN, true);
                    edit.putString(NotifyPermissionUtils.NOTIFY_TYPE, mBizType);
                    // commit is synchronous, so the values are on disk before the settings page
                    // takes the foreground.
                    edit.commit();

                    NotifyPermissionUtils.startNotificationSettingPage(mContext);
                }
            });
        }
        // Posted on every construction, whether inflated or reused. Each NotifyLayer therefore
        // schedules its own hide, counting from construction rather than from showUp.
        mHandler.postDelayed(mHideRunnable, HIDE_DELAY);
    }

    /**
     * Slides the banner up 300 px to its resting place and fades it in over 1500 ms. Called right
     * after construction, this leaves about 10000 - 1500 = 8500 ms fully shown before the
     * auto-hide fade begins.
     */
    public void showUp() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mView, "translationY", 300, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mView, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2);
        animatorSet.setDuration(1500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible when the animation starts, so a banner left GONE by an earlier hide
                // appears again.
                mView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }
}
