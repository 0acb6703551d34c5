/*
 * Slides a view vertically by its own height over DURATION. The push-in makes the view visible and
 * moves it up from one height below into place. The push-out moves it down by one height and sets
 * it GONE when the animation ends.
 */
package com.taobao.trip.commonbusiness.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 提示条推入推出动画
 */
public class AnimUtil {

    /**
     * Length of both animations, in milliseconds.
     */
    private static final long DURATION = 300;

    /**
     * Slides the view up into place from below its own height, and shows it.
     */
    public static void setPushInAnim(View view, Context context) {
        // The view is made visible before starting, so the slide is drawn from its first frame.
        view.setVisibility(View.VISIBLE);
        // The Y offset runs from 1.0 to 0 of the view's own height, i.e. from just below its place
        // up into it; X does not change.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    /**
     * Slides the view down out of place, and hides it when done.
     */
    public static void setPushOutAnim(final View view, Context context) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only here. Hiding it when the slide starts would make the
                // slide invisible.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
