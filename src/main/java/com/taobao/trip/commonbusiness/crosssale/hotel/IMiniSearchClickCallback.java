package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.view.View;

/**
 * Told before the card's city, date or search taps are handled; getTrackArgs gives the host's
 * tracking args added to the search url.
 */
public interface IMiniSearchClickCallback {
    void beforeCityClick(View view);

    void beforeDateClick(View view);

    void beforeSearchClick(View view);

    String getTrackArgs();
}
