package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * Whether the map's POI list has become visible, so its exposure is logged again.
 */
public class MapStateEvent {
    public boolean mIsVisable;

    public MapStateEvent(boolean isVisable) {
        mIsVisable = isVisable;
    }
}
