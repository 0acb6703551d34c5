package com.taobao.trip.commonbusiness.ui.ask;

import android.view.MotionEvent;

/**
 * Touches on the camera preview area, handed on from views laid over it.
 */
public interface IOnTouchCallback {
    boolean onTouch(MotionEvent event);
}
