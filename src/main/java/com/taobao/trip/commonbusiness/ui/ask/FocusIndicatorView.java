/*
 * Draws a tap-to-focus frame: a square stroked in #FFE033, with a short tick pointing inward from
 * the middle of each side. startFocusAnimation centres a square 72 dp wide on the given point and
 * shrinks it from 1.2 to 1.0 times that width over 300 ms, redrawing on each frame. updateExposure
 * clamps a value to 0–100 and redraws, while onDraw paints only the focus frame.
 */
package com.taobao.trip.commonbusiness.ui.ask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.trip.commonui.util.UIUtils;

public class FocusIndicatorView extends View {
    private static final int ANIM_DURATION = 300;

    private Paint mFocusPaint;
    private Paint mExposurePaint;
    private RectF mFocusRect = new RectF();
    private RectF mExposureRect = new RectF();
    private ValueAnimator mScaleAnimator;
    private int mLineLength;
    private int mFrameWidth;
    /**
     * Starts at the middle of the 0–100 range that updateExposure clamps to.
     */
    private float exposureProgress = 50;

    public FocusIndicatorView(Context context) {
        super(context);
        initPaints();
    }

    public FocusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FocusIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // Tick length (5 dp) and frame width (72 dp) are converted to pixels once, here.
        mLineLength = UIUtils.dip2px(5);
        mFrameWidth = UIUtils.dip2px(72);

        mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFocusPaint.setStyle(Paint.Style.STROKE);
        // Stroke width 4 is in pixels, not dp.
        mFocusPaint.setStrokeWidth(4);
        mFocusPaint.setColor(Color.parseColor("#FFE033"));
    }

    public int getFocusWidth() {
        return mFrameWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFocusRect == null) return;

        canvas.drawRect(mFocusRect, mFocusPaint);

        float cx = mFocusRect.centerX();
        float cy = mFocusRect.centerY();

        // 上
        canvas.drawLine(cx, mFocusRect.top, cx, mFocusRect.top + mLineLength, mFocusPaint);
        // 下
        canvas.drawLine(cx, mFocusRect.bottom - mLineLength, cx, mFocusRect.bottom, mFocusPaint);
        // 左
        canvas.drawLine(mFocusRect.left, cy, mFocusRect.left + mLineLength, cy, mFocusPaint);
        // 右
        canvas.drawLine(mFocusRect.right - mLineLength, cy, mFocusRect.right, cy, mFocusPaint);

    }

    public void startFocusAnimation(float x, float y) {
        int half = mFrameWidth / 2;

        // The rect is set at full size first only to fix its centre; the animator reads centerX
        // and centerY each frame and changes just the size.
        mFocusRect.set(x - half, y - half, x + half, y + half);
        mExposureRect.set(
                mFocusRect.right + 20,
                mFocusRect.top - 30,
                mFocusRect.right + 40,
                mFocusRect.bottom + 30
        );

        // A running animation is cancelled so that two update listeners never resize the same rect
        // at once.
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            mScaleAnimator.cancel();
        }

        mScaleAnimator = ValueAnimator.ofFloat(1.2f, 1.0f);
        mScaleAnimator.setDuration(ANIM_DURATION);
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                float cx = mFocusRect.centerX();
                float cy = mFocusRect.centerY();
                // The half-width is truncated to whole pixels; for example, a 144 px frame at
                // scale 1.2 gives (int) 86.4 = 86, so the first frame is 172 px wide.
                int newHalf = (int) ((mFrameWidth * scale) / 2);
                mFocusRect.set(cx - newHalf, cy - newHalf, cx + newHalf, cy + newHalf);
                invalidate();
            }
        });
        mScaleAnimator.start();
    }

    public void updateExposure(float progress) {
        // Clamps to 0–100; for example, 130 becomes 100 and -5 becomes 0.
        this.exposureProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

}
