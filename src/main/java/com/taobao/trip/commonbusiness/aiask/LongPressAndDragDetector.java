/*
 * Turns raw touch events on one view into click, long press, long-press drag and long-press end
 * callbacks. The constructor installs the view's touch listener, replacing any earlier one, and a
 * main-looper Handler runs the long-press runnable 500 ms after each ACTION_DOWN unless moving
 * beyond the slop or lifting the finger removes it first. The touch fields are shared between the
 * touch listener and that runnable, and every DOWN, MOVE, UP and CANCEL is consumed.
 */
package com.taobao.trip.commonbusiness.aiask;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public class LongPressAndDragDetector {

    private static final long LONG_PRESS_TIMEOUT = 500; // 设置为500毫秒
    private static final float TOUCH_SLOP = 10; // 设置触摸滑动的阈值
    /**
     * Raw screen coordinates of the ACTION_DOWN, used to measure total travel against TOUCH_SLOP
     * before the long press fires.
     */
    float initialX;
    float initialY;

    /**
     * Coordinates of the previous event, used to compute per-event drag deltas once the long press
     * is active.
     */
    float lastX;
    float lastY;
    /**
     * isLongPressed is set only by longPressRunnable, isMoved only when the slop is exceeded
     * first; both are reset on each ACTION_DOWN.
     */
    boolean isLongPressed = false;
    boolean isMoved = false;
    private View targetView;
    private Handler handler;
    OnLongPressListener listener;

    public LongPressAndDragDetector(View targetView) {
        this.targetView = targetView;
        this.handler = new Handler(Looper.getMainLooper());

        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = event.getRawX();
                        initialY = event.getRawY();
                        lastX = initialX;
                        lastY = initialY;
                        isLongPressed = false;
                        isMoved = false;

                        // 使用Handler来检测长按事件
                        handler.postDelayed(longPressRunnable, LONG_PRESS_TIMEOUT);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float currentX = event.getRawX();
                        float currentY = event.getRawY();
                        float deltaX = currentX - lastX;
                        float deltaY = currentY - lastY;

                        // Moving past the slop before the timeout cancels the pending long press.
                        // isLongPressed stays false and isMoved is set, so releasing afterwards
                        // reports no onClick.
                        if (!isLongPressed) {
                            // Distance is measured from the down point, not the last event, so
                            // small moves add up: from (100,100), a move to (106,108) is exactly
                            // 10 and keeps the press pending, while (107,108) is about 10.6 and
                            // cancels it.
                            float moveDistance = (float) Math.sqrt(
                                    (currentX - initialX) * (currentX - initialX) +
                                            (currentY - initialY) * (currentY - initialY));

                            if (moveDistance > TOUCH_SLOP) {
                                isLongPressed = false;
                                isMoved = true;
                                handler.removeCallbacks(longPressRunnable);
                            }
                        } else {

                            // After the long press, each move reports only the delta since the
                            // previous event, so summing the deltas gives the total drag.
                            if (listener != null) {
                                listener.onLongPressDrag(v, event, deltaX, deltaY);
                            }
                        }

                        // lastX and lastY are updated on every move, including before the long
                        // press, so the first drag delta is measured from the latest position
                        // rather than from the down point.
                        lastX = currentX;
                        lastY = currentY;
                        return true;

                    case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP and also reports onLongPressEnd, but never
                    // onClick.
                    case MotionEvent.ACTION_CANCEL:
                        if (isLongPressed && listener != null) {
                            listener.onLongPressEnd(v, event);
                        }
                        // A click needs a lift with no long press and no slop-exceeding move, i.e.
                        // a release within 500 ms that never travelled more than 10 px from the
                        // down point.
                        if (!isLongPressed && !isMoved && listener != null
                                && event.getAction() == MotionEvent.ACTION_UP) {
                            listener.onClick(v, event);
                        }

                        // isMoved is left as it is here; the next ACTION_DOWN resets it.
                        isLongPressed = false;

                        // Removing the runnable on release stops a long press from firing after a
                        // short tap.
                        handler.removeCallbacks(longPressRunnable);
                        return true;
                }
                // Other actions are left unconsumed.
                return false;
            }
        });
    }

    // 用Runnable来触发长按
    private final Runnable longPressRunnable = new Runnable() {
        // Runs on the main looper 500 ms after the down unless removed; the callback gets the
        // target view and a null event because no touch event triggers it.
        @Override
        public void run() {
            isLongPressed = true;
            if (listener != null) {
                listener.onLongPress(targetView, null);
            }
        }
    };

    public void setOnLongPressListener(OnLongPressListener listener) {
        this.listener = listener;
    }

    public interface OnLongPressListener {
        void onLongPress(View view, MotionEvent event);

        void onLongPressDrag(View view, MotionEvent event, float deltaX, float deltaY);

        void onLongPressEnd(View view, MotionEvent event);

        void onClick(View view, MotionEvent event);
    }
}
