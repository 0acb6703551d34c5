package com.zenvelix.commonui.navbar.components.button;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * Drives the opacity of two stacked image views: the first holds the normal image, the second
 * the one shown as the bar turns opaque or when white icons are used.
 */
public class ZenvelixImageHandler {
    private boolean clickEnable = true;

    private final ZenvelixImageView firstView;
    private final ZenvelixImageView secondView;

    public ZenvelixImageHandler(ZenvelixImageView firstView, ZenvelixImageView secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
        // Only the first view shows until onColorChange runs.
        this.secondView.setAlpha(0.0f);
    }

    public ZenvelixImageHandler setImageUrl(String url, String secondUrl) {
        firstView.setImageUrlSkipAutoSize(url);
        secondView.setImageUrlSkipAutoSize(secondUrl);
        return this;
    }

    public ZenvelixImageHandler setImageResource(@DrawableRes int resource, @DrawableRes int secondResource) {
        firstView.setImageResource(resource);
        secondView.setImageResource(secondResource);
        return this;
    }

    public ZenvelixImageHandler setImageDrawable(Drawable drawable, Drawable secondDrawable) {
        firstView.setImageDrawable(drawable);
        secondView.setImageDrawable(secondDrawable);
        return this;
    }

    public ZenvelixImageHandler setImageBitmap(Bitmap bitmap, Bitmap secondBitmap) {
        firstView.setImageBitmap(bitmap);
        secondView.setImageBitmap(secondBitmap);
        return this;
    }

    /**
     * A disabled button is drawn at most 0.6 opaque.
     */
    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    /**
     * With white icons only the second view shows; otherwise the two opacities add up to 1, the
     * second one following offset.
     */
    public void onColorChange(float offset, boolean useWhiteIcon) {
        float firstAlpha;
        float secondAlpha;
        if (useWhiteIcon) {
            firstAlpha = 0.0f;
            secondAlpha = 1.0f;
        } else {
            firstAlpha = 1.0f - offset;
            secondAlpha = offset;
        }
        if (!clickEnable) {
            firstAlpha = Math.min(firstAlpha, 0.6f);
            secondAlpha = Math.min(secondAlpha, 0.6f);
        }
        firstView.setAlpha(firstAlpha);
        secondView.setAlpha(secondAlpha);
    }
}
