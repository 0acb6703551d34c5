// Replacement for the UI kit's touch interception hook of a feature: true takes the event from the children.
package com.taobao.uikit.feature.callback;

import android.view.MotionEvent;

public interface InterceptTouchEventCallback {

    boolean onInterceptTouchEvent(MotionEvent event);
}
