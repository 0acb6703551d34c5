/*
 * Provides pinch zoom and drag for a single picture using ImageView's matrix scale type. reset
 * computes baseMatrix, the fit-and-centre transform; drawMatrix starts as a copy and accumulates
 * pinch scales and drags, while scale tracks the zoom relative to the fit. Every change passes
 * through applyMatrix, which shifts the picture so no gap opens at an edge. Once zoomed, the view
 * asks its parent not to intercept touches, so a container such as a ViewPager does not take over
 * the drag.
 */
package com.zenvelix.photoselect.polites;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view the user can zoom with two fingers and pan with one. The picture starts fitted and
 * centred; a double tap returns to that fit. Taps still reach the click listener.
 */
public class GestureImageView extends ImageView {

    /**
     * Zoom is clamped to between 1 and MAX_SCALE times the fitted size, so the picture never
     * shrinks below the fit.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    /**
     * Zoom relative to baseMatrix, where 1 means fitted. It is kept separately because drawMatrix
     * also contains the fit scale.
     */
    private float scale = 1f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The clamped target is turned back into a step factor: at scale 3.5 a pinch
                // factor of 1.5 targets 5.25, which clamps to 4, so the matrix is scaled by 4/3.5,
                // about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                // Scaling about the focus point keeps the spot between the fingers in place before
                // applyMatrix corrects the edges.
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning happens only when zoomed. The distances are the scroll offsets the
                // detector reports since the last event, hence the negation.
                if (scale > 1f) {
                    drawMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap discards zoom and pan and returns to the fit.
                reset();
                return true;
            }

            // The tap is confirmed only after the double-tap window passes, so a double tap does
            // not also fire a click.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * A new drawable has a new intrinsic size, so the fit is recomputed and any zoom is dropped.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    /**
     * The fit depends on the view size. Before layout the size is 0, and reset leaves baseMatrix
     * as identity until this runs.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /**
     * Both detectors see every event, and the event is always consumed so the rest of the gesture
     * keeps arriving even when neither detector acted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The request is made only while zoomed; at the fit, a parent such as a ViewPager can
        // still take horizontal swipes.
        if (scale > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * Fits the picture inside the view and centres it.
     */
    public void reset() {
        if (baseMatrix == null) {
            // Called from ImageView's constructor, before this class's fields exist.
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // A missing drawable or any zero size leaves baseMatrix as identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller ratio fits the whole picture: a 1000x500 image in a 400x400 area gets a
            // fit of 0.4, is drawn at 400x200, and is offset by (0, 100) plus padding.
            float fit = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                    (float) viewHeight / drawable.getIntrinsicHeight());
            baseMatrix.postScale(fit, fit);
            baseMatrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * fit) / 2f + getPaddingLeft(),
                    (viewHeight - drawable.getIntrinsicHeight() * fit) / 2f + getPaddingTop());
        }
        // scale is reset together with drawMatrix so the two stay in step.
        scale = 1f;
        drawMatrix.set(baseMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Keeps the zoomed picture covering the view where it is large enough, and centred where it
     * is not.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Maps the drawable's own rectangle through the current matrix to get its on-screen
            // bounds.
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = 0;
            float dy = 0;
            int width = getWidth();
            int height = getHeight();
            // Handled per axis: a picture narrower than the view is centred; otherwise a gap at
            // either edge is closed. For a width of 400 and bounds from 100 to 900, left is
            // greater than 0, so dx is -100.
            if (bounds.width() <= width) {
                dx = (width - bounds.width()) / 2f - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < width) {
                dx = width - bounds.right;
            }
            if (bounds.height() <= height) {
                dy = (height - bounds.height()) / 2f - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < height) {
                dy = height - bounds.bottom;
            }
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
