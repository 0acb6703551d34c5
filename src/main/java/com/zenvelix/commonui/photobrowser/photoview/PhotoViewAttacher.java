/*
 * Keeps three matrices. baseMatrix, rebuilt by update, fits the drawable at 1x; suppMatrix holds
 * the user's zoom and pan; their product, drawMatrix, is what the ImageView draws with. Touch
 * events feed a ScaleGestureDetector and a GestureDetector, whose callbacks post scales and
 * translations onto suppMatrix. They then call checkAndDisplayMatrix, which pulls the image back
 * into the view and pushes the matrix to it. A layout change or a new drawable calls update, which
 * resets the zoom to 1x.
 */
package com.zenvelix.commonui.photobrowser.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom between 1x and 3x, double tap to switch between 1x
 * and 2x, drag to move a zoomed image. At 1x the image fits the view, or with wrapWidth fills its
 * width from the top. A single tap on the image reports where it landed, as fractions of the
 * image's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Scales are those of suppMatrix alone, so 1 means the fitted base placement whatever the
     * image's pixel size. MID is the double-tap target and MAX the pinch limit.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused by getDisplayRect and returned from it, so its contents change on the next call.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    private boolean wrapWidth;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The MATRIX scale type is needed for setImageMatrix to decide where the image is drawn.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Taps outside the image are swallowed. Example: for an image drawn from x 100
                    // to 500, a tap at 300 reports 0.5.
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A scale below 2x goes to 2x, and anything else goes back to 1x; a pinch to 2.5x
                // followed by a double tap returns to 1x.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                animateScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > MIN_SCALE) {
                    // Scroll distances are positive when the finger moves left or up, so the image
                    // moves by their negation. At 1x the drag is left unhandled.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    checkAndDisplayMatrix();
                    return true;
                }
                return false;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Zooming in is allowed only below 3x and zooming out only above 1x. The factor is
                // clamped so the result stays within that range: at 2.8x a factor of 1.2 becomes
                // 3/2.8, about 1.07, landing on 3x.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, factor));
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
    }

    public void setWrapWidth(boolean wrapWidth) {
        this.wrapWidth = wrapWidth;
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // Takes the length of the first column of the scale part, which gives the scale even if
        // the matrix were rotated; with no rotation it equals the x scale.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, boolean animate) {
        float focusX = imageView.getWidth() / 2f;
        float focusY = imageView.getHeight() / 2f;
        if (animate) {
            animateScale(scale, focusX, focusY);
        } else {
            // setScale replaces the whole matrix, so any pan is dropped; checkAndDisplayMatrix
            // then keeps the image inside the view.
            suppMatrix.setScale(scale, scale, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * Recomputes the 1x placement for the current drawable and view size and resets the zoom.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        // Before layout the view has zero size, and some drawables report no intrinsic size; in
        // those cases baseMatrix stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            if (wrapWidth) {
                // Example: for a view 1080 by 1920 and an image 540 by 600, a scale of 2 gives a
                // height of 1200. That is below 1920, so the image moves down 360 to be centred; a
                // taller image keeps its top at 0.
                float scale = viewWidth / drawableWidth;
                baseMatrix.postScale(scale, scale);
                float scaledHeight = drawableHeight * scale;
                if (scaledHeight < viewHeight) {
                    baseMatrix.postTranslate(0, (viewHeight - scaledHeight) / 2f);
                }
            } else {
                // Fits the whole image, keeping its aspect, and centres it. Example: a 2000 by
                // 1000 image in a 1080 by 1920 view is scaled by 0.54 to 1080 by 540 and moved
                // down 690.
                baseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                        new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
            }
        }
        // Any zoom and pan are dropped whenever the placement is rebuilt.
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A zoomed image keeps its parent, such as a pager, from taking the drag.
        if (v.getParent() != null) {
            // Re-evaluated on every event: at 1x with one finger the parent may still intercept,
            // so it can take a one-finger swipe.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Returning true skips the view's own onTouchEvent, so click listeners set on the view
        // itself do not fire. Long presses reach the listener given to setOnLongClickListener here
        // instead.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds rebuilds the placement, since update also resets the zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    private void animateScale(final float target, final float focusX, final float focusY) {
        final float start = getScale();
        ValueAnimator animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Each frame scales by the ratio of the new value to the current scale, so the
                // matrix reaches the animated value. Example from 1 to 2: frames at 1.5 and then
                // 1.8 post factors of 1.5 and 1.2. This works because checkAndDisplayMatrix only
                // translates.
                float factor = value / getScale();
                suppMatrix.postScale(factor, factor, focusX, focusY);
                checkAndDisplayMatrix();
            }
        });
        animator.start();
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Mapping the drawable's intrinsic bounds through the draw matrix gives the image's
        // rectangle in view coordinates.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom focus points and pans are in
        // view coordinates.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Keeps the image inside the view: centred along a side where it is smaller than the view,
     * otherwise with no gap at either edge.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = imageView.getWidth();
            float viewHeight = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            // Example: in a view 1080 wide, an image 2160 wide with its left edge at 50 moves by
            // -50 to close the gap. An image 800 wide is centred, with its left edge at 140.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = wrapWidth ? -rect.top + Math.max(0, (viewHeight - rect.height()) / 2f) : (viewHeight - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        // Runs even when there is no drawable, so the view always gets the current product.
        imageView.setImageMatrix(getDrawMatrix());
    }
}
