// Replacement for the UI kit's zoom scroller: animates a translation (x, y) and a scale from start values by deltas
// over a duration, eased by the given interpolator.
package com.taobao.uikit.extend.feature.view;

import android.os.SystemClock;
import android.view.animation.Interpolator;

public class TZoomScroller {
    private final Interpolator interpolator;
    private float startTransX;
    private float startTransY;
    private float startScale;
    private float deltaTransX;
    private float deltaTransY;
    private float deltaScale;
    private long startTime;
    private int duration;
    private boolean finished = true;
    private float currentTransX;
    private float currentTransY;
    private float currentScale;

    public TZoomScroller(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void startScroll(float startTransX, float startTransY, float startScale, float deltaTransX, float deltaTransY,
            float deltaScale, int duration) {
        this.startTransX = startTransX;
        this.startTransY = startTransY;
        this.startScale = startScale;
        this.deltaTransX = deltaTransX;
        this.deltaTransY = deltaTransY;
        this.deltaScale = deltaScale;
        this.duration = duration;
        this.startTime = SystemClock.uptimeMillis();
        this.currentTransX = startTransX;
        this.currentTransY = startTransY;
        this.currentScale = startScale;
        this.finished = false;
    }

    /**
     * Updates the current values; returns false once the animation has ended (the last call that
     * returns true sets the end values).
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float fraction;
        if (duration <= 0 || elapsed >= duration) {
            fraction = 1f;
            finished = true;
        } else {
            fraction = interpolator.getInterpolation((float) elapsed / duration);
        }
        currentTransX = startTransX + deltaTransX * fraction;
        currentTransY = startTransY + deltaTransY * fraction;
        currentScale = startScale + deltaScale * fraction;
        return true;
    }

    public float getCurrentTransX() {
        return currentTransX;
    }

    public float getCurrentTransY() {
        return currentTransY;
    }

    public float getCurrentScale() {
        return currentScale;
    }
}
