/*
 * Sums the absolute horizontal and vertical travel of a gesture from its down event. It declines
 * to intercept while the horizontal sum is larger; otherwise ScrollView's normal decision applies.
 */
package com.taobao.trip.commonbusiness.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that takes over a touch only when it moves more vertically than horizontally, so
 * horizontally scrolling children (pagers, carousels) keep their swipes.
 */
public class ScrollViewExtend extends ScrollView {
    /**
     * Summed travel since the last ACTION_DOWN rather than net displacement; each new down zeroes
     * it.
     */
    private float mXDistance;
    private float mYDistance;
    private float mLastX;
    private float mLastY;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXDistance = 0f;
                mYDistance = 0f;
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                mXDistance += Math.abs(curX - mLastX);
                mYDistance += Math.abs(curY - mLastY);
                mLastX = curX;
                mLastY = curY;
                // Example: moves of (10,2) then (-8,3) give x 18 and y 5, so the child keeps the
                // gesture although the net x is only 2. Ties go to super.
                if (mXDistance > mYDistance) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
