package com.taobao.trip.commonbusiness.commonrate.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height animations of the rate tags: the expand arrow shrinks away while the tag view grows.
 */
public class AnimUtil {
    private static final long DURATION = 300;

    /**
     * Shrinks the view from the given height to 0, then hides it.
     */
    public static void startHideAnim(final View view, int height) {
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setHeight(view, value);
                if (value == 0) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * Grows or shrinks the view's height from startHeight to targetHeight.
     */
    public static void startExpandAnim(final View view, int startHeight, int targetHeight) {
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, targetHeight);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
