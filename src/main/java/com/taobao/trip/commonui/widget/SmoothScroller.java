/*
 * A Scroller that multiplies the duration passed to startScroll by a settable factor; the default
 * of 1.0 leaves durations unchanged.
 */
package com.taobao.trip.commonui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll durations are scaled by a factor.
 */
public class SmoothScroller extends Scroller {
    private double durationFactor = 1.0;

    public SmoothScroller(Context context) {
        super(context);
    }

    public SmoothScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @SuppressLint("NewApi")
    public SmoothScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    public void setScrollDurationFactor(double factor) {
        durationFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int: 250 × 2.0 gives 500, and 333 × 0.5 = 166.5 gives 166.
        super.startScroll(startX, startY, dx, dy, (int)(duration * durationFactor));
    }
}
