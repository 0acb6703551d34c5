package com.taobao.trip.commonbusiness.ui.ask.crop.callback;

import android.graphics.RectF;

/**
 * The user moved the crop frame; cropRect is in the crop view's coordinates.
 */
public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
