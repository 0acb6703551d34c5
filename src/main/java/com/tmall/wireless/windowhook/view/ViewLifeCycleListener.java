/*
 * Callbacks through which a root layout lends its key and touch input and its drawn canvas to
 * outside code. Returning true from any boolean method claims the event for that dispatch.
 */
package com.tmall.wireless.windowhook.view;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ViewLifeCycleListener {

    boolean dispatchTouchEvent (MotionEvent event);

    boolean dispatchKeyEvent (KeyEvent event);

    boolean dispatchKeyEventPreIme (KeyEvent event);

    boolean onKeyPreIme(int keyCode, KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyLongPress(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

    boolean dispatchKeyShortcutEvent(KeyEvent event);

    boolean onKeyShortcut(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    /**
     * Called after the children are drawn, so anything drawn here appears above them.
     */
    void onCanvasDraw(Canvas canvas);

}
