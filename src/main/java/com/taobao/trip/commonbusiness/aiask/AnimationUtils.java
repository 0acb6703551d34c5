/*
 * Static helpers that animate view properties: a height change applied through layout params,
 * slide-in translations along X or Y that end at the view's laid-out position, and a rocking
 * wiggle for a camera button. Each helper builds, configures and starts its own animator and keeps
 * no state between calls.
 */
package com.taobao.trip.commonbusiness.aiask;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 动画工具类
 */
public class AnimationUtils {

    /**
     * Writes each animated integer straight into the view's layout params height, so every frame
     * triggers a new layout; with startHeight 0 and endHeight 200 the view grows from collapsed to
     * 200 px. The view must already have layout params, since they are read and changed in place
     * on each frame.
     */
    public static void animateHeight(final View view, final int startHeight, final int endHeight, long duration, AnimatorListenerAdapter listenerAdapter) {
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        if (listenerAdapter != null) {
            animator.addListener(listenerAdapter);
        }
    }

    /**
     * Animates a value from 0 to x and sets translationX to x minus that value, so the view starts
     * shifted by x and slides back to its laid-out position: with x = 300 the translation runs 300
     * down to 0, and a negative x slides in from the left.
     */
    public static void animateX(final View view, final int x, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, x);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                view.setTranslationX(x - value);
            }
        });
        animator.start();
    }

    /**
     * Same slide as animateX on the vertical axis: translationY runs from y to 0, so a positive y
     * makes the view rise in from below.
     */
    public static void animateY(final View view, final int y, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, y);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                view.setTranslationY(y - value);
            }
        });
        animator.start();
    }

    /**
     * Rocks the button 20 degrees one way, 40 degrees back through zero, then back to 0, for 1000
     * ms in total; playSequentially makes each rotation begin where the previous one ended. A null
     * view is ignored.
     */
    public static void shareCameraButton(View cameraBt) {
        if (cameraBt == null) {
            return;
        }
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(cameraBt, View.ROTATION, 0f, 20f);
        anim1.setDuration(250);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(cameraBt, View.ROTATION, 20f, -20f);
        anim2.setDuration(500);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(cameraBt, View.ROTATION, -20f, 0f);
        anim3.setDuration(250);
        animSet.playSequentially(anim1, anim2, anim3);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The button is made clickable before the wiggle starts, so it accepts taps while rocking.
        cameraBt.setClickable(true);
        animSet.start();
    }
}
