/*
 * Helpers for a half-screen sliding panel: halfScreenAnim slides a back view in or out over a
 * front view while fading a dim overlay, and always hides the soft keyboard first through
 * hideKeyboard. getScreenWidth reads the display width once and keeps it in a static cache.
 * Opening the panel puts a touch listener on the overlay that calls halfScreenAnim again to close
 * it, so the open and the close use the same context, activity and views.
 */
package com.taobao.trip.commonui.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

public class AnimUtils {
    public final static int sAnimDuration = 500;
    /**
     * Zero marks the width as not yet read; once it is set, that first value is returned for the
     * rest of the process.
     */
    private static int cachedScreenWidth = 0;

    public static int getScreenWidth(Context context) {
        // If the display reports a width of 0, the cache stays empty and the lookup repeats on
        // every call.
        if (cachedScreenWidth == 0) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            cachedScreenWidth = dm.widthPixels;
        }
        return cachedScreenWidth;
    }

    public static void halfScreenAnim(final Context context, boolean animInOut, final Activity mAct, final View front, final View back, final View mAlphaView) {
        // The keyboard is hidden even when the null checks below make the method return without
        // animating.
        hideKeyboard(mAct);
        if ( back == null || mAlphaView == null )
            return;
        if (animInOut) {

            // Touching the dimmed overlay closes the panel by calling back in with animInOut
            // false; returning true consumes the event, so views beneath the overlay get no touch.
            mAlphaView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    halfScreenAnim(context, false, mAct, front, back, mAlphaView);
                    return true;
                }
            });
            // Semi-transparent black: alpha 0xbb (187 of 255) over black RGB.
            mAlphaView.setBackgroundColor(0xbb000000);

            //清除动画
            front.clearAnimation();
            // Clearing any running animation first, as done for front above, lets a new open or
            // close start fresh even if the previous one has not finished.
            back.clearAnimation();
            mAlphaView.clearAnimation();

            Animation ta = AnimationUtils.loadAnimation(context, com.taobao.trip.commonui.R.anim.commonui_anim_slide_right_from_half);
            back.startAnimation(ta);

            Animation alphaAnim = AnimationUtils.loadAnimation(context, com.taobao.trip.commonui.R.anim.commonui_anim_alpha_in);
            // Fill-after keeps the overlay at the alpha-in end value instead of snapping back when
            // the animation ends.
            alphaAnim.setFillAfter(true);
            mAlphaView.startAnimation(alphaAnim);

            front.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            mAlphaView.setVisibility(View.VISIBLE);
        } else {
            // Removing the listener stops later overlay touches from starting another close.
            mAlphaView.setOnTouchListener(null);
            //清除动画
            front.clearAnimation();
            back.clearAnimation();
            mAlphaView.clearAnimation();

            Animation ta = AnimationUtils.loadAnimation(context, com.taobao.trip.commonui.R.anim.commonui_anim_slide_left_from_full);
            back.startAnimation(ta);
            mAlphaView.startAnimation(AnimationUtils.loadAnimation(context, com.taobao.trip.commonui.R.anim.commonui_anim_alpha_out));

            front.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            mAlphaView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        if(activity == null) return;
        // A null activity is ignored; any exception from the window or the input method service is
        // logged under the StackTrace tag and swallowed, so it does not reach the caller.
        try {
            View view = activity.getWindow().getCurrentFocus();   // 必须要用getCurrentFocus才能拿到当前获取焦点的Child
            if(view != null) {      // 判断Child是否存在
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);    // 隐藏软键盘
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }
}
