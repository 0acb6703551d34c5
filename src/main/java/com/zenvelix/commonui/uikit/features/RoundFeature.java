package com.zenvelix.commonui.uikit.features;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Rounds the corners of its host by clipping the host to a rounded outline. A radius of at most 1
 * is a fraction of the host's shorter side (0.5 gives a pill); a larger one is in pixels. The
 * outline has one radius for all corners, so the largest of the four is used.
 */
public class RoundFeature extends AbsFeature<View> {

    private float leftTop;
    private float rightTop;
    private float rightBottom;
    private float leftBottom;

    private final ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            int width = view.getWidth();
            int height = view.getHeight();
            float radius = Math.max(Math.max(leftTop, rightTop), Math.max(rightBottom, leftBottom));
            if (radius <= 1f) {
                radius = radius * Math.min(width, height);
            }
            outline.setRoundRect(0, 0, width, height, radius);
        }
    };

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
        if (host != null) {
            host.invalidateOutline();
        }
    }

    @Override
    public void attach(View host) {
        super.attach(host);
        host.setOutlineProvider(outlineProvider);
        host.setClipToOutline(true);
        host.invalidateOutline();
    }
}
