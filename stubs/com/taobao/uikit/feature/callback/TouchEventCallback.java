// Replacement for the UI kit's touch hook of a feature, run before the host handles the event.
package com.taobao.uikit.feature.callback;

import android.view.MotionEvent;

public interface TouchEventCallback {

    boolean onTouchEvent(MotionEvent event);
}
