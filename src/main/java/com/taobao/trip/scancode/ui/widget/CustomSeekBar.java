/*
 * Turns a standard seek bar into a vertical, display-only bar. Measurement and size changes swap
 * width and height so the parent lays it out upright, and drawing rotates the canvas to match.
 * Touches are ignored, so progress moves only through setProgress.
 */
package com.taobao.trip.scancode.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class CustomSeekBar extends AppCompatSeekBar{

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and then shifting by the view height brings the horizontally
        // drawn bar into the upright bounds.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining every touch means users cannot drag the bar.
        return false;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                              int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Replays the swapped size change with the current dimensions so the superclass lays the
        // bar out again after each progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
