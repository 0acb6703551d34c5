package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that can turn its pages by itself every interval, with page turns slowed by a
 * duration factor. Auto scrolling pauses while a finger is on it. With touch intercepting on, it
 * keeps its drags from the scrolling parents.
 */
public class SmoothViewPager extends ViewPager {

    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SmoothScroller scroller;
    private long interval = 3000;
    private boolean autoScroll;
    private boolean pausedByTouch;
    private boolean interceptTouch;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public SmoothViewPager(Context context) {
        this(context, null);
    }

    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    /**
     * Puts a SmoothScroller in the place of ViewPager's own scroller, so its durations can be
     * scaled.
     */
    private void installScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new SmoothScroller(getContext(), INTERPOLATOR);
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /**
     * Page turns take factor times as long.
     */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    /**
     * Milliseconds between automatic page turns.
     */
    public void setInterval(long interval) {
        this.interval = Math.max(1, interval);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    /**
     * Starts turning the pages, the first time after delayTimeInMills.
     */
    public void startAutoScroll(long delayTimeInMills) {
        autoScroll = true;
        pausedByTouch = false;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        pausedByTouch = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Turns to the next page, back to the first after the last.
     */
    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (interceptTouch && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (autoScroll) {
                pausedByTouch = true;
                autoScroll = false;
                handler.removeCallbacks(scrollTask);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pausedByTouch) {
                startAutoScroll(interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }
}
