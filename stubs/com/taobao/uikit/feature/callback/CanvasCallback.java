// Replacement for the UI kit's draw hook of a feature.
package com.taobao.uikit.feature.callback;

import android.graphics.Canvas;

public interface CanvasCallback {

    void onDraw(Canvas canvas);
}
