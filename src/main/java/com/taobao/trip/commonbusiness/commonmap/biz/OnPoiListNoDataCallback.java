package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * Told whether the POI list has rows to show.
 */
public interface OnPoiListNoDataCallback {
    void onListHasData();

    void onListNoData();
}
