/*
 * Image view that places its picture only through its own matrix. resetImage scales the bitmap to
 * fit inside the crop rect, or the whole view when that rect is empty, and centres it. postScale,
 * postRotate and postTranslate then add to the matrix and push it to the view. A fit is redone on
 * the first layout after setImageBitmap and on any changed layout. One finger drags and two
 * fingers zoom, with the zoom kept between the fitted scale and ten times it; the listener hears
 * loads, angle and scale.
 */
package com.taobao.trip.commonbusiness.ui.ask.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a bitmap through a matrix that the user moves with one finger and zooms with two. The
 * bitmap is first fitted into the crop rect (or the whole view when there is none).
 */
public class TransformImageView extends AppCompatImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    /**
     * Upper zoom limit as a multiple of mMinScale, the fitted scale; with a fitted scale of 0.5,
     * zooming stops at 5.
     */
    private static final float MAX_SCALE_MULTIPLIER = 10f;

    private final Matrix mCurrentImageMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private final RectF mCropRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private TransformImageListener mTransformImageListener;
    private Bitmap mBitmap;
    /**
     * Set by setImageBitmap and cleared by resetImage, so a bitmap set before the view has a size
     * is fitted on the next layout.
     */
    private boolean mNeedFit;
    private float mMinScale;
    private float mLastX;
    private float mLastY;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                float target = getCurrentScale() * scaleFactor;
                // A step that would leave the range is dropped whole rather than clamped, so the
                // scale may stop short of the exact limit. Returning true still makes the detector
                // measure the next factor from this event.
                if (target < mMinScale || target > mMinScale * MAX_SCALE_MULTIPLIER) {
                    return true;
                }
                postScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        mNeedFit = true;
        if (getWidth() > 0 && getHeight() > 0) {
            resetImage();
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * The crop frame the image is fitted into and kept under.
     */
    public void setCropRect(RectF cropRect) {
        if (cropRect != null) {
            mCropRect.set(cropRect);
        }
    }

    public Matrix getCurrentImageMatrix() {
        // Returns a copy, so callers such as getCroppedBitmap can't change the shown transform.
        return new Matrix(mCurrentImageMatrix);
    }

    /**
     * The rotation of the image in degrees, clockwise positive.
     */
    public float getCurrentAngle() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        // With rotation θ and scale s, MSCALE_X is s·cosθ and MSKEW_X is −s·sinθ, so atan2 gives
        // −θ and the negation restores it; a 90° turn gives 90.
        return (float) -(Math.atan2(mMatrixValues[Matrix.MSKEW_X], mMatrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public float getCurrentScale() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        // Length of the first column (s·cosθ, s·sinθ), so rotation doesn't change it: a scale of 2
        // turned 30° still gives 2.
        return (float) Math.sqrt(Math.pow(mMatrixValues[Matrix.MSCALE_X], 2) + Math.pow(mMatrixValues[Matrix.MSKEW_Y], 2));
    }

    /**
     * Fits the bitmap, unrotated, into the crop rect and centres it.
     */
    public void resetImage() {
        mNeedFit = false;
        mCurrentImageMatrix.reset();
        // Without a bitmap or a size the matrix stays identity, and mMinScale keeps its previous
        // value.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            setImageMatrix(mCurrentImageMatrix);
            return;
        }
        // Example: bounds 800×600 and a 1600×900 bitmap give scale min(0.5, 0.667) = 0.5, an
        // 800×450 image whose top sits 75 px below the bounds' top.
        RectF bounds = mCropRect.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : new RectF(mCropRect);
        float scale = Math.min(bounds.width() / mBitmap.getWidth(), bounds.height() / mBitmap.getHeight());
        mMinScale = scale;
        mCurrentImageMatrix.postScale(scale, scale);
        mCurrentImageMatrix.postTranslate(bounds.centerX() - mBitmap.getWidth() * scale / 2,
                bounds.centerY() - mBitmap.getHeight() * scale / 2);
        setImageMatrix(mCurrentImageMatrix);
        if (mTransformImageListener != null) {
            mTransformImageListener.onLoadComplete();
            mTransformImageListener.onRotate(getCurrentAngle());
            mTransformImageListener.onScale(getCurrentScale());
        }
    }

    public void postScale(float deltaScale, float px, float py) {
        mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(mCurrentImageMatrix);
        if (mTransformImageListener != null) {
            mTransformImageListener.onScale(getCurrentScale());
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        mCurrentImageMatrix.postRotate(deltaAngle, px, py);
        setImageMatrix(mCurrentImageMatrix);
        if (mTransformImageListener != null) {
            mTransformImageListener.onRotate(getCurrentAngle());
        }
    }

    public void postTranslate(float dx, float dy) {
        mCurrentImageMatrix.postTranslate(dx, dy);
        setImageMatrix(mCurrentImageMatrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed is true whenever the position or size changed, so such a layout also discards
        // the user's zoom, rotation and drag.
        if (mNeedFit || changed) {
            resetImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches are refused and go to the parent.
        if (mBitmap == null) {
            return false;
        }
        // The detector sees every event first, so isInProgress below reflects this event.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No pan while more than one finger is down or a pinch is running.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the last position moves to a finger that stays, so the next
                // move doesn't jump: index 1 if index 0 lifted, else index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consumes every event while a bitmap is set, so later moves of the gesture keep arriving.
        return true;
    }
}
