/*
 * Draws a fading dot at each touch position on one view. dispatchTouchEvent records the
 * coordinates and time of every incoming event in the traces queue and invalidates the view.
 * onCanvasDraw then draws each recorded point as an oval whose alpha drops linearly to zero over
 * two seconds. Expired points move to a reuse pool that obtainEvent takes from. The pressed flag,
 * set on DOWN and cleared on UP or CANCEL, picks green or red for the paint.
 */
package com.tmall.wireless.windowhook;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.view.DefaultViewLifeCycleListener;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 每个事件DOWN/MOVE/UP都会触发生成轨迹，记录点击位置并展示一个动画，该动画会在2s后消失
 */
public class TouchTracesImpl extends DefaultViewLifeCycleListener {
    /**
     * Points in arrival order with the oldest at the head; onCanvasDraw relies on this order to
     * stop trimming at the first live point.
     */
    Queue<SimpleMotionEvent> traces = new LinkedList<>();
    /**
     * Expired points are kept here for reuse by obtainEvent, which saves one allocation per touch
     * event.
     */
    Queue<SimpleMotionEvent> recycledEvents = new LinkedList<>();
    View view;
    private boolean pressed = false;
    final Paint paint;

    static {
        ReportUtil.a(-1292328307);
    }

    public TouchTracesImpl(View view) {
        this.view = view;
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.FILL);
        // SRC mode writes the oval's colour and alpha straight over the pixels beneath instead of
        // blending with them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if( action == MotionEvent.ACTION_DOWN){
            pressed = true;
        }
        // Every action is recorded as a point, not only DOWN, MOVE and UP.
        SimpleMotionEvent simpleMotionEvent = obtainEvent(ev.getX(), ev.getY());
        traces.add(simpleMotionEvent);
        // Invalidating starts the draw cycle, which onCanvasDraw keeps going while any point
        // remains.
        view.invalidate();
        if( action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP){
            pressed = false;
        }
        return false;
    }

    @Override
    public void onCanvasDraw(Canvas canvas) {
        SimpleMotionEvent event = null;
        // 移除并回收已超过2s的轨迹
        while ((event = traces.peek()) != null && !isAlive(event)) {
            event = traces.poll();
            drawTrace(canvas, event);
            recycleEvent(event);
        }
        for (SimpleMotionEvent simpleMotionEvent : traces) {
            drawTrace(canvas, simpleMotionEvent);
        }
        if(pressed){
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.RED);
        }
        // Asking for another frame while points remain lets the fade advance without further
        // touches; once the queue is empty, redrawing stops.
        if (!traces.isEmpty()) {
            view.invalidate();
        }
    }

    private void drawTrace(Canvas canvas, SimpleMotionEvent simpleMotionEvent) {
        // The oval spans 20 pixels on each side of the point; a touch at (100, 50) gives the box
        // 80,30 to 120,70.
        RectF rectF = new RectF(simpleMotionEvent.x - 20, simpleMotionEvent.y - 20, simpleMotionEvent.x + 20, simpleMotionEvent.y + 20);
        paint.setAlpha(getAlpha(simpleMotionEvent));
        canvas.drawOval(rectF, paint);
    }

    /**
     * Reuses a pooled point when one is available and overwrites all three fields, so no stale
     * value survives reuse.
     */
    private SimpleMotionEvent obtainEvent(float x, float y) {
        SimpleMotionEvent event = recycledEvents.poll();
        if (event == null) {
            event = new SimpleMotionEvent();
        }
        event.x = x;
        event.y = y;
        event.timeMillis = System.currentTimeMillis();
        return event;
    }

    private void recycleEvent(SimpleMotionEvent event) {
        recycledEvents.add(event);
    }

    /**
     * Alpha falls linearly from 255 at age 0. At 500 ms it is (2000 - 500) * 255 / 2000 = 191; at
     * 2000 ms or more it is 0.
     */
    private int getAlpha(SimpleMotionEvent event) {
        long timeMillis = System.currentTimeMillis();
        if (timeMillis - event.timeMillis < 2000) {
            return (int) (2000 - (timeMillis - event.timeMillis)) * 255 / 2000;
        } else {
            return 0;
        }
    }

    /**
     * The limit is inclusive, so a point exactly 2000 ms old is still kept even though getAlpha
     * already gives it 0.
     */
    private boolean isAlive(SimpleMotionEvent event) {
        long timeMillis = System.currentTimeMillis();
        return timeMillis - event.timeMillis <= 2000;
    }

    private static class SimpleMotionEvent {
        float x;
        float y;
        long timeMillis;

        static {
            ReportUtil.a(947125499);
        }

        public SimpleMotionEvent() {
        }
    }
}
