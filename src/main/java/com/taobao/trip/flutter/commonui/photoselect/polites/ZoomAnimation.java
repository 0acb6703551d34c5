/*
 * Animates a zoom over a duration of 200, in the same time units as the intervals passed to
 * update. Each update call adds its interval to the elapsed time. It reports an interpolated scale
 * and image position to the listener and returns false once done. Start values are read from the
 * view on the first update after construction or reset, so reset is needed before reuse.
 */
package com.taobao.trip.flutter.commonui.photoselect.polites;

import android.graphics.PointF;

public class ZoomAnimation implements Animation {

    private ZoomAnimationListener listener;

    private boolean needsInit = true;

    private float pivotX, pivotY;
    private float targetScale;
    private float startScale;
    private float startX, startY;
    private float deltaX, deltaY;
    private float deltaScale;
    private long duration = 200L;
    private long elapsed = 0L;

    @Override
    public boolean update(GestureImageView view, long interval) {

        // Start state is captured lazily on the first frame, so the animation uses the view's
        // scale and position at the moment it actually runs.
        if (needsInit) {
            needsInit = false;

            startX = view.getImageX();
            startY = view.getImageY();
            startScale = view.getScale();
            // targetScale multiplies the current scale. From scale 2 with targetScale 1.5 the end
            // scale is 3, so deltaScale is 1. A targetScale of 1 or less takes the zoom-out
            // branch.
            deltaScale = (targetScale * startScale) - startScale;

            if (deltaScale > 0) {

                // Zooming in: move the image away from the pivot point by the scale factor
                VectorF vec = new VectorF();
                vec.setStart(new PointF(pivotX, pivotY));
                vec.setEnd(new PointF(startX, startY));

                vec.computeAngle();
                // The image origin ends targetScale times as far from the pivot, along the
                // direction MathUtils computes from the pivot to the start position.
                vec.length = vec.computeLength() * targetScale;
                vec.computeEnd();

                deltaX = vec.end.x - startX;
                deltaY = vec.end.y - startY;

            } else {

                // Zooming out: move the image back to the view's centre
                deltaX = view.getCenterX() - startX;
                deltaY = view.getCenterY() - startY;
            }
        }

        elapsed += interval;

        float percent = (float)elapsed / duration;

        // The last frame uses the full deltas rather than percent, so the end state is exact even
        // when elapsed overshoots the duration.
        if (percent >= 1.0f) {
            float curScale = startScale + deltaScale;
            float curX = startX + deltaX;
            float curY = startY + deltaY;

            if (listener != null) {
                listener.onAnimationUpdate(curScale, curX, curY);
                listener.onAnimationEnd();
            }

            return false;

        } else {

            // Nothing is reported while elapsed is still zero, for example on a first call with
            // interval 0.
            if (percent > 0) {

                float curScale = startScale + percent * deltaScale;
                float curX = startX + percent * deltaX;
                float curY = startY + percent * deltaY;

                if (listener != null) {
                    listener.onAnimationUpdate(curScale, curX, curY);
                }
            }
        }

        return true;
    }

    /**
     * Only the timing and start state are cleared; target, pivot and listener stay as set.
     */
    public void reset() {
        needsInit = true;
        elapsed = 0;
    }

    public void setTargetScale(float targetScale) {
        this.targetScale = targetScale;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setListener(ZoomAnimationListener listener) {
        this.listener = listener;
    }
}
