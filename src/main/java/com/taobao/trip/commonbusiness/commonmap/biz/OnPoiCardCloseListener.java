package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * Told when the POI card over the map was closed.
 */
public interface OnPoiCardCloseListener {
    void onPoiCardClose();
}
