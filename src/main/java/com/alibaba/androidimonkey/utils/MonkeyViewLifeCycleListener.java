/*
 * A hook listener for window root views that never consumes an event: every method returns false
 * or does nothing, so the view's normal handling continues. Its only active work is forwarding
 * touch events to TouchTrack while MonkeyViewManager reports a top view. Dispatched key events are
 * printed to standard output.
 */
package com.alibaba.androidimonkey.utils;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.androidimonkey.TouchTrack;
import com.tmall.wireless.windowhook.view.ViewLifeCycleListener;

public class MonkeyViewLifeCycleListener implements ViewLifeCycleListener {
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println(event);
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getTopView returns null when the stack is empty, the top view is not VISIBLE, or it
        // holds only a single TextView, so touches in those states are not forwarded.
        if(MonkeyViewManager.getInstance().getTopView()!=null){
            TouchTrack.getInstance().dispatchMotionEvent(event);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        System.out.println();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCanvasDraw(Canvas canvas) {

    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }
}
