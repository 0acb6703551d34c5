/*
 * Navigation-bar button showing an image in two stacked 24dp views centered in the layout, which
 * ZenvelixImageHandler manages as a normal and white pair. Each image setter forwards both
 * variants to the handler unchanged. onRangeChange turns the scroll offset into the handler's
 * offset: with forced white text it is the reversed offset, and otherwise it is 0. updateTheme
 * stores whether the theme wants white icons and replays the current offset, so the handler can
 * switch variants.
 */
package com.zenvelix.commonui.navbar.components.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.zenvelix.commonui.R;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.thememanager.ThemeManager;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

/**
 * Image button with two stacked image views, both handed to ZenvelixImageHandler. Each setter takes
 * a normal and a white variant.
 */
public class ZenvelixImageComponent extends AbstractLayoutComponent {

    private ZenvelixImageHandler imageHandler;

    /**
     * Set by the last updateTheme. It is false by default and whenever the theme is missing, has
     * no net theme, or throws while being read.
     */
    private boolean useWhiteIcon = false;

    private int viewWidth = 0;
    private int viewHeight = 0;

    public ZenvelixImageComponent(Context context) {
        super(context);
        int minSize = UIUtils.dip2px(24);
        ZenvelixImageView imageView = new ZenvelixImageView(context);
        imageView.setPlaceHoldImageResId(R.drawable.image_placeholder);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ZenvelixImageView swImageView = new ZenvelixImageView(context);
        swImageView.setPlaceHoldImageResId(R.drawable.image_placeholder);
        swImageView.setAdjustViewBounds(true);
        swImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageHandler = new ZenvelixImageHandler(imageView, swImageView);
        // 24dp square centered in the button, used by both image views.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(minSize, minSize);
        layoutParams.gravity = Gravity.CENTER;
        mLayout.addView(imageView, 0, layoutParams);
        // Both views are inserted at index 0, so swImageView ends up beneath imageView, and both
        // sit beneath the badge.
        mLayout.addView(swImageView, 0, layoutParams);
        viewWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navigation_bar_button_width);
        viewHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.common_ui_navigation_bar_button_height);
    }

    @Override
    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    public void onRangeChange(float offset) {
        super.onRangeChange(offset);
        // Example: with forced white text, an offset of 0.25 becomes 0.75. Without it, the handler
        // always gets 0 whatever the scroll position.
        offset = isEnableForceWhiteText() ? 1 - offset : 0;
        // The click state is pushed on every range change, because setClickEnable reaches the
        // handler only by way of onRangeChange.
        imageHandler.setClickEnable(isClickEnable());
        imageHandler.onColorChange(offset, useWhiteIcon);
    }

    public ZenvelixImageComponent setImageBitmap(Bitmap bitmap, Bitmap whiteBitmap) {
        imageHandler.setImageBitmap(bitmap, whiteBitmap);
        return this;
    }

    public ZenvelixImageComponent setImageDrawable(Drawable drawable, Drawable whiteDrawable) {
        imageHandler.setImageDrawable(drawable, whiteDrawable);
        return this;
    }

    public ZenvelixImageComponent setImageResource(@DrawableRes int imageResource, @DrawableRes int whiteImageResource) {
        imageHandler.setImageResource(imageResource, whiteImageResource);
        return this;
    }

    public ZenvelixImageComponent setImageUrl(String imageUrl, String whiteImageUrl) {
        imageHandler.setImageUrl(imageUrl, whiteImageUrl);
        return this;
    }

    @Override
    public void updateTheme(ThemeManager.ZenvelixTheme theme) {
        super.updateTheme(theme);
        boolean useWhiteIcon = false;
        if (theme != null && theme.hasNetTheme()) {
            try {
                useWhiteIcon = theme.useWhiteIcon();
            } catch (Throwable e) {
                UniApi.c().w("ZenvelixImageComponent", e);
            }
        }
        this.useWhiteIcon = useWhiteIcon;
        // Replaying the current offset applies the new white-icon flag without waiting for the
        // next scroll.
        onRangeChange(getCurOffset());
    }
}
