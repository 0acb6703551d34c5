/*
 * Seek bar used only to display progress: its touch handler ignores every gesture, so progress is
 * set from code.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Seek bar that only shows progress: touches never move it.
 */
public class SeekBarNoAllowDragView extends SeekBar {

    public SeekBarNoAllowDragView(Context context) {
        super(context);
    }

    public SeekBarNoAllowDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarNoAllowDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling super, so the thumb never moves and the touch goes back to
        // the parent views.
        return false;
    }
}
