/*
 * Crop frame overlay. Whenever the view size changes, the frame rect is reset to an inset of a
 * tenth on each side. onDraw fills everything outside the frame with translucent black and
 * outlines the frame in white. On down, touch handling grabs the nearest corner within 30 dp,
 * moves it on each move, and on up or cancel reports a copy of the rect. The listener hears drag
 * ends and resets only; moves in between only redraw.
 */
package com.taobao.trip.commonbusiness.ui.ask.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.trip.commonbusiness.ui.ask.crop.callback.OverlayViewChangeListener;

/**
 * Dims everything outside the crop frame and lets the user drag the frame's corners. Touches away
 * from the corners pass through to the image below.
 */
public class OverlayView extends View {
    /**
     * Fraction of the width and height left on each side by resetCropRect; at 1000×800 px the
     * frame is (100, 80, 900, 720).
     */
    private static final float DEFAULT_INSET_RATIO = 0.1f;

    private final RectF mCropViewRect = new RectF();
    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mDimPath = new Path();
    /**
     * Both values are converted from dp at construction: mTouchThreshold is the radius around a
     * corner that still grabs it, and mMinSize is the smallest frame side that moveCorner keeps.
     */
    private final float mTouchThreshold;
    private final float mMinSize;
    private OverlayViewChangeListener mOverlayViewChangeListener;
    /**
     * 0 top left, 1 top right, 2 bottom right, 3 bottom left, -1 none.
     */
    private int mCurrentCorner = -1;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDimPaint.setColor(Color.parseColor("#99000000"));
        mDimPaint.setStyle(Paint.Style.FILL);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(dp(2));
        mTouchThreshold = dp(30);
        mMinSize = dp(50);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        mOverlayViewChangeListener = listener;
    }

    /**
     * Returns the live rect, not a copy; a caller that changes it changes the frame, and
     * PissarroCropView reads it directly.
     */
    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    /**
     * Puts the frame back to the view inset by a tenth on every side.
     */
    public void resetCropRect() {
        float insetX = getWidth() * DEFAULT_INSET_RATIO;
        float insetY = getHeight() * DEFAULT_INSET_RATIO;
        mCropViewRect.set(insetX, insetY, getWidth() - insetX, getHeight() - insetY);
        invalidate();
        if (mOverlayViewChangeListener != null) {
            // A copy is passed, so the listener's changes to it don't touch the frame.
            mOverlayViewChangeListener.onCropRectUpdated(new RectF(mCropViewRect));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCropRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDimPath.reset();
        // EVEN_ODD turns the inner rect into a hole in the outer one, so only the area outside the
        // frame is dimmed.
        mDimPath.setFillType(Path.FillType.EVEN_ODD);
        mDimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mDimPath.addRect(mCropViewRect, Path.Direction.CW);
        canvas.drawPath(mDimPath, mDimPaint);
        canvas.drawRect(mCropViewRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentCorner = findCorner(x, y);
                // Returning false when no corner is near lets this down, and so the rest of the
                // gesture, go to the views below, such as the image.
                return mCurrentCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentCorner == -1) {
                    return false;
                }
                // The finger position is clamped into the view, so a corner can't be dragged
                // outside it.
                moveCorner(Math.max(0, Math.min(getWidth(), x)), Math.max(0, Math.min(getHeight(), y)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentCorner != -1) {
                    mCurrentCorner = -1;
                    if (mOverlayViewChangeListener != null) {
                        mOverlayViewChangeListener.onCropRectUpdated(new RectF(mCropViewRect));
                    }
                    return true;
                }
                return false;
            default:
                // Other actions, such as a second pointer, are consumed only while a corner is
                // held.
                return mCurrentCorner != -1;
        }
    }

    private int findCorner(float x, float y) {
        float[][] corners = {
                {mCropViewRect.left, mCropViewRect.top},
                {mCropViewRect.right, mCropViewRect.top},
                {mCropViewRect.right, mCropViewRect.bottom},
                {mCropViewRect.left, mCropViewRect.bottom}};
        int found = -1;
        // Starting at the threshold means only corners within it count. Example: threshold 90 px,
        // touch 40 px from top left and 60 px from top right picks 0.
        double closest = mTouchThreshold;
        for (int i = 0; i < corners.length; i++) {
            double distance = Math.hypot(x - corners[i][0], y - corners[i][1]);
            if (distance <= closest) {
                closest = distance;
                found = i;
            }
        }
        return found;
    }

    private void moveCorner(float x, float y) {
        switch (mCurrentCorner) {
            case 0:
                // Each corner moves its two edges but stops mMinSize short of the opposite edges.
                // Example: right 500 and min 150 px; dragging left to 420 sets left to 350.
                mCropViewRect.left = Math.min(x, mCropViewRect.right - mMinSize);
                mCropViewRect.top = Math.min(y, mCropViewRect.bottom - mMinSize);
                break;
            case 1:
                mCropViewRect.right = Math.max(x, mCropViewRect.left + mMinSize);
                mCropViewRect.top = Math.min(y, mCropViewRect.bottom - mMinSize);
                break;
            case 2:
                mCropViewRect.right = Math.max(x, mCropViewRect.left + mMinSize);
                mCropViewRect.bottom = Math.max(y, mCropViewRect.top + mMinSize);
                break;
            case 3:
                mCropViewRect.left = Math.min(x, mCropViewRect.right - mMinSize);
                mCropViewRect.bottom = Math.max(y, mCropViewRect.top + mMinSize);
                break;
            default:
                break;
        }
    }
}
