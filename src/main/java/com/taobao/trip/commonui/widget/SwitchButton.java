/*
 * Draws an on/off switch and flips it on click. The view is its own click listener: each click
 * toggles isSwitch, redraws and reports the new state, while setSwitch only redraws. onDraw
 * rebuilds the track from the current size and padding on every draw.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, coloured when on, with a round thumb at its right end when on
 * and at its left end when off. A tap flips it and tells the listener.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnSwitcherSwitchListener {
        void onSwitch(boolean isSwitch);
    }

    private static final int ON_COLOR = 0xFF47ABEF;
    private static final int OFF_COLOR = 0xFFDDDDDD;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean isSwitch;
    private OnSwitcherSwitchListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(Color.WHITE);
        // Another OnClickListener set later replaces this one and stops the toggling.
        setOnClickListener(this);
    }

    public void setOnSwitcherSwitchListener(OnSwitcherSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
        invalidate();
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    @Override
    public void onClick(View v) {
        // Flipped before the call, so the listener gets the new state.
        isSwitch = !isSwitch;
        invalidate();
        if (listener != null) {
            listener.onSwitch(isSwitch);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 50 by 30 dp plus padding, e.g. 100 by 60 px at density 2, then limited by resolveSize to
        // what the parent allows.
        int width = (int) (50 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (30 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Fully rounded ends: the corner radius is half the track height.
        float radius = track.height() / 2;
        trackPaint.setColor(isSwitch ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        // The thumb is inset from the track edge by at least 1 px: a 60 px track gives radius 30,
        // inset 3.75 and a thumb of radius 26.25 whose centre is 30 px from the end.
        float inset = Math.max(1f, radius / 8);
        float cx = isSwitch ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius - inset, thumbPaint);
    }
}
