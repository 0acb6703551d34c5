/*
 * The step runnable reposts itself while rolling. Each run adds fractionSpeed percent to fraction.
 * When fraction reaches 1, the digit moves on by one in the current mode and fraction goes back to
 * 0. The loop stops once number equals targetNumber. onDraw draws the current digit and the next
 * one, both shifted by fraction times the content height and clipped to the content area. With the
 * defaults, each digit takes about ten steps of 15 ms. In DOWN mode, rolling from 3 to 7 passes
 * through 2, 1, 0, 9 and 8.
 */
package com.taobao.trip.commonui.train;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One digit that rolls, like a counter wheel, from its number to its target number: each step
 * moves the next digit in (from below in UP mode, from above in DOWN mode) by fractionSpeed
 * percent of the digit's height every postTimeSpeed milliseconds.
 */
public class TrainAutoScrollSingleNumTextView extends View {

    /**
     * UP counts up (9 rolls over to 0), DOWN counts down (0 rolls over to 9).
     */
    public enum Mode {
        UP, DOWN
    }

    public enum TextTypeface {
        NORMAL, BOLD
    }

    private static final int DEFAULT_TEXT_SIZE_SP = 18;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private int number;
    private int targetNumber;
    /**
     * The delay in milliseconds between two steps.
     */
    private int postTimeSpeed = 15;
    /**
     * The percent of the digit height that each step moves.
     */
    private int fractionSpeed = 10;
    private Mode mode = Mode.UP;
    /**
     * How far, 0 to 1, the next digit has moved in.
     */
    private float fraction;
    /**
     * Keeps step from being posted twice. setTargetNumber sets it; it is cleared when the target
     * is reached or the view is detached.
     */
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The target is checked before moving, so the roll stops exactly on it, and fraction
            // is reset so the digit rests centred.
            if (number == targetNumber) {
                running = false;
                fraction = 0;
                invalidate();
                return;
            }
            fraction += fractionSpeed / 100f;
            // Whatever fraction passes 1 by is dropped, so each new digit starts from rest.
            if (fraction >= 1f) {
                fraction = 0;
                number = nextNumber(number);
            }
            invalidate();
            postDelayed(this, postTimeSpeed);
        }
    };

    public TrainAutoScrollSingleNumTextView(Context context) {
        this(context, null);
    }

    public TrainAutoScrollSingleNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF333333);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
    }

    private int nextNumber(int n) {
        // Adding 9 instead of subtracting 1 takes 0 to 9 in DOWN mode without a negative
        // remainder. In UP mode, 9 goes to 0.
        return mode == Mode.UP ? (n + 1) % 10 : (n + 9) % 10;
    }

    public void setPostTimeSpeed(int postTimeSpeed) {
        this.postTimeSpeed = Math.max(1, postTimeSpeed);
    }

    public void setFractionSpeed(int fractionSpeed) {
        // The value is clamped to 1 to 100. At 100, one step moves a whole digit in.
        this.fractionSpeed = Math.max(1, Math.min(100, fractionSpeed));
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextTypeface(TextTypeface typeface) {
        paint.setTypeface(typeface == TextTypeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        requestLayout();
        invalidate();
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.UP : mode;
    }

    /**
     * The digit shown now, 0 to 9.
     */
    public void setNumber(int number) {
        // 27 gives 7 and -3 gives 3. If a roll is running, it goes on from the new digit towards
        // the target.
        this.number = Math.abs(number) % 10;
        fraction = 0;
        invalidate();
    }

    /**
     * The digit to roll to, 0 to 9; rolling starts at once.
     */
    public void setTargetNumber(int targetNumber) {
        // While rolling, only the target changes, and the running step reads it on its next run. A
        // new roll is posted only when none is running and the target differs from the shown
        // digit.
        this.targetNumber = Math.abs(targetNumber) % 10;
        if (!running && number != this.targetNumber) {
            running = true;
            postDelayed(step, postTimeSpeed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.getTextBounds("0", 0, 1, textBounds);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The view is sized to the width of one "0" and to the font's full ascent-to-descent
        // height, plus padding. resolveSize then applies the parent's limits.
        int width = (int) Math.ceil(paint.measureText("0")) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // far enough to centre the glyph vertically.
        float baseline = getPaddingTop() + contentHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        // For example, with a content height of 40 px and fraction 0.3, both digits move 12 px.
        float shift = contentHeight * fraction;
        canvas.save();
        // The clip keeps the digit that is moving out, and the one moving in, from drawing over
        // the padding.
        canvas.clipRect(0, getPaddingTop(), getWidth(), getPaddingTop() + contentHeight);
        // In UP mode the current digit rises and the next one follows one content height below it.
        // At a fraction near 1, the next digit has almost reached the centre. DOWN mode mirrors
        // this from above.
        if (mode == Mode.UP) {
            canvas.drawText(String.valueOf(number), x, baseline - shift, paint);
            if (fraction > 0) {
                canvas.drawText(String.valueOf(nextNumber(number)), x, baseline - shift + contentHeight, paint);
            }
        } else {
            canvas.drawText(String.valueOf(number), x, baseline + shift, paint);
            if (fraction > 0) {
                canvas.drawText(String.valueOf(nextNumber(number)), x, baseline + shift - contentHeight, paint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop is stopped so it doesn't keep posting while detached. running is cleared so a
        // later setTargetNumber can start a new roll.
        removeCallbacks(step);
        running = false;
    }
}
