/*
 * Shows a full-width shadow strip of fixed height that is hidden or shown by alpha, with or
 * without animation. shadowAlpha holds the target alpha. A call asking for the state already
 * requested returns without touching the view or a running animation.
 */
package com.zenvelix.commonui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.zenvelix.commonui.R;
import com.taobao.trip.commonui.util.UIUtils;

@SuppressLint("AppCompatCustomView")
public class ZenvelixBarShadowView extends ImageView {

    /**
     * Target alpha, 0 or 1; during an animation the real alpha may lie in between.
     */
    private float shadowAlpha = 1;

    public ZenvelixBarShadowView(Context context) {
        super(context);
        initView();
    }

    public ZenvelixBarShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZenvelixBarShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.zenvelix_bar_shadow);
        // Creates params when none exist yet; otherwise it overwrites the existing object's width
        // and height.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getShadowHeight());
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = getShadowHeight();
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Static, so the height is available without an instance.
     */
    public static int getShadowHeight() {
        return UIUtils.dip2px(7.5f);
    }

    public void setShadowHide(boolean animate) {
        if (shadowAlpha != 0) {
            shadowAlpha = 0;
            if (animate) {
                // Starts a fade from the current alpha to the target, and replaces any alpha fade
                // still running on this view.
                ViewCompat.animate(this)
                        .alpha(shadowAlpha);
            } else {
                // Without animation, any fade already running is cancelled before setAlpha so that
                // it is replaced.
                ViewCompat.animate(this).cancel();
                setAlpha(shadowAlpha);
            }
        }
    }

    public void setShadowShow(boolean animate) {
        if (shadowAlpha != 1) {
            shadowAlpha = 1;
            if (animate) {
                ViewCompat.animate(this)
                        .alpha(shadowAlpha);
            } else {
                ViewCompat.animate(this).cancel();
                setAlpha(shadowAlpha);
            }
        }
    }
}
