/*
 * Clips a ZenvelixImageView to a rounded rectangle through its view outline, which each
 * constructor sets up. setPlaceholder passes the placeholder resource on to the parent view.
 */
package com.zenvelix.commonui.roundrect;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * URL image view drawn with rounded corners of 4 dp.
 */
public class ZenvelixRoundCornerImageView extends ZenvelixImageView {

    public ZenvelixRoundCornerImageView(Context context) {
        super(context);
        initCorners();
    }

    public ZenvelixRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCorners();
    }

    public ZenvelixRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCorners();
    }

    private void initCorners() {
        // 4 dp converted to pixels: at a density of 3 the radius is 12 px.
        final float radius = 4 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The size is read each time the outline is requested, so the corners follow the
                // view's current bounds.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline only shapes the shadow, not the drawn content.
        setClipToOutline(true);
    }

    /**
     * The drawable resource shown while an image set by url is loading.
     */
    public void setPlaceholder(int resId) {
        setPlaceHoldImageResId(resId);
    }
}
