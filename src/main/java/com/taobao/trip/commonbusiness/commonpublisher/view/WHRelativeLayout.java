/*
 * Makes a RelativeLayout square by measuring it with its width constraint in both directions; the
 * constructors only forward, so the view can be built in code or inflated from XML.
 */
package com.taobao.trip.commonbusiness.commonpublisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height always equals its width, for square grid cells.
 */
public class WHRelativeLayout extends RelativeLayout {

    public WHRelativeLayout(Context context) {
        super(context);
    }

    public WHRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WHRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height follow the width rules: an
        // exact 300-pixel width spec yields 300 by 300, and the parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
