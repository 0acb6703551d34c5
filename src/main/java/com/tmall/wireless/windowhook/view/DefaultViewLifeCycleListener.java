/*
 * Listener that ignores every callback: it draws nothing and returns false from each key and touch
 * hook. A root view holding only this listener therefore falls through to its superclass for every
 * event.
 */
package com.tmall.wireless.windowhook.view;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultViewLifeCycleListener implements ViewLifeCycleListener {
	static {
		ReportUtil.a(-1691534206);
		ReportUtil.a(167178991);
	}
	/**
	 * Called after the root view has drawn its children; left empty, so nothing is painted on top.
	 */
	@Override
	public void onCanvasDraw(Canvas canvas) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Returning false lets onKeyMultiple reach the superclass unless another listener in the list
	 * claims it.
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		return false;
	}
}
