package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

import android.view.View;

/**
 * A travel type chip was tapped.
 */
public interface OnTravelTypeSelectListener {
    void onTravelTypeSelect(View view, int index);
}
