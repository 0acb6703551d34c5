/*
 * Turns a root view's raw touch and key events into click and back-key callbacks on an
 * OnEventListener. dispatchTouchEvent runs a small state machine on waitingUpEvent. A down event
 * records its point, sets the flag and posts upEventTimer for 250 ms later. A move or up more than
 * 100 px from the down point on either axis, a cancel, or the timer firing clears the flag. An up
 * that arrives while the flag is set and near the down point becomes onClick. Both dispatch
 * methods return false on every path of their own, so they never consume the event.
 */
package com.alibaba.androidimonkey.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DispatchEventHelper {
    public static transient volatile IpChange $ipChange;
    /**
     * True between an accepted down event and the up, cancel, long move or timer that ends it;
     * while false, only a down event is processed.
     */
    private boolean waitingUpEvent = false;
    /**
     * Down point truncated to int; each later move or up is compared with it, one axis at a time.
     */
    private int downX = 0;
    private int downY = 0;
    private int lastX = 0;
    private int lastY = 0;

    private OnEventListener listener;
    /**
     * Bound to the looper of the thread that constructs the helper, so upEventTimer runs on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Sets the 250 ms click window: if the up has not come by then, the pending click is dropped,
     * so a long press produces no onClick.
     */
    private Runnable upEventTimer = new Runnable() {

        public static transient volatile IpChange $ipChange;

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                change.ipc$dispatch("run.()V", new Object[]{this});
                return;
            }

            // Reaches the outer instance's flag through the static accessors.
            if (isWaitingUpEvent(DispatchEventHelper.this)) {
                LogUtil.logEvent("dispatchTouchEvent：The mTimerForUpEvent has executed, so set the mIsWaitUpEvent as false");
                setWaitingUpEvent(DispatchEventHelper.this, false);
            } else {
                LogUtil.logEvent("dispatchTouchEvent：The mTimerForUpEvent has executed, mIsWaitUpEvent is false,so do nothing");
            }

        }
    };

    static {
        ReportUtil.a(1315585103);
    }

    public static boolean isWaitingUpEvent(DispatchEventHelper helper) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/utils/DispatchEventHelper;)Z", new Object[]{helper})).booleanValue();
        }

        return helper.waitingUpEvent;
    }

    /**
     * Returns the value just written, not the previous one.
     */
    public static boolean setWaitingUpEvent(DispatchEventHelper helper, boolean waiting) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/utils/DispatchEventHelper;Z)Z", new Object[]{helper, new Boolean(waiting)})).booleanValue();
        }
        helper.waitingUpEvent = waiting;
        return waiting;
    }

    /**
     * Only the release of the back key reaches the listener; its press and every other key are
     * ignored.
     */
    public boolean onKeyEvent(KeyEvent ev) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("a.(Landroid/view/KeyEvent;)Z", new Object[]{this, ev})).booleanValue();
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_UP) {
            LogUtil.logEvent("dispatchKeyEvent：" + ev);

            if (listener != null) {
                listener.onKeyEvent(ev);
            }
        }
        return false;
    }


    public boolean dispatchTouchEvent(View rootView, MotionEvent ev) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Boolean) change.ipc$dispatch("a.(Landroid/view/View;Landroid/view/MotionEvent;)Z", new Object[]{this, rootView, ev})).booleanValue();
        }
        // When no click is pending, anything but a new down event is dropped before the switch.
        if (!waitingUpEvent && ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                waitingUpEvent = true;
                // Once this timer clears the flag, an up arriving more than 250 ms after this down
                // is dropped by the early return.
                handler.postDelayed(upEventTimer, 250L);
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                // One axis alone past 100 cancels: a move from (10,10) to (120,20) gives dx 110,
                // so the click is dropped and events are ignored until the next down.
                if (Math.abs(lastX - downX) > 100 || Math.abs(lastY - downY) > 100) {
                    waitingUpEvent = false;
                    handler.removeCallbacks(upEventTimer);
                    LogUtil.logEvent("dispatchTouchEvent：The move distance too far:cancel the click");
                }
                break;
            case MotionEvent.ACTION_UP:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                // Same 100-pixel test on release. When it passes, onClick gets the up point, not
                // the down point, e.g. down (50,50) and up (90,60) click at (90,60).
                if (Math.abs(lastX - downX) > 100 || Math.abs(lastY - downY) > 100) {
                    waitingUpEvent = false;
                    handler.removeCallbacks(upEventTimer);
                    LogUtil.logEvent("dispatchTouchEvent：The touch down and up distance too far:cancel the click");
                    return false;
                }

                //点击事件的判断
                waitingUpEvent = false;
                // Removing the timer keeps it from running after the click has been reported.
                handler.removeCallbacks(upEventTimer);
                LogUtil.logEvent("dispatchTouchEvent：" + ev);
                if (listener != null) {
                    // The listener is optional; without one, the click is only logged.
                    listener.onClick(lastX, lastY, rootView);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                waitingUpEvent = false;
                handler.removeCallbacks(upEventTimer);
                LogUtil.logEvent("dispatchTouchEvent：The touch cancel state:cancel the click");
                break;
            default:
                // Any other action that arrives while a click is pending is only logged and leaves
                // the state unchanged.
                LogUtil.logEvent("dispatchTouchEvent：irrelevant MotionEvent state:" + ev.getAction());
        }
        return false;
    }


    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnEventListener(OnEventListener listener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Lcom/alibaba/androidimonkey/utils/DispatchEventHelper$OnEventListener;)V", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    /**
     * Receives the release point of each accepted click with its root view, and each back-key
     * release event.
     */
    public interface OnEventListener {
        void onClick(int x, int y, View rootView);

        void onKeyEvent(KeyEvent event);
    }
}
