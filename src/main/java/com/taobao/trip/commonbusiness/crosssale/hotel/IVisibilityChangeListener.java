package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.view.View;

/**
 * Told when the card is about to be shown or hidden.
 */
public interface IVisibilityChangeListener {
    void onVisibilityChanged(View view, boolean visible);
}
